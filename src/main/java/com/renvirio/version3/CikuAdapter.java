/*
 * Backs a grid of word check boxes taken from the ci table, filtered by the attr values chosen in
 * CikuBatchActivity. renewWords counts the matching rows and opens a cursor over them. Rows are
 * then read lazily into WordWrap objects as getView or getItem reach them, so getCount gives the
 * full count while structures holds only the loaded prefix. Selection is kept on each loaded word,
 * plus an isAllChecked flag that stands for the rows not yet read. deleteChecked and outputChecked
 * use that flag to cover unread rows too. renewWords must run before the cursor is used, and each
 * call drops earlier selections.
 */
package com.renvirio.version3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.provider.IOProvider;

import java.util.Vector;

class CikuAdapter extends BaseAdapter {
    /**
     * Row count from the last renewWords; getCount returns it, not the number of loaded words.
     */
    int number = 0;
    /**
     * Left open between calls and closed only when renewWords replaces it.
     */
    Cursor cursor;
    private Vector<WordWrap> structures = new Vector<WordWrap>();
    /**
     * True when unread rows count as chosen; rows loaded later copy this value.
     */
    private boolean isAllChecked = false;

    CikuAdapter() {
        super();
    }

    public int renewWords(boolean[] isChecks) {
        isAllChecked = false;
        structures.clear();
        StringBuilder builder = new StringBuilder();
        builder.append(getAttrCondition(isChecks));
        // With no attr checked the count drops to 0 and the grid shows nothing; the old cursor is
        // left as it was.
        if (builder.length() == 0) {
            number = 0;
            return 0;
        }
        SQLiteDatabase database = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
        // Counting first lets getCount report the total without reading every row.
        Cursor countCursor = database.rawQuery("select count(*) from ci where "
                + builder + ";", null);
        if (countCursor.moveToNext())
            number = countCursor.getInt(0);
        countCursor.close();
        // The previous cursor is closed before it is replaced.
        if (cursor != null) cursor.close();
        cursor = database.rawQuery("select * from ci where "
                + builder + ";", null);
        return number;
    }

    /**
     * ORs one "attr= value" per checked index, using CikuBatchActivity.ATTRS. For example, {true,
     * false, true} gives " attr= 2 or  attr= 3". No checked index gives "".
     */
    private String getAttrCondition(boolean[] isChecks) {
        StringBuilder builder = new StringBuilder();
        boolean hasCondition = false;
        for (int i = 0; i < isChecks.length; i++) {
            if (isChecks[i]) {
                if (hasCondition) builder.append(" or ");
                builder.append(" attr= ");
                builder.append(CikuBatchActivity.ATTRS[i]);
                hasCondition = true;
            }
        }
        return builder.toString();
    }

    /**
     * Also sets the flag, so words loaded later take the same state.
     */
    public void checkAll(Boolean isChecked) {
        isAllChecked = isChecked;
        for (WordWrap structure : structures) {
            structure.setIsChoose(isChecked);
        }
    }

    public void checkReverse() {
        // Flips the flag as well, so unread rows follow the reversal. After checkAll(true), a
        // reversal makes the flag false and every loaded word unchosen.
        isAllChecked = !isAllChecked;
        for (WordWrap structure : structures) {
            structure.setIsChoose(!structure.isChoose());
        }
    }

    @Override
    public int getCount() {
        return number;
    }

    @Override
    public Object getItem(int i) {
        getWordFromSQl(i);
        return structures.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        getWordFromSQl(i);
        // If the cursor ran out before position i, the view passed in is returned unchanged.
        if (i >= structures.size()) return view;
        WordWrap word = structures.get(i);
        SymbolCheckBox checkBox = new SymbolCheckBox(viewGroup.getContext(), i);
        checkBox.setText(word.getShowWord());
        checkBox.setChecked(word.isChoose());
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        return checkBox;
    }

