/*
 * Represents one row of a symbol table in the ciku database: an id, the symbol text in column
 * "string", and a frequency "fre". Static helpers read rows and sort them by frequency. They also
 * turn lines of an input stream into insert statements, giving each line an id and a frequency
 * above the table's current maxima, and skip lines that break the per-table length rules or cannot
 * be quoted. Instance methods raise a symbol to the top frequency, inserting it if it is absent,
 * or queue its deletion on the shared SQLBuffer transaction.
 */
package com.renvirio.version3.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvirio.lib.main.SQLCommander;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.IOProvider;

import java.io.InputStream;
import java.util.Vector;

public class SymbolStructure {
    int id;
    String content;
    int fre;

    public SymbolStructure(int id, String content, int fre) {
        this.id = id;
        this.content = content;
        this.fre = fre;
    }

    /**
     * Expects the columns in the order id, string, fre. It consumes the cursor and closes it.
     */
    public static Vector<SymbolStructure> readSymbol(Cursor cursor) {
        Vector<SymbolStructure> data = new Vector<>();
        while (cursor.moveToNext()) {
            data.add(new SymbolStructure(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return data;
    }

    /**
     * Example: with max id 9, max fre 4 and three lines, maxId starts at 10 and maxFre at 5 + 3 =
     * 8. The lines then get ids 10, 11 and 12 and frequencies 8, 7 and 6, so earlier lines rank
     * higher. On an exception, the statements built so far are returned.
     */
    public static Vector<String> tranformToSQl(String tableName, InputStream inputStream) {
        Vector<String> statements = new Vector<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = SQLBuffer.getSqlCikuHelper().getReadableDatabase();
            StringBuilder stringBuilder = new StringBuilder("select max(id) from ");
            stringBuilder.append(tableName).append(";");
            cursor = database.rawQuery(stringBuilder.toString(), null);
            int maxId = 0;
            if (cursor.moveToNext()) {
                maxId = cursor.getInt(0) + 1;
            }
            cursor.close();
            cursor = null;
            stringBuilder.setLength(0);
            cursor = database.rawQuery(stringBuilder.append("select max(fre) from ").append(tableName).append(";").toString(), null);
            int maxFre = 0;
            if (cursor.moveToNext()) {
                maxFre = cursor.getInt(0) + 1;
            }
            Vector<String> strings = IOProvider.ReadFileByLine(inputStream);
            // 按文件行序递减分配频率,使靠前的行排在前面
            maxFre += strings.size();
            for (String input : strings) {
                StringBuilder stringBuilder1 = tranformToSQL(tableName, maxId++, input.trim(), maxFre--);
                // A rejected line still uses up its id and its frequency, so the values left in
                // the table have gaps.
                if (stringBuilder1 != null)
                    statements.add(stringBuilder1.toString());
            }
        } catch (Exception e) {
            ErrorReportProvider.report(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return statements;
    }

    public static StringBuilder tranformToSQL(String tableName, int id, String input, int maxFre) {
        String yinhao = preDealSymbol(tableName, input);
        if (yinhao == null)
            return null;
        // Produces, for example, insert into emotion(id,string,fre) values(10,"^_^",8); and
        // switches to single quotes when the text contains a double quote.
        return new StringBuilder().append("insert into ").append(tableName)
                .append("(id,string,fre) values(").append(id)
                .append(",").append("").append(yinhao).append(input).append(yinhao + ",").append(maxFre).append(");");
    }

    // 返回包裹内容所用的引号,内容不合适时返回null
    @Nullable
    private static String preDealSymbol(String tableName, String input) {
        String yinhao = "";
        // Text that contains both kinds of quote is rejected, since neither quote could wrap it.
        if (input.contains("\"") && input.contains("'"))
            return null;
        if (!isFitSymbol(tableName, input)) {
            return null;
        } else if (input.contains("\"")) {
            yinhao = "'";
        } else
            yinhao = "\"";
        return yinhao;
    }

    public static boolean isFitSymbol(String tableName, String input) {
        // singlesymbol accepts exactly one character and emotion accepts 2 to 20. Any other table
        // accepts any text.
        if (tableName.equals("singlesymbol") && input.length() != 1)
            return false;
        if (tableName.equals("emotion") && (input.length() <= 1 || input.length() > 20))
            return false;
        return true;
    }

    public static Vector<SymbolStructure> allQuery(String tableName, boolean isDescending) {
        Vector<SymbolStructure> vector = new Vector<>();
        try {
            StringBuilder stringBuilder = SQLCommander.getSelectCommandOrderByFre(tableName, isDescending);
            Cursor cursor = SQLBuffer.getSqlCikuHelper().getReadableDatabase().rawQuery(stringBuilder.toString(), null);
            // Any exception leaves the result as an empty vector.
            vector = readSymbol(cursor);
        } catch (Exception e) {
        }
        return vector;
    }

    public static StringBuilder getImportCommand(String name, String preString, SQLiteDatabase database) {
        // Builds one insert whose id and fre are each one above the table's current maximum. It
        // returns null when the text fails preDealSymbol.
        return tranformToSQL(name, getMaxId(name, database), preString, getMaxFre(name, database));
    }

    private static int getMaxFre(String name, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select max(fre) from " + name + ";", null);
        cursor.moveToNext();
        int maxContact = cursor.getInt(0) + 1;
        cursor.close();
        return maxContact;

    }

    private static int getMaxId(String name, SQLiteDatabase database) {
        int maxId = 0;
        Cursor cursor = database.rawQuery("select max(id) from " + name + ";", null);
        cursor.moveToNext();
        maxId = cursor.getInt(0) + 1;
        cursor.close();
        return maxId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFre() {
        return fre;
    }

    public void setFre(int fre) {
        this.fre = fre;
    }


    /**
     * getNewContentValues also sets this.fre to the table's max fre + 1. An existing row with the
     * same text is updated with those values, including this object's id.
     */
    public void toAhead(String name) {
        SQLiteDatabase database = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
        ContentValues contentValues = getNewContentValues(name, database);
        if (insertIfNoExist(name, database, contentValues)) {
            return;
        } else
            database.update(name, contentValues, "string = ?", new String[]{content}
            );
    }

    private boolean insertIfNoExist(String name, SQLiteDatabase database, ContentValues contentValues) {
        // Empty content reports true, so toAhead then neither inserts nor updates.
        if (content.equals(""))
            return true;
        Cursor cursor = database.query(name, null, "string = ?", new String[]{
                        content},
                null, null, null);
        if (!cursor.moveToNext()) {
            database.insert(name, null, contentValues);
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    @NonNull
    private ContentValues getNewContentValues(String name, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select max(fre) from " + name + ";", null);
        if (cursor.moveToNext()) {
            fre = cursor.getInt(0) + 1;
        }
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("string", content);
        contentValues.put("id", id);
        contentValues.put("fre", fre);
        return contentValues;
    }

    public void delete(String tableName) {
        int id = this.id;
        // The delete is only queued on the shared transaction and matches the row by id, not by
        // text.
        SQLBuffer.getTransaction().addOperation("delete from " + tableName + " where id =" + id + ";");
    }
}
