/*
 * Reads keyboard layouts from the keys table and queues key-swap updates against it. readKeys
 * selects rows whose boardinfo starts with the board's string index, splits them into lines and
 * builds a button subclass chosen by board type and key id. saveExchangeToSql puts two update
 * statements into the shared SQL_BUILDERS queue, which execSQL_Builders later runs in one
 * transaction on the SQLBuffer database.
 */
package com.renvirio.version3.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.component.button.EnglishLetterButton;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.LittleCenterKeyButton;
import com.renvirio.version3.component.button.ShengYunButton;
import com.renvirio.version3.component.button.ShiftButton;
import com.renvirio.version3.component.button.SimpleButton;
import com.renvirio.version3.handler.EditerHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.sql.ciku.SQLCikuHelper;
import com.renvirio.version3.structure.EditerUnit;

import java.util.Vector;

public class SQLKeys {
    /**
     * Pending update statements shared by saveExchangeToSql and execSQL_Builders; nothing reaches
     * the database until execSQL_Builders runs.
     */
    static final Vector<StringBuilder> SQL_BUILDERS = new Vector<StringBuilder>(10, 10);

    public static void execSQL_Builders() {
        SQLiteDatabase db = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < SQL_BUILDERS.size(); i++) {
                db.execSQL(SQL_BUILDERS.get(i).toString());
            }
            // Emptied only after every statement ran, so one failure leaves the whole queue to be
            // run again on the next call.
            SQL_BUILDERS.removeAllElements();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // the transaction is rolled back when it is ended below
        }
        db.endTransaction();
    }

    public static KeyButton[][] readKeys(int type, Context context) {
        StringBuilder sql = getSQLCommand(type);
        SQLCikuHelper helper = new SQLCikuHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql.toString(), null);

        Vector<KeyButton> buttons = new Vector<KeyButton>();
        Vector<KeyButton[]> lines = new Vector<KeyButton[]>(4);
        char lastLine = 'a';
        while (cursor.moveToNext()) {
            // The third character of boardinfo marks the line, and rows come sorted by boardinfo.
            // When it rises above the last one, the buttons gathered so far become a line, so
            // letters a, a, b give a line of two before a new one starts.
            char l = cursor.getString(0).toCharArray()[2];
            if (l > lastLine) {
                lastLine = l;
                lines.add(transformToLine(buttons));
            }
            buttons.add(getKeyButton(type, cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getInt(4)));
        }
        // Closes off the last line, which the loop never flushes.
        lines.add(transformToLine(buttons));
        cursor.close();
        db.close();
        return transformToMatrix(lines);
    }

    @NonNull
    private static KeyButton[][] transformToMatrix(Vector<KeyButton[]> lines) {
        // Sized one larger than the number of lines, so the final slot stays null.
        KeyButton[][] keys = new KeyButton[lines.size() + 1][];
        for (int i = 0; i < lines.size(); i++) {
            keys[i] = lines.get(i);
        }
        return keys;
    }

    private static KeyButton[] transformToLine(Vector<KeyButton> buttons) {
        KeyButton[] line = new KeyButton[buttons.size()];
        for (int t = 0; t < line.length; t++) {
            line[t] = buttons.get(t);
        }
        // Clears the shared vector so readKeys can gather the next line into it.
        buttons.clear();
        return line;
    }

    @NonNull
    private static KeyButton getKeyButton(int type, String name, String info, int position, int id) {
        switch (type) {
            case IMEBoardFactory.双拼键盘矩阵:
                return (id == KeyButton.输出中文符号) ? (new LittleCenterKeyButton(name, info, position))
                        : new ShengYunButton(name, info, position, id);
            case IMEBoardFactory.英文键盘矩阵:
            case IMEBoardFactory.英文大写键盘矩阵:
                return (id == KeyButton.切换为英文小写 || id == KeyButton.切换为英文大写) ? (new ShiftButton(name, info, position, id))
                        : (id == KeyButton.输出小写英文字符 || id == KeyButton.输出大写英文字符) ? new EnglishLetterButton(name, info, position, id)
                        : new LittleCenterKeyButton(name, info, position);
            default:
                return new SimpleButton(name, info, position, id);

        }
    }

    @NonNull
    private static StringBuilder getSQLCommand(int type) {
        String str = IMEBoardFactory.tranIntIndexToStringIndex(type);
        StringBuilder s = new StringBuilder();
        char[] bound = str.toCharArray();
        // Incrementing the last character gives an exclusive upper bound, so for an index "ab" the
        // query keeps rows between "ab" and "ac", that is every longer boardinfo beginning with
        // "ab"; an empty index fails here.
        bound[bound.length - 1] += 1;
        String upperBound = String.copyValueOf(bound);
        s.append("select * from keys where boardinfo >\"").append(str).append("\" and boardinfo <\"")
                .append(upperBound).append("\" order by boardinfo;");
        return s;
    }

    static final String updateStr = "update keys set name =";
    static final String infoStr = ",info =";
    static final String whereStr = " where boardinfo = \"";
    static final String endStr = "\";";
    static final String typeStr = ", type =";

    /**
     * The button at u2's position is paired with u1's boardinfo and the one at u1's with u2's, so
     * each row receives the name and info of the key at the other position.
     */
    public static void saveExchangeToSql(EditerHandler e) {
        EditerUnit u1 = e.getEditerUnit(0);
        EditerUnit u2 = e.getEditerUnit(1);
        KeyPanelHandler h = e.getKeyPanelHandler();
        String l = IMEBoardFactory.tranIntIndexToStringIndex(h.getUpBoard().getBoardType());
        int[] indexs;
        char h0, h1;
        StringBuilder[] boardInfos = new StringBuilder[]{new StringBuilder(l),new StringBuilder(l)};
        KeyButton[] buttons = new KeyButton[] {
                h.getUpBoard().getButton(u2.getTheIndexs()),
                h.getUpBoard().getButton(u1.getTheIndexs())
        };
        indexs = u1.getTheIndexs();
        // Indexes become letters by adding 97, so indexes {1, 3} append "bd" to the board's index
        // string.
        h0 = (char) (indexs[0] + 97);
        h1 = (char) (indexs[1] + 97);
        boardInfos[0].append(h0);
        boardInfos[0].append(h1);
        indexs = u2.getTheIndexs();
        h0 = (char) (indexs[0] + 97);
        h1 = (char) (indexs[1] + 97);
        boardInfos[1].append(h0);
        boardInfos[1].append(h1);
        for (int i = 0; i < boardInfos.length; i++) {
            StringBuilder s = new StringBuilder("update keys set name =")
                    .append(KeyButton.modificateString(buttons[i].getKeyName())).append(",info =").append(KeyButton.modificateString(buttons[i].getKeyInfo()))
                    .append(" where boardinfo = \"").append(boardInfos[i].toString()).append("\";");
            SQL_BUILDERS.add(s);
        }
    }
}
