/*
 * Lets the user pick a plain-text word-list file and a line format, then imports the file into the
 * word-library database on a background thread while a text view shows progress. The file Uri
 * comes from the launching intent's data or from an ACTION_GET_CONTENT result. Each format radio
 * button replaces sqlCikuImporter with a newly configured SQLCikuImporter. The execute button
 * detects the file's encoding on the main thread and starts a worker thread. The worker reads the
 * file, retries with GBK when nothing was imported, deletes duplicate rows and posts START,
 * MIDDLE, FINISH or FAIL to MyHandler, which appends status text on the main thread.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.sql.ciku.SQLCikuImporter;
import com.renvirio.version3.tdparty.SystemBarTintManager;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 词库导入者界面活动
 * */
public class CikuImporterActivity extends Activity {
    /**
     * Set only when a format radio becomes checked, so it stays null until a format is chosen;
     * each switch builds a new instance instead of changing the old one.
     */
    SQLCikuImporter sqlCikuImporter;
    /**
     * The file to import: taken from the launching intent at creation, then replaced after each
     * successful picker result.
     */
    Uri uri;
    FileDescriptor fileDescriptor = null;
    TextView outputView;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can update outputView for messages posted by the worker thread.
     */
    Handler handler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which happens
        // further down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout mainView = (LinearLayout) inflater.inflate(R.layout.ciku_importer, null);
        // Must be read before initOutputView so the text view can show the path of a file passed
        // in by the launching intent.
        uri = getIntent().getData();
        initFormatRadio(mainView);
        initOutputView(mainView);
        Button executeButton = (Button) mainView.findViewById(R.id.execute);
        executeButton.setOnClickListener(clickListener);
        setContentView(mainView);
        SystemBarTintManager.translucent(this);
    }

    /**
     * Public and takes a View so it can serve as a click handler; the request code 0 is not
     * checked in onActivityResult.
     */
    public void choiceFile(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("text/plain");
        startActivityForResult(intent, 0);
    }

    private void initOutputView(LinearLayout mainView) {
        this.outputView = (TextView) mainView.findViewById(R.id.outputView);
        initOutputView();
    }

    /**
     * Uses setText rather than append, so each call replaces earlier status text; called at
     * creation and again after every file pick.
     */
    private void initOutputView() {
        if (uri != null) {
            outputView.setText("目标文件路径：" + uri.getPath());
            outputView.append("\n导入前请选择导入格式！");
        } else {
            outputView.setText("请选择要导入的文件。");
        }
    }

    private void initFormatRadio(LinearLayout mainView) {
        RadioButton radio_1 = (RadioButton) mainView.findViewById(R.id.format1);
        RadioButton radio_2 = (RadioButton) mainView.findViewById(R.id.format2);
        RadioButton radio_3 = (RadioButton) mainView.findViewById(R.id.format3);
        RadioButton radio_4 = (RadioButton) mainView.findViewById(R.id.format4);
        RadioButton radio_5 = (RadioButton) mainView.findViewById(R.id.format5);
        // Each listener acts only when isChecked is true, because unchecking the previously chosen
        // radio also fires its listener.
        radio_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    sqlCikuImporter = new SQLCikuImporter(" ", "'");
                    sqlCikuImporter.setPYInFront(true);
                }
            }
        });
        radio_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    sqlCikuImporter = new SQLCikuImporter(" ", "|");
                    sqlCikuImporter.setPYInFront(false);
                }
            }
        });
        radio_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    sqlCikuImporter = new SQLCikuImporter(" ", "'");
                    sqlCikuImporter.setPYInFront(false);
                }
            }
        });
        radio_4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    sqlCikuImporter = new SQLCikuImporter(" ", "|");
                    // Format 4 is configured like format 2, plus a shoulbeReplace("()") call.
                    sqlCikuImporter.shoulbeReplace("()");
                    sqlCikuImporter.setPYInFront(false);
                }
            }
        });
        radio_5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Format 5 uses a tab and a space and calls setIndex(0, 2) instead of
                    // setPYInFront, so the importer keeps whatever that setting is after
                    // construction.
                    sqlCikuImporter = new SQLCikuImporter("\t", " ");
                    sqlCikuImporter.setIndex(0, 2);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier uri and status text as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        uri = data.getData();
        initOutputView();
    }

    /**
     * Sends a message that carries only a code; MIDDLE is sent through obtainMessage instead,
     * because it also needs the importer as obj.
     */
    private void sendMessage(int code) {
        Message message = new Message();
        message.what = code;
        handler.sendMessage(message);
    }

    private class MyHandler extends Handler {
        final static int START = 0;
        final static int MIDDLE = 1;
        final static int FAIL = 2;
        /**
         * The values are 0 to 3. Any other what is ignored.
         */
        final static int FINISH = 3;

        @Override
        public void handleMessage(Message msg) {
            // Codes outside 0 to 3 match no case, so nothing is appended.
            switch (msg.what) {
                case START:
                    outputView.append("\n开始执行导入，请稍候。。。");
                    break;
                case MIDDLE:
                    // The counts are read from the importer that ran, sent as the message's obj,
                    // when this message is handled, after both import passes have finished.
                    SQLCikuImporter importer = (SQLCikuImporter) msg.obj;
                    outputView.append("\n初步导入完成，成功词条数：" + importer.getSuccessCount() + ", 失败词条数：" + importer.getFailCount());
                    outputView.append("\n正在执行去重，请稍候。。。");
                    break;
                case FAIL:
                    outputView.append("\n导入失败，请确认已选择可读的文件。");
                    break;
                case FINISH:
                    outputView.append("\n导入已完成。");
                    break;
            }
        }
    }

    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The import runs only when this condition holds; with no format chosen and no
            // fileDescriptor, the click does nothing.
            if (sqlCikuImporter != null || fileDescriptor != null) {
                try {
                    // The charset name is found from one stream on the main thread; the worker
                    // opens its own stream with it instead of reusing this one.
                    final String code = IOProvider.codeString(getContentResolver().openInputStream(uri));
                    // The importer is captured at click time, so switching formats while an import
                    // is running does not affect the thread already started.
                    final SQLCikuImporter importer = sqlCikuImporter;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream is = getContentResolver().openInputStream(uri);
                                InputStreamReader iReader = new InputStreamReader(is, code);
                                BufferedReader bufferedReader = new BufferedReader(iReader);
                                // START is posted only after the stream and reader open, so a
                                // failure to open posts FAIL with no START before it.
                                sendMessage(MyHandler.START);
                                importer.importToDataBase(bufferedReader);
                                bufferedReader.close();
                                // Zero successes after the first pass, for example when the
                                // detected charset decoded every line wrongly, triggers a second
                                // full pass with GBK using the same importer instance.
                                if (importer.getSuccessCount() == 0) {
                                    //上一次读取已关闭流，以GBK编码重新打开
                                    is = getContentResolver().openInputStream(uri);
                                    iReader = new InputStreamReader(is, "GBK");
                                    bufferedReader = new BufferedReader(iReader);
                                    importer.importToDataBase(bufferedReader);
                                    bufferedReader.close();
                                }

                                // The importer goes out as the message's obj so the handler can
                                // show its success and failure counts.
                                handler.sendMessage(handler.obtainMessage(MyHandler.MIDDLE, importer));

                                //执行去重
                                SQLBuffer.getSqlCikuHelper().getWritableDatabase().execSQL("delete  from ci where rowid not in (select min(rowid) from ci group by str,sheng ,yun);");
                                // FINISH is posted only after the duplicate-removal SQL returns.
                                // That SQL keeps the row with the smallest rowid in each (str,
                                // sheng, yun) group, so rows with rowids 4, 9 and 12 sharing a
                                // triple leave only 4.
                                sendMessage(MyHandler.FINISH);
                            } catch (IOException e) {
                                e.printStackTrace();
                                sendMessage(MyHandler.FAIL);
                            }


                        }
                    }).start();
                } catch (Exception e) {
                    // If opening the first stream or detecting its encoding fails, the error is
                    // logged and shown, and no thread is started.
                    e.printStackTrace();
                    sendMessage(MyHandler.FAIL);
                }

            }
        }

    };
}
