/*
 * Runs the word-library management screen. It picks an import target (word library, symbols or
 * emoticons), imports into it from the edit box, a file or a batch screen, and edits switches
 * stored through SQLCikuSeter or SharedPreferences. Most buttons open another activity or a dialog
 * from DialogProvider. The import listeners read the target through getImporterTarget and report
 * through ReportProvider when none has been chosen. For targets other than the word library, a
 * file result in onActivityResult is turned into SQL by SymbolStructure and run through
 * SQLTransaction on the main thread.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.handler.ReportHandler;
import com.renvirio.version3.myInterface.IReportable;
import com.renvirio.version3.provider.DialogProvider;
import com.renvirio.version3.provider.ReportProvider;
import com.renvirio.version3.sql.SQLImporter;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.sql.SQLTransaction;
import com.renvirio.version3.sql.ciku.SQLCikuHelper;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.sql.core.SeterInfo;
import com.renvirio.version3.structure.SymbolStructure;
import com.renvirio.version3.tdparty.SystemBarTintManager;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 管理词库界面活动
 */
public class CikuManager extends Activity implements IReportable {
    private EditText importEditText;
    private ReportHandler reportHandler;
    /**
     * Null until a target radio is clicked; onCreate sets no default, so each import path checks
     * for null before use.
     */
    private SQLImporter sqlImporter = null;

    public SQLImporter getImporterTarget() {
        return sqlImporter;
    }

