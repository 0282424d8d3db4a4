/*
 * Shows, one day at a time, how many characters were typed in each hour and in total, reading the
 * per-minute records from InputStatistician for the current dayOffset. The previous and next
 * buttons shift dayOffset by one and call show() again, which redraws the date, the total and one
 * text bar per hour.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.statistic.InputStatisticData;
import com.renvirio.version3.statistic.InputStatistician;
import com.renvirio.version3.tdparty.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * 输入统计：某一天（今天或之前的日子）每小时输入的字数和当天的总数。
 * 日子与 InputStatistician 一样按北京时间（UTC+8）划分。
 */
public class InputStatisticActivity extends Activity {
	/** 0 为今天，-1 为昨天，不大于 0 */
	int dayOffset = 0;
	TextView day;
	TextView total;
	TextView hours;
	Button nextDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.input_statistic, null);
			day = (TextView) layout.findViewById(R.id.day);
			total = (TextView) layout.findViewById(R.id.total);
			hours = (TextView) layout.findViewById(R.id.hours);
			nextDay = (Button) layout.findViewById(R.id.next_day);
			layout.findViewById(R.id.previous_day).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// There is no lower bound on going back; days without records simply show the
					// empty message.
					dayOffset--;
					show();
				}
			});
			nextDay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dayOffset++;
					show();
				}
			});
			setContentView(layout);
			SystemBarTintManager.translucent(this);
			show();
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	private void show() {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			// The long literal makes the product a long, so large offsets cannot overflow int. For
			// example, -1 gives the moment exactly 24 hours earlier, formatted in UTC+8.
			String date = format.format(new Date(System.currentTimeMillis() + dayOffset * 86400000L));
			day.setText(dayOffset == 0 ? date + " 今天" : date);
			// Disabling next on today keeps dayOffset from ever becoming positive.
			nextDay.setEnabled(dayOffset < 0);

			// 每分钟一项，按“HH:mm”中的小时累加
			int[] perHour = new int[24];
			int sum = 0;
			int max = 0;
			Vector<InputStatisticData> data = new InputStatistician().read(this, dayOffset);
			for (InputStatisticData item : data) {
				// The first two characters of the time string are the hour, so "09:15" adds to
				// perHour[9]. max ends as the largest hourly total.
				int hour = Integer.parseInt(item.getTimeString().substring(0, 2));
				perHour[hour] += item.getNumber();
				sum += item.getNumber();
				max = Math.max(max, perHour[hour]);
			}
			if (sum == 0) {
				total.setText("");
				hours.setText("这一天没有输入记录");
				return;
			}
			total.setText("共输入 " + sum + " 字");
			StringBuilder builder = new StringBuilder();
			for (int hour = 0; hour < 24; hour++) {
				if (perHour[hour] == 0)
					continue;
				builder.append(String.format("%02d:00-%02d:00 %6d ", hour, hour + 1, perHour[hour]));
				// 按本日最多的一小时折成至多 20 格的横条
				int bar = Math.max(1, perHour[hour] * 20 / max);
				for (int i = 0; i < bar; i++)
					builder.append('█');
				builder.append('\n');
			}
			hours.setText(builder);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}
}
