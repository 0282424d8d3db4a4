/*
 * Counts typed characters per wall-clock minute and writes each finished minute as a row through
 * the SQL thread pool. A minute is written only when statistic is called in a later minute, so the
 * minute in progress stays in memory. read loads one UTC+8 day of rows and expands them into a
 * gap-free series of one entry per minute.
 */
package com.renvirio.version3.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.renvirio.version3.InputStatisticActivity;
import com.renvirio.version3.buffer.ExecutorBuffer;

import java.util.Vector;

/**
 * 统计输入
 */
public class InputStatistician {
    static final int MINUTE_PER_DAY = 1440;//一天的分钟数
    static final int MINUTE_PER_HOUR = 60;//一小时的分钟数
    static final int MILLI_PER_MINUTE = 60000;//一分钟的毫秒数
    /**
     * Minutes since the epoch, as returned by getCurrentMinute.
     */
    long time;  //记录当前这一分钟的时间
    int number;//记录输入的字数

    public InputStatistician() {
        time = getCurrentMinute();
        number = 0;
    }

    private long getCurrentMinute() {
        return System.currentTimeMillis() / MILLI_PER_MINUTE;
    }

    public void statistic(Context context, int number) {
        if (time == getCurrentMinute()) {
            this.number += number;
        } else {
            // Only the last active minute gets a row; idle minutes in between get none, and a
            // minute with a zero count is still written.
            save(context, time, this.number);
            this.number = number;
            time = getCurrentMinute();
        }
    }

    private void save(final Context context, final long time, final int number) {
        ExecutorBuffer.SQLTHREADPOOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                InputStatisticianSQLHelper helper = new InputStatisticianSQLHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                // Values are joined into the SQL text; both are numbers, so no quoting is needed.
                db.execSQL("insert into statistic(time,num)" +
                        " values (" + time + "," + number + ");");
                db.close();
                helper.close();
            }
        });
    }

    private Vector<InputStatisticData> readFromDatabase(Context context, long currentMinute) {
        long dayFirstMinute = getDayStart(currentMinute);
        InputStatisticianSQLHelper helper = new InputStatisticianSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The columns come back in table order, so index 0 is time and index 1 is num; rows are
        // sorted so the padding step can walk them in order.
        Cursor cursor = db.rawQuery("select * from statistic where time >= " + dayFirstMinute +
                " and time < " + (dayFirstMinute + MINUTE_PER_DAY) + " order by time;", null);
        Vector<InputStatisticData> dataVector = new Vector<>();
        while (cursor.moveToNext()) {
            dataVector.add(new InputStatisticData(cursor.getLong(0),cursor.getInt(1)));
        }
        cursor.close();
        helper.close();
        return dataVector;
    }

    /**
     * 获取当前时间所在那一天的开始时间
     * 按中国时区(UTC+8)计算，先加上8个小时取整到天，再减去8个小时
     */
    private long getDayStart(long currentMinute) {
        // Example: minute 1000 gives (1000 + 480) / 1440 = 1, times 1440 is 1440, minus 480 is
        // 960, which is midnight UTC+8.
        return (currentMinute + 8 * MINUTE_PER_HOUR) / MINUTE_PER_DAY * MINUTE_PER_DAY - 8 * MINUTE_PER_HOUR;
    }

    public Vector<InputStatisticData> read(InputStatisticActivity context, int dayLast) {
        long readTime = getCurrentMinute();
        // dayLast moves the day in whole days, so -1 reads the previous day and 0 reads today.
        readTime += dayLast * MINUTE_PER_DAY;
        Vector<InputStatisticData> dataVector = readFromDatabase(context, readTime);
        // An empty day is returned as is, because the padding step reads the first and last
        // elements.
        if (dataVector.size() == 0)
            return dataVector;
        return extandsStatisticData(dataVector);
    }

    @NonNull
    private Vector<InputStatisticData> extandsStatisticData(Vector<InputStatisticData> dataVector) {
        InputStatisticData currentData;
        // The series starts at the full hour at or before the first row, so 965 starts at 960.
        if (dataVector.get(0).time % MINUTE_PER_HOUR == 0) {
            currentData = new InputStatisticData(dataVector.get(0).time);
        } else {
            currentData = new InputStatisticData(dataVector.get(0).time / MINUTE_PER_HOUR * MINUTE_PER_HOUR);
        }

        InputStatisticData lastData = dataVector.get(dataVector.size() - 1);
        // If the last row is not on an hour boundary, a zero entry for the next full hour is
        // appended to the input vector, so 1000 adds 1020.
        if (lastData.time % MINUTE_PER_HOUR != 0) {
            lastData = new InputStatisticData(
                    lastData.time / MINUTE_PER_HOUR * MINUTE_PER_HOUR + MINUTE_PER_HOUR);
            dataVector.add(lastData);
        }
        Vector<InputStatisticData> extandInputData = new Vector<>();
        // Each gap before a row is filled with zero-count minutes; rows at 965 and 1000 give 960
        // to 1020, 61 entries in all.
        for (InputStatisticData data : dataVector) {
            while (currentData.time < data.time) {
                extandInputData.add(new InputStatisticData(currentData.time++));
            }
            extandInputData.add(new InputStatisticData(currentData.time++, data.number));
        }
        return extandInputData;
    }
}
