/*
 * Lets the user check the symbols of the ciku named by the "cikuName" intent extra and apply bulk
 * actions to them. onCreate makes sure the database exists, inflates the layout and builds an
 * Adapter for the grid. It then wires the select-all, reverse, export, move-to-front and delete
 * controls to the matching Adapter methods, each followed by a grid refresh. Selection lives only
 * in the adapter's symbols, so the controls change data solely through it. Any exception during
 * setup is reported through ErrorReportProvider instead of being thrown.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.tdparty.SystemBarTintManager;

import java.io.File;

public class BatchActivity extends Activity {
    private GridView gridView;
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Must run before the Adapter is built, because the Adapter's constructor queries the
            // symbols at once.
            SQLPromise.promiseDataBaseExists(this);
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.batch, null);
            gridView = (GridView) linearLayout.findViewById(R.id.gridview);
            final CheckBox allCheckBox = (CheckBox) linearLayout.findViewById(R.id.allCheck);
            final CheckBox reverseCheckBox = (CheckBox) linearLayout.findViewById(R.id.reverseCheck);
            Button output = (Button) linearLayout.findViewById(R.id.output);
            Button putAhead = (Button) linearLayout.findViewById(R.id.put_ahead);
            Button delete = (Button) linearLayout.findViewById(R.id.delete);
            // The launching intent must carry a "cikuName" extra. If getExtras() gives no bundle,
            // the throw is caught below and setContentView is never reached.
            String cikuName = getIntent().getExtras().getString("cikuName");
            adapter = new Adapter(cikuName);
            gridView.setAdapter(adapter);
            allCheckBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox checkBox = (CheckBox) view;
                            // By the time onClick runs, the click has already toggled the box, so
                            // isChecked is the new state.
                            adapter.checkAll(checkBox.isChecked());
                            // getView reads the flags on every call, so redrawing the cells is
                            // enough to show the new selection.
                            gridView.invalidateViews();
                        }
                    }
            );
            reverseCheckBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After a reversal the selection is no longer all-checked, so the
                            // select-all box is cleared.
                            allCheckBox.setChecked(false);
                            adapter.checkReverse();
                            gridView.invalidateViews();
                        }
                    }
            );
            output.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String outputFileName = adapter.outputChecked();
                            // Null means nothing was checked; in that case no message is shown.
                            if (outputFileName != null)
                                Toast.makeText(BatchActivity.this,
                                        "已将所选导出到" + IOProvider.EXTERNAL_DIRECTORY
                                                + File.separator + outputFileName, Toast.LENGTH_LONG).show();
                        }
                    }
            );
            putAhead.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adapter.putCheckedAhead();
                            // putCheckedAhead has already reloaded the list, so redrawing shows
                            // the new order.
                            gridView.invalidateViews();
                        }
                    }
            );
            delete.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adapter.deleteChecked();
                            // Deleting shrinks the list, so a data-set change is sent to make the
                            // grid ask for the new count.
                            adapter.notifyDataSetChanged();
                        }
                    }
            );
            // The content view is set only after all wiring has succeeded; a failure earlier
            // leaves the screen without this layout.
            setContentView(linearLayout);
            SystemBarTintManager.translucent(this);
        } catch (Exception e) {
            ErrorReportProvider.report(e);
        }
    }
}
