/*
 * Shows a short Toast for each message it handles, reading the text from the message's data bundle
 * under the key held in flag. Senders must store the string under that key.
 */
package com.renvirio.version3.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ReportHandler extends Handler
{
	public static final String flag = "content";

	Context context;

	public ReportHandler(Context context)
	{
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		String content = data.getString(flag);

		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();

	}
}
