/*
 * Lets the user pick words from the ci table by attr kind and then export or delete them. Three
 * attr check boxes set isChecks. Each change clears select-all and reverse, shows a progress
 * dialog and reruns CikuAdapter.renewWords on a new thread. Export and delete also run on worker
 * threads. Their results return through MyHandler, which was created on the UI thread, and it
 * updates the count, refreshes the grid and dismisses the dialog. progressDialog is shared: each
 * action replaces it, and the handler dismisses whichever dialog is current.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.tdparty.SystemBarTintManager;

import java.io.File;

public class CikuBatchActivity extends Activity {
    /**
     * Runs parallel to IDS: box i filters on ATTRS[i], so self_create maps to 2, auto_create to 1
     * and import_word to 3.
     */
    public static final int[] ATTRS = {2, 1, 3};
    private static final int[] IDS = {R.id.self_create, R.id.auto_create, R.id.import_word};
    private GridView gridView;
    private CikuAdapter adapter;
    private TextView textView;
    /**
     * One flag per IDS entry. It is read by the adapter from worker threads to build the attr
     * filter.
     */
    private boolean[] isChecks = new boolean[3];
    /**
     * Built along with the activity on the main thread, so its messages are handled there.
     */
    MyHandler handler = new MyHandler();
    ProgressDialog progressDialog;
    CheckBox allCheckBox, reverseCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            SQLPromise.promiseDataBaseExists(this);
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.ciku_batch, null);
            gridView = (GridView) linearLayout.findViewById(R.id.gridview);
            textView = (TextView) linearLayout.findViewById(R.id.text);
            adapter = new CikuAdapter();
            gridView.setAdapter(adapter);
            // initCheckBox assigns allCheckBox and reverseCheckBox, which the attr listeners use.
            // The attr listeners fire only on a change, which comes after both init calls have
            // run.
            initWordAttrCheckBox(linearLayout);
            initCheckBox(linearLayout);
            initOperateButton(linearLayout);
            setContentView(linearLayout);
            SystemBarTintManager.translucent(this);
        } catch (Exception e) {
            ErrorReportProvider.report(e);
        }
    }

    private void initWordAttrCheckBox(LinearLayout linearLayout) {
        for (int id : IDS)
            ((CheckBox) linearLayout.findViewById(id)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                            // Finds which attr box changed by matching its id against IDS.
                            for (int i = 0; i < IDS.length; i++) {
                                if (checkBox.getId() == IDS[i])
                                    isChecks[i] = isChecked;
                            }
                            // renewWords resets every selection, so both boxes are cleared.
                            // setChecked does not fire their click listeners, so the adapter is
                            // not called here.
                            allCheckBox.setChecked(false);
                            reverseCheckBox.setChecked(false);
                            progressDialog = new ProgressDialog(CikuBatchActivity.this);
                            progressDialog.setMessage("正在查询...");
                            progressDialog.setIndeterminate(true);
                            progressDialog.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int renewResult = adapter.renewWords(isChecks);
                                    Bundle bundle = new Bundle();
                                    // The bundle key is the message code as text, here "3", and
                                    // handleMessage reads the count back with that key.
                                    bundle.putInt(String.valueOf(MyHandler.AFTER_RENEW_WORDS), renewResult);
                                    sendMessage(MyHandler.AFTER_RENEW_WORDS, bundle);
                                }
                            }).start();
                        }
                    });
    }

    private void showCount(int count) {
        textView.setText("词数为：" + count);
    }

    private void initOperateButton(LinearLayout linearLayout) {
        Button output = (Button) linearLayout.findViewById(R.id.output);
        Button delete = (Button) linearLayout.findViewById(R.id.delete);
        output.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog = new ProgressDialog(CikuBatchActivity.this);
                        progressDialog.setMessage("正在导出...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Null means nothing was chosen; no message is sent and the dialog
                                // is simply closed.
                                String outputFileName = adapter.outputChecked();
                                if (outputFileName != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(String.valueOf(MyHandler.AFTER_OUTPUT), outputFileName);
                                    sendMessage(MyHandler.AFTER_OUTPUT, bundle);
                                } else {
                                    // The dialog is a UI object, so it is dismissed on the UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
        );
        delete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog = new ProgressDialog(CikuBatchActivity.this);
                        progressDialog.setMessage("正在删除...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // After the delete the query is re-run here, and AFTER_DELETE shows
                                // the new count.
                                adapter.deleteChecked(isChecks);
                                Bundle bundle = new Bundle();
                                // The new count is stored under key "0", the string form of
                                // AFTER_DELETE.
                                bundle.putInt(String.valueOf(MyHandler.AFTER_DELETE),
                                        adapter.renewWords(isChecks));
                                sendMessage(MyHandler.AFTER_DELETE, bundle);
                            }
                        }).start();
                    }
                }
        );
    }

    private void initCheckBox(LinearLayout linearLayout) {
        allCheckBox = (CheckBox) linearLayout.findViewById(R.id.allCheck);
        reverseCheckBox = (CheckBox) linearLayout.findViewById(R.id.reverseCheck);
        allCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click has already toggled the box, so isChecked is the state the
                        // user just chose.
                        CheckBox checkBox = (CheckBox) view;
                        adapter.checkAll(checkBox.isChecked());
                        gridView.invalidateViews();
                    }
                }
        );
        reverseCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A reversal makes the selection mixed, so select-all is cleared.
                        allCheckBox.setChecked(false);
                        adapter.checkReverse();
                        gridView.invalidateViews();
                    }
                }
        );
    }

    /**
     * bundle may be null, for a message that carries no data.
     */
    private void sendMessage(int what, Bundle bundle) {
        Message message = new Message();
        message.what = what;
        if (bundle != null) message.setData(bundle);
        // Posts to the handler's thread, so the work in handleMessage runs on the UI thread.
        handler.sendMessage(message);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that creates it, which is the UI
     * thread here.
     */
    private class MyHandler extends Handler {
        static final int AFTER_DELETE = 0;
        static final int AFTER_OUTPUT = 1;
        /**
         * The codes are 0, 1 and 3, and their string forms double as the bundle keys.
         */
        static final int AFTER_RENEW_WORDS = 3;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case AFTER_RENEW_WORDS: {
                    Bundle bundle = message.getData();
                    int count = bundle.getInt(String.valueOf(AFTER_RENEW_WORDS));
                    showCount(count);
                    // Makes the grid ask getCount again and rebuild its cells from the fresh
                    // cursor.
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
                break;
                case AFTER_OUTPUT: {
                    Bundle bundle = message.getData();
                    String outputFileName = bundle.getString(String.valueOf(AFTER_OUTPUT));
                    // Shows the full path: the external directory, a separator and the file name.
                    Toast.makeText(CikuBatchActivity.this,
                            "已将所选导出到" + IOProvider.EXTERNAL_DIRECTORY
                                    + File.separator + outputFileName, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
                break;
                case AFTER_DELETE: {
                    // The query ran on the worker thread and reset all selections.
                    showCount(message.getData().getInt(String.valueOf(AFTER_DELETE)));
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
                break;
            }
        }
    }
}