    // Reads rows from the cursor until position i is loaded, plus 20 rows ahead
    private void getWordFromSQl(int i) {
        // For example, with 20 words loaded and i = 25, rowsToRead is 25 - 20 + 20 = 25, so up to
        // 45 words end up loaded.
        if (structures.size() <= i) {
            int size = 20;
            int rowsToRead = i - structures.size() + size;
            while (rowsToRead > 0 && cursor.moveToNext()) {
                WordWrap word = (WordWrap) new WordWrap().readWord(cursor, 0);
                word.setIsChoose(isAllChecked);
                structures.add(word);
                rowsToRead--;
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            try {
                SymbolCheckBox checkBox = (SymbolCheckBox) compoundButton;
                // getItem may read more rows first; the box's stored position picks the word.
                WordWrap word = (WordWrap) getItem(checkBox.getI());
                word.setIsChoose(isChecked);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * In "all" mode, deletes every row that matches the attr filter except loaded words that are
     * unchosen. Otherwise it deletes only the loaded words that are chosen.
     * getCheckDeleteCondition(!isAllChecked) picks those exceptions or those chosen words.
     */
    public void deleteChecked(boolean[] isChecks) {
        String deleteSQL;
        String checkCondition = getCheckDeleteCondition(!isAllChecked);
        if (isAllChecked) {
            String attrCondition = getAttrCondition(isChecks);
            // With no attr filter there is nothing to match, so nothing is deleted.
            if (attrCondition.length() == 0) return;
            deleteSQL = getDeleteSQLWithoutChecked(attrCondition, checkCondition).toString();
        } else {
            // No chosen words means no statement is run.
            if (checkCondition.length() == 0) return;
            deleteSQL = new StringBuilder("delete from ci where ")
                    .append(checkCondition)
                    .append(";")
                    .toString();
        }
        Log.i("IO", deleteSQL);
        // Runs on the calling thread; CikuBatchActivity calls this from a worker thread.
        SQLBuffer.getSqlCikuHelper().getWritableDatabase().execSQL(deleteSQL);

    }

    @NonNull
    private String getCheckDeleteCondition(boolean isChooseCheck) {
        // Wraps each matching word's selfQuaryCondition in parentheses and joins them with or. Two
        // words give "(a) or (b)"; no words give "". Here first is true once any word has been
        // added.
        StringBuilder builder = new StringBuilder("(");
        boolean first = false;
        for (WordWrap structure : structures) {
            if (structure.isChoose() == isChooseCheck) {
                if (first) builder.append(") or (");
                builder.append(structure.selfQuaryCondition());
                first = true;
            }
        }
        builder.append(")");
        if (!first)
            builder = new StringBuilder("");
        return builder.toString();
    }

    @NonNull
    private StringBuilder getDeleteSQLWithoutChecked(String attrCondition, String checkCoodition) {
        // For example, attr " attr= 2" and check "(x)" give "delete from ci where ( attr= 2) and
        // not ((x));".
        StringBuilder builder = new StringBuilder("delete from ci where (");
        builder.append(attrCondition);
        builder.append(")");
        if (checkCoodition.length() != 0) {
            builder.append(" and not (")
                    .append(checkCoodition)
                    .append(")");
        }
        return builder.append(";");
    }

    public String outputChecked() {
        StringBuilder builder = new StringBuilder();
        for (WordWrap structure : structures) {
            if (structure.isChoose()) {
                builder.append(structure.toOutputFormatString());
                builder.append("\n");
            }
        }
        // In "all" mode the unread rows are exported too. The cursor is then put back after the
        // loaded rows, so lazy loading goes on from there.
        if (isAllChecked && cursor != null){
            while(cursor.moveToNext()){
                builder.append(new WordWrap().readWord(cursor, 0).toOutputFormatString());
                builder.append("\n");
            }
            // With no words loaded this is position -1, before the first row, so lazy loading
            // starts again at row 0.
            cursor.moveToPosition(structures.size() - 1);
        }
        // Null when nothing is chosen; the caller then only closes its dialog.
        if (builder.length() == 0) return null;
        Time time = new Time();
        time.setToNow();
        // Words are written with toOutputFormatString, one per line, into a .ct file named like
        // the symbol export.
        String outputTitle = "导出文件" + time.format2445() + ".ct";
        IOProvider.OutputToFileInExternalDiretory(outputTitle, builder.toString());
        return outputTitle;
    }
}