    //从文件导入监听器
    private View.OnClickListener importFromFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getImporterTarget() == null) {
                ReportProvider.report(CikuManager.this, ReportProvider.无目标词库);
                return;
            }
            // Word-library imports go to CikuImporterActivity, where the line format is chosen;
            // other targets show an import dialog built from the target's tip.
            if (getImporterTarget() != SQLImporter.CIKU) {
                DialogProvider.importDialog(CikuManager.this, getImporterTarget().getTip()).show();
            } else {
                Intent intent = new Intent(CikuManager.this, CikuImporterActivity.class);
                startActivity(intent);
            }

        }
    };

    //从编辑框导入监听器
    private View.OnClickListener importFromEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read once, so the null check, the CIKU check and the import all use the same target.
            SQLImporter target = getImporterTarget();
            if (target == null) {
                ReportProvider.report(CikuManager.this, ReportProvider.无目标词库);
                return;
            }
            // The word library cannot take text from the edit box; only the symbol and emotion
            // targets import it.
            if (target == SQLImporter.CIKU) {
                ReportProvider.report(CikuManager.this, ReportProvider.不支持从文本框导入词);
            } else {
                // The edit box is cleared only when importTo returns true, so on failure the
                // entered text stays for correction.
                if (target.importTo(CikuManager.this, importEditText.getText().toString())) {
                    importEditText.getText().clear();
                }
            }

        }
    };

    //目标导入按钮监听器
    private View.OnClickListener targetKeyBoardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click from any other view id leaves sqlImporter unchanged.
            switch (v.getId()) {
                case R.id.ciku:
                    sqlImporter = SQLImporter.CIKU;
                    break;
                case R.id.symbol:
                    sqlImporter = SQLImporter.SINGLE_SYMBOL;
                    break;
                case R.id.emotion:
                    sqlImporter = SQLImporter.EMOTION;
                    break;
            }
        }
    };

    //批量处理监听器，跳转到批量处理界面
    private View.OnClickListener bacthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getImporterTarget() == null) {
                ReportProvider.report(CikuManager.this, ReportProvider.无目标词库);
                return;
            }
            Intent intent;
            // CikuBatchActivity gets no extras; BatchActivity receives the target's "cikuName" so
            // it knows which library to work on.
            if (getImporterTarget() == SQLImporter.CIKU) {
                intent = new Intent(CikuManager.this, CikuBatchActivity.class);
            } else {
                intent = new Intent(CikuManager.this, BatchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cikuName", getImporterTarget().getCikuName());
                intent.putExtras(bundle);
            }

            startActivity(intent);

        }

    };

    //选择文件后，回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick with no result data returns before any dialog is shown.
        if (data == null) return;
        Uri uri = data.getData();
        final ProgressDialog progressDialog = new ProgressDialog(this);


        try {
            progressDialog.setMessage("正在导入...");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            final InputStream ips = getContentResolver().openInputStream(uri);
            final SQLiteDatabase database = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
            // For the CIKU target nothing is imported here: the stream opens and the progress
            // dialog is shown and dismissed with no report.
            if (sqlImporter != SQLImporter.CIKU) {
                SQLTransaction.excuteSQLs(database, SymbolStructure.tranformToSQl(sqlImporter.getCikuName(), ips));
                ReportProvider.report(this, sqlImporter.getSucessReport());
            }


        } catch (FileNotFoundException e) {
            // Only FileNotFoundException is caught; the finally block still dismisses the dialog
            // for this case and for success.
            ReportProvider.report(this, sqlImporter.getFailReport());
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before any view setup, so the database exists before initAssociateCheck reads
        // stored settings through SQLCikuSeter.
        SQLPromise.promiseDataBaseExists(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout mainView = (LinearLayout) layoutInflater.inflate(R.layout.ciku_manager, null);
        importEditText = (EditText) mainView.findViewById(R.id.importEditText);

        initBackUpButton(mainView);
        initRestoreButton(mainView);
        initAssociateCheck(mainView);
        initImportRadioButton(mainView);
        initImportOperateButton(mainView);
        initArrangeButton(mainView);
        initBlurPinYinButton(mainView);
        Button getMoreButton = (Button) mainView.findViewById(R.id.getMore);
        getMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://pan.example/share/link?shareid=1000000000&uk=1000000000");
                // The page opens through an ACTION_VIEW intent, so whichever app handles web links
                // shows it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        setContentView(mainView);
        SystemBarTintManager.translucent(this);
        // Created last in onCreate; until this line runs, getReportHandler returns null.
        reportHandler = new ReportHandler(this);
    }

    /**
     * 模糊拼音设置按钮初始化
     */
    private void initBlurPinYinButton(LinearLayout v) {
        Button blurPinyin = (Button) v.findViewById(R.id.blurPinYin);
        blurPinyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CikuManager.this, BlurPinYinSetActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 词库整理功能初始化
     */
    private void initArrangeButton(LinearLayout mainView) {
        Button arrange = (Button) mainView.findViewById(R.id.arrange);
        arrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown on the main thread; the worker then runs SQLite ANALYZE
                // through its own SQLCikuHelper, closes it, and dismisses the dialog.
                final ProgressDialog progressDialog = new ProgressDialog(CikuManager.this);
                progressDialog.setMessage("正在对词库信息进行整理和优化，请耐心等待...");
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SQLCikuHelper sqlCikuHelper = new SQLCikuHelper(CikuManager.this);
                        sqlCikuHelper.getWritableDatabase().execSQL("analyze;");
                        sqlCikuHelper.close();
                        progressDialog.dismiss();
                    }
                }).start();
            }
        });
    }

    /**
     * 导入功能初始化方法
     */
    private void initImportOperateButton(LinearLayout mainView) {
        Button importFromEdit = (Button) mainView.findViewById(R.id.from_edit);
        Button importFromFile = (Button) mainView.findViewById(R.id.from_file);
        Button batchImport = (Button) mainView.findViewById(R.id.batch);
        importFromEdit.setOnClickListener(importFromEditListener);
        importFromFile.setOnClickListener(importFromFileListener);
        batchImport.setOnClickListener(bacthListener);
    }

    /**
     * 初始化导入选择
     *
     * @param mainView 主视图
     */
    private void initImportRadioButton(LinearLayout mainView) {
        RadioButton ciku = (RadioButton) mainView.findViewById(R.id.ciku);
        RadioButton symbol = (RadioButton) mainView.findViewById(R.id.symbol);
        RadioButton emotion = (RadioButton) mainView.findViewById(R.id.emotion);
        ciku.setOnClickListener(targetKeyBoardClickListener);
        symbol.setOnClickListener(targetKeyBoardClickListener);
        emotion.setOnClickListener(targetKeyBoardClickListener);
    }

    //进入小键盘设置
    public void goToLittleBoardSet(View view) {
        Intent intent = new Intent(this, LittleBoardSetActivity.class);
        startActivity(intent);
    }


    /**
     * 联想选项切换监听器
     */
    private CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Maps the checkbox id to a setting index and stores 1.0 when checked or 0.0 when
            // unchecked, so every switch is saved as a number.
            int index = getTargetSetIndex(buttonView.getId());
            SQLCikuSeter cikuSeter = new SQLCikuSeter(CikuManager.this);
            if (isChecked) {
                cikuSeter.saveSetValue(index, 1.0);
            } else {
                cikuSeter.saveSetValue(index, 0.0);
            }
        }

        private int getTargetSetIndex(int id) {
            switch (id) {
                case R.id.associate:
                    return SeterInfo.是否开启中文联想词;
                case R.id.english_associate:
                    return SeterInfo.是否开启英文联想词;
                case R.id.isUsingShengYunLianHua:
                    return SeterInfo.是否开启声韵连滑机制;
                case R.id.isUsingTraditional:
                    return SeterInfo.是否启用繁体输入;
                case R.id.isUsingMixInput:
                    return SeterInfo.是否启用中英混输;
                // Any unrecognized id falls back to the Chinese association setting, so a checkbox
                // missing from this switch would overwrite that setting.
                default:
                    return SeterInfo.是否开启中文联想词;
            }
        }
    };

    /**
     * 初始化联想开关选项设置
     *
     * @param mainView 主视图
     */
    private void initAssociateCheck(LinearLayout mainView) {
        //读取设置信息
        SQLCikuSeter seter = new SQLCikuSeter(this);
        CheckBox associateCheck = (CheckBox) mainView.findViewById(R.id.associate);
        CheckBox englishAssociateCheck = (CheckBox) mainView.findViewById(R.id.english_associate);
        CheckBox isUsingShengYunLianHua = (CheckBox) mainView.findViewById(R.id.isUsingShengYunLianHua);
        CheckBox isUsingTraditional = (CheckBox) mainView.findViewById(R.id.isUsingTraditional);
        CheckBox isUsingMixInput = (CheckBox) mainView.findViewById(R.id.isUsingMixInput);
        //自动切换键盘选项设置
        CheckBox isUsingAutoChangeKeyBoard = (CheckBox) mainView.findViewById(R.id.isUsingAutoChangeKeyBoard);
        // Read from the private "data" preferences; when the key is absent the box starts checked,
        // because the default is true.
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        isUsingAutoChangeKeyBoard.setChecked(preferences.getBoolean("AutoChangeKeyBoard", true));
        isUsingAutoChangeKeyBoard.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences preferences1 = getSharedPreferences("data", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences1.edit();
                editor.putBoolean("AutoChangeKeyBoard", isChecked);
                // apply stores the value in memory at once and writes it to disk in the
                // background, so the click never waits on storage.
                editor.apply();
            }
        });
        //根据读取到的信息设置初始选择
        seter.setCheckBoxBySet(associateCheck, SeterInfo.是否开启中文联想词);
        seter.setCheckBoxBySet(englishAssociateCheck, SeterInfo.是否开启英文联想词);
        seter.setCheckBoxBySet(isUsingShengYunLianHua, SeterInfo.是否开启声韵连滑机制);
        seter.setCheckBoxBySet(isUsingTraditional, SeterInfo.是否启用繁体输入);
        seter.setCheckBoxBySet(isUsingMixInput, SeterInfo.是否启用中英混输);
        //设置监听器
        associateCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        // All listeners are attached only after every initial state has been set, so loading the
        // stored values does not fire onCheckedChangeListener and write them back.
        englishAssociateCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        isUsingShengYunLianHua.setOnCheckedChangeListener(onCheckedChangeListener);
        isUsingTraditional.setOnCheckedChangeListener(onCheckedChangeListener);
        isUsingMixInput.setOnCheckedChangeListener(onCheckedChangeListener);
    }


    /**
     * 恢复按钮初始化方法
     */
    private void initRestoreButton(LinearLayout mainView) {
        Button restoreButton = (Button) mainView.findViewById(R.id.restore);
        restoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogProvider.restoreDialog(CikuManager.this).show();
            }
        });
    }

    /**
     * 备份词库初始化
     */
    private void initBackUpButton(LinearLayout mainView) {
        Button backUpButton = (Button) mainView.findViewById(R.id.backup);
        backUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProvider.backupDialog(CikuManager.this).show();
            }
        });
    }


    @Override
    public ReportHandler getReportHandler() {
        return reportHandler;
    }

    /**
     * 编辑框焦点改变监听器，字符数不为5时恢复原内容
     */
    final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // Holds the text seen when the field gained focus, for example "abcde"; on losing focus
        // with a length other than 5, such as "abc", that saved text is put back.
        String tempStr = null;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            if (hasFocus) {
                tempStr = editText.getText().toString();
            } else {
                // length counts UTF-16 chars, so a character outside the Basic Multilingual Plane
                // counts as two toward the required 5.
                if (editText.getText().length() != 5) {
                    Toast.makeText(CikuManager.this, "请输入正好5个字符！", Toast.LENGTH_SHORT).show();
                    editText.setText(tempStr);
                }
            }
        }
    };
}
