/*
 * Shows one check box for each entry in BlurPinYins.BLUR_PIN_YIN_PAIRS and keeps their states in
 * ContentInfo.BLUR_PINYIN. That value is a string with one character per pair, where any character
 * other than '0' means enabled. onCreate loads the string from the database through
 * SQLCikuContentHelper before building the list. Each toggle rewrites one character, saves the
 * string, and hands it to BlurPinYins.setBlurPinYinPairs so the rule applies at once.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvirio.lib.pinyin.BlurPinYins;
import com.renvirio.version3.sql.ciku.SQLCikuContentHelper;
import com.renvirio.version3.sql.core.ContentInfo;
import com.renvirio.version3.tdparty.SystemBarTintManager;

public class BlurPinYinSetActivity extends Activity {
    SQLCikuContentHelper sqlCikuSeter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sqlCikuSeter = new SQLCikuContentHelper(this);
        // Must be loaded before the list is shown, since getView reads it by index. The string
        // needs at least one character per pair, or charAt throws.
        ContentInfo.BLUR_PINYIN.setContent(sqlCikuSeter.getContent
                (ContentInfo.BLUR_PINYIN));
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.blur_pinyin_set, null);
        initBlurPinYins(linearLayout);
        setContentView(linearLayout);
        SystemBarTintManager.translucent(this);
    }

    private void initBlurPinYins(LinearLayout linearLayout) {

        ListView listView = (ListView) linearLayout.findViewById(R.id.list);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return BlurPinYins.BLUR_PIN_YIN_PAIRS.length;
            }

            @Override
            public Object getItem(int i) {
                return BlurPinYins.BLUR_PIN_YIN_PAIRS[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, final ViewGroup viewGroup) {
                // A new box starts unchecked, so only the enabled pairs need setChecked.
                CheckBox checkBox = new CheckBox(BlurPinYinSetActivity.this);
                checkBox.setText(BlurPinYins.BLUR_PIN_YIN_PAIRS[i].toString());
                if (ContentInfo.BLUR_PINYIN.getContent().charAt(i) != '0')
                    checkBox.setChecked(true);
                // Attached after the initial state is set, so drawing a row never triggers a save.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        // Sets this pair's '1'/'0' in the rule string; the other pairs keep theirs
                        StringBuilder builder = new StringBuilder(ContentInfo.BLUR_PINYIN.getContent());
                        // For example, with rule "010", checking pair 2 gives "011", and
                        // unchecking pair 1 instead gives "000".
                        builder.setCharAt(i, isChecked ? '1' : '0');
                        ContentInfo.BLUR_PINYIN.setContent(builder.toString());
                        // The string is saved first, then applied in memory, so the stored copy
                        // and the live rules match.
                        sqlCikuSeter.saveContent(ContentInfo.BLUR_PINYIN);
                        BlurPinYins.setBlurPinYinPairs(ContentInfo.BLUR_PINYIN.getContent());
                        Log.i("IO", "BlurPinYinSetActivity:rule: " + builder.toString());
                    }
                });
                return checkBox;
            }

        };
        listView.setAdapter(adapter);
    }
}
