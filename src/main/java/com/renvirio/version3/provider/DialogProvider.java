/*
 * Builds AlertDialogs that all use the showdialog layout, with the message placed in its content
 * TextView; each is returned created but not shown. Restore and backup ask for confirmation, then
 * run SQLCikuHelper on a new thread behind an indeterminate ProgressDialog and report the boolean
 * outcome through ReportProvider. The import dialog opens a content picker for text files, and the
 * unavailable dialog opens the system input method settings. The notification dialog only displays
 * the given text.
 */
package com.renvirio.version3.provider;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.version3.R;
import com.renvirio.version3.sql.ciku.SQLCikuHelper;

public class DialogProvider
{
	/**
	 * The confirm button runs restoreDataBase. Cancel does nothing beyond the dialog closing
	 * itself as AlertDialog buttons do.
	 */
	public static Dialog restoreDialog(final Context context)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.showdialog,null);
		TextView textview = (TextView) layout.findViewById(R.id.content);
		Builder builder = new Builder(context);
		builder.setTitle("警告：");
		textview.setTextSize(18F);
		textview.setText("    执行此项操作将覆盖目前正在使用的词库，按确定继续操作；");
		builder.setView(layout);
		// Created before the button listener so that both the click handler and the worker thread
		// can reach the same progress dialog.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 加载条
				progressDialog.setMessage("正在还原...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				
				// Runs the database work on a new thread so the click handler returns and the
				// progress dialog can be displayed meanwhile.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						SQLCikuHelper helper = new SQLCikuHelper(context);
						// The boolean result chooses between the two ReportProvider report
						// constants.
						if(helper.restoreDataBase())
						{
							ReportProvider.report(context,ReportProvider.还原成功);
						}
						else
						{
							ReportProvider.report(context,ReportProvider.还原失败);
						}
						// Reached after either branch, so the progress dialog is dismissed whether
						// the restore succeeded or failed.
						progressDialog.dismiss();
					}
				}).start();
			}
		});
		builder.setNegativeButton("取消",new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		
		return builder.create();
	}

	/**
	 * Same flow as restoreDialog, with a different warning text and backUpDataBase as the work.
	 */
	public static Dialog backupDialog(final Context context)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.showdialog,null);
		TextView textview = (TextView) layout.findViewById(R.id.content);
		Builder builder = new Builder(context);
		builder.setTitle("警告：");
		textview.setTextSize(18F);
		textview.setText("    执行此项操作将可能覆盖已有的备份词库，按确定继续操作；");
		builder.setView(layout);
		
		final ProgressDialog progressDialog = new ProgressDialog(context);
		
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 加载条
				progressDialog.setMessage("正在备份...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						SQLCikuHelper helper = new SQLCikuHelper(context);
						if(helper.backUpDataBase())
						{
							ReportProvider.report(context,ReportProvider.备份成功);
						}
						else
						{
							ReportProvider.report(context,ReportProvider.备份失败);
						}
						// Dismissed after the report in both branches, as in restoreDialog.
						progressDialog.dismiss();
					}
				}).start();
			}
		});
		builder.setNegativeButton("取消",new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		
		return builder.create();
	}

	/**
	 * Requires an Activity, not a plain Context, because the picker is started with
	 * startActivityForResult on it.
	 */
	public static Dialog importDialog(final Activity context, String Content)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.showdialog,null);
		TextView textview = (TextView) layout.findViewById(R.id.content);
		Builder builder = new Builder(context);
		builder.setTitle("提示：");
		textview.setTextSize(18F);
		textview.setText(Content);
		builder.setView(layout);
		
		builder.setPositiveButton("选择文件",new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				
				// 获取TXT文件
				intent.setType("text/*");
				/* 选择文件后返回本画面 */
				context.startActivityForResult(intent,0);
			}
		});
		
		builder.setNegativeButton("取消",new OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 什么也不做
			}
		});
		return builder.create();
	}

	/**
	 * Takes an Activity so that the settings screen can be started from it directly.
	 */
	public static Dialog inputMethodUnenableDialog(final Activity context)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.showdialog,null);
		TextView textview = (TextView) layout.findViewById(R.id.content);
		Builder builder = new Builder(context);
		builder.setTitle("提示：");
		textview.setTextSize(18F);
		textview.setText("   岁寒输入法当前不可用，是否前往设置？");
		builder.setView(layout);
		builder.setPositiveButton("确定",new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Settings.ACTION_INPUT_METHOD_SETTINGS opens the system screen where input
				// methods are enabled.
				Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消",new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 什么也不做
			}
		});
		return builder.create();
	}

	/**
	 * Unlike the other dialogs, this one does not call setTextSize, so the content keeps the
	 * layout's own text size.
	 */
	public static Dialog NotificationDialog(Context context, String Content)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.showdialog,null);
		TextView textview = (TextView) layout.findViewById(R.id.content);
		Builder builder = new Builder(context);
		builder.setTitle("提示：");
		textview.setText(Content);
		builder.setView(layout);
		builder.setPositiveButton("朕知道了",new OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		return builder.create();
	}
}
