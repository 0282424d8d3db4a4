/*
 * Main settings screen of the input method app: onCreate prepares the SQL manager and database,
 * then shows the normal button surface. Each window focus change checks whether this package's
 * input method is enabled and set as the default. If either check fails, the activity swaps to a
 * guide page, and it swaps back once both hold. All normal-surface buttons share one click
 * listener that dispatches on view id, and a preference counter decides when a one-off
 * notification dialog appears.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.sunflower.FlowerCollector;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.sql.core.DataBaseInfo;
import com.renvirio.version3.tdparty.SystemBarTintManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity
{
	private LinearLayout mainLayout; // 当引导界面和正式界面切换时使用控件
	private boolean isNormalSurface = true; // 当前是否正式界面
	/**
	 * Preference key for the notification counter: values 0 to 10 count resumes, and 11 means the
	 * user acknowledged the dialog, which stops all further counting.
	 */
	private final String NOTIFICATION = "isNotification_IOS";

	/**
	 * The LinkedHashSet collects the checked options in the order they were ticked, and the
	 * neutral button passes it to SQLPromise.createDataBase and then refreshes the UI.
	 */
	public static Dialog toDefaultDialog(final Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("恢复默认：");
		final String [] multiSelect = new String[]{"恢复默认词库", "恢复默认主题"};
		final Set<DataBaseInfo> dataBaseInfos = new LinkedHashSet<DataBaseInfo>();
		DialogInterface.OnMultiChoiceClickListener multiChoicelistener = new DialogInterface.OnMultiChoiceClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				DataBaseInfo dataBaseInfo = null;
				switch(which)
				{
				case 0:
					dataBaseInfo = DataBaseInfo.CIKU;
					break;
				case 1:
					dataBaseInfo = DataBaseInfo.THEME;
					break;
				default: break;
				}
				// Ticking index 0 adds CIKU and unticking it removes it, so the set always mirrors
				// the current checkboxes when the user presses restore.
				if (dataBaseInfo != null && isChecked)
					dataBaseInfos.add(dataBaseInfo);
				else dataBaseInfos.remove(dataBaseInfo);
			}
		};
		builder.setMultiChoiceItems(multiSelect, new boolean[]{false, false}, multiChoicelistener);
		builder.setNeutralButton("恢复", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SQLPromise.createDataBase(context, dataBaseInfos);
				UISetActivity.refreshAllAboutUI(context);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		return builder.create();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Forwards the pause event to FlowerCollector, paired with the call in onResume.
		FlowerCollector.onPause(this);
	}

	/**
	 * The context argument only inflates the layout; the button listener uses MainActivity.this
	 * for the clipboard copy and the toast.
	 */
	public Dialog aboutDialog(final Context context)
	{
		// 打赏按钮
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.votedialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.vote);
		builder.setView(dialogLayout);
		builder.setPositiveButton("赏", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String payNumber = "author@mail.example";
				// Copies the account string to the clipboard through InputMethodProvider, and the
				// toast tells the user to paste it in the payment client.
				InputMethodProvider.copy(MainActivity.this, payNumber);
				Toast.makeText(MainActivity.this, "支付宝帐号"+payNumber+"已复制到粘贴板，您直接到支付宝客户端" +
						"粘贴该帐号即可向开发者资助，岁寒感谢有你。"				
				, Toast.LENGTH_LONG).show();
			}
		});
		builder.setNegativeButton("不赏", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		return builder.create();
	}

	public Dialog aboutiOSDialog(final Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("通知");
		builder.setMessage("iOS版岁寒输入法已在App Store上架，欢迎前往购买使用。");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				// Writing 11 ends the counter cycle in onPostResume; commit writes synchronously,
				// so the value is stored before the dialog closes.
				sp.edit().putInt(NOTIFICATION, 11).commit();
			}
		});
		return builder.create();
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		int code = sp.getInt(NOTIFICATION, 0);
		// Starting from 0, each resume adds one until the value reaches 10, so the dialog appears
		// on the eleventh resume. Dismissing the dialog without the button leaves the value at 10,
		// so it shows again on the next resume.
		if (code == 10)
			aboutiOSDialog(this).show();
		else if (code != 11)
		{
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(NOTIFICATION, code+1).commit();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		try
		{
			super.onWindowFocusChanged(hasFocus);
			// On the normal surface, losing either the enabled or the default state sends the user
			// back to the guide page.
			if (isNormalSurface)
			{
				if (!isMyInputMethodEnable() || !isMyInputMethodDefault())
					initGuidePage();
			}
			else
			{
				if (isMyInputMethodEnable() && isMyInputMethodDefault())
					initNormalSurface();
				// On the guide page with the method enabled but not yet default, only the wake
				// button is disabled, so the user moves on to choosing the default.
				if (isMyInputMethodEnable() && !isMyInputMethodDefault())
					disenableWakeButton();
			}
		}catch(Exception e){ErrorReportProvider.report(e);}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FlowerCollector.onResume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// The SQL manager is initialised before the database check and before any UI work that
			// may read it. Any exception here is reported rather than crashing the activity.
			SQLBuffer.initSQLManager(this);
			SQLPromise.promiseDataBaseExists(this);
			shiftSurface();
		}catch(Exception e){ErrorReportProvider.report(e);}
	}

	private void shiftSurface()
	{
		// requestWindowFeature must run before setContentView, which initNormalSurface calls, so
		// the order of these steps cannot change.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initNormalSurface();
		SystemBarTintManager.translucent(this);
	}

	private void initGuidePage()
	{
		try
		{
			// The flag and mainLayout are set before disenableWakeButton runs, because that method
			// looks up the wake button inside mainLayout.
			isNormalSurface = false;
			mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_page, null);
			disenableWakeButton();
			setContentView(mainLayout);
		}catch(Exception e){ErrorReportProvider.report(e);}
	}

	private void disenableWakeButton()
	{
		Button wakeButton = (Button) mainLayout.findViewById(R.id.wake);
		// When the method is not enabled, the button keeps its default state so the user can still
		// open the input method settings.
		if (isMyInputMethodEnable())
		{
			wakeButton.setEnabled(false);
			wakeButton.setText("已激活");
		}
	}

	private void initNormalSurface()
	{
		try
		{
			isNormalSurface = true;
			// A fresh layout is inflated on every switch, so the listeners are attached again to
			// the new button instances before the layout is shown.
			mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
			Button [] buttons = new Button[]{
				(Button) mainLayout.findViewById(R.id.input_rule_set)
				, (Button) mainLayout.findViewById(R.id.explainer)
				, (Button) mainLayout.findViewById(R.id.vote)
				, (Button) mainLayout.findViewById(R.id.ciku)
				, (Button) mainLayout.findViewById(R.id.newinfor)
				, (Button) mainLayout.findViewById(R.id.thanks)
				, (Button) mainLayout.findViewById(R.id.marginal)
				, (Button) mainLayout.findViewById(R.id.some_word)
				, (Button) mainLayout.findViewById(R.id.toDefault)
				, (Button) mainLayout.findViewById(R.id.baiduTip)
				, (Button) mainLayout.findViewById(R.id.report)
				, (Button) mainLayout.findViewById(R.id.input_statistic)
				, (Button) mainLayout.findViewById(R.id.join)
			};
			for (int i = 0; i < buttons.length; i++)
				buttons[i].setOnClickListener(clickListener);
			setContentView(mainLayout);
		}catch(Exception e){ErrorReportProvider.report(e);}
	}

	private boolean isMyInputMethodEnable()
	{
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Scans the enabled input methods and matches on package name, so any input method service
        // in this package counts as enabled.
        List<InputMethodInfo> inputMethodList = imm.getEnabledInputMethodList();
        for (int i = 0; i < inputMethodList.size(); i++)
            if (inputMethodList.get(i).getPackageName().equals(this.getPackageName()))
                return true;
        return false;
    }

    public boolean isMyInputMethodDefault()
	{
        String defaultImm = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The default input method setting is a component string, so a substring match on the
        // package name is enough to recognise this app as the default.
        if (!defaultImm.contains(this.getPackageName()))
			return false;
        return true;
    }
    
	/**
	 * Cases that open another screen set intent and leave starting it to the end. toDefault,
	 * report and join act directly and leave intent null, so the final startActivity is skipped
	 * for them.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		 public void onClick(View view)
		 {
			 int id = view.getId();
			 Intent intent = null;
			 switch(id)
			 {
			 case R.id.input_rule_set:
			 	intent = new Intent(MainActivity.this, UISetActivity.class);
			 	break;				 
		 	 case R.id.explainer:
			 {
				 intent = new Intent(MainActivity.this, WebActivity.class);
				 intent.putExtra("url", "http://www.jianshu.com/p/example00001");
				 break;
			 }
		 	 case R.id.vote:
			 {
				 intent = new Intent(MainActivity.this, WebActivity.class);
				 intent.putExtra("url", "http://www.jianshu.com/p/example00002");
				 break;
			 }
			 case R.id.ciku:
				 intent = new Intent(MainActivity.this, CikuManager.class);
				 break;
			 case R.id.newinfor:
				{
					 intent = new Intent(MainActivity.this, WebActivity.class);
				 	 intent.putExtra("url", "http://www.jianshu.com/p/example00003");
				 	 break;
				}
			 case R.id.thanks:
			 {
				 intent = new Intent(MainActivity.this, WebActivity.class);
				 intent.putExtra("url", "http://www.jianshu.com/p/example00004");
				 break;
			 }
			 case R.id.marginal:
				 intent = new Intent(MainActivity.this, MarginalActivity.class);
				 break;
			 case R.id.some_word:
			 {
				 intent = new Intent(MainActivity.this, WebActivity.class);
				 intent.putExtra("url", "http://www.jianshu.com/p/example00005");
				 break;
			 }
			 case R.id.toDefault:
				 MainActivity.toDefaultDialog(MainActivity.this).show();
				 break;
			 case R.id.baiduTip:
			 {
				 Uri uri = Uri.parse("http://tieba.baidu.com/p/1000000001");
				 intent = new Intent(Intent.ACTION_VIEW, uri);
				 break;
			 }
			 case R.id.report:
			 {
			 	// The mailto URI limits the chooser to apps that handle email, and the subject and
			 	// body are filled in ahead.
			 	Intent data=new Intent(Intent.ACTION_SENDTO);
			 	data.setData(Uri.fromParts("mailto", "author@mail.example", null));
			 	data.putExtra(Intent.EXTRA_SUBJECT, "致岁寒输入法作者");
			 	data.putExtra(Intent.EXTRA_TEXT, "请写下您的建议或者遇到的问题...");
			 	startActivity(Intent.createChooser(data, "反馈建议"));
			 	break;
			 }
			 case R.id.input_statistic:
			 	intent = new Intent(MainActivity.this, InputStatisticActivity.class);
			 	break;
			 case R.id.join:
			 	// Copies the group number to the clipboard and explains in a long toast how to use
			 	// it.
			 	InputMethodProvider.copy(MainActivity.this, "123456789");
			 	String txt = "岁寒输入法交流群群号已复制到粘贴板，您可以在腾讯QQ中搜索该帐号加入我们，欢迎您的加入。";
			 	Toast.makeText(MainActivity.this, txt, Toast.LENGTH_LONG).show();
			 	break;
			 }
			 if (intent != null)
				startActivity(intent);
	   }
	};
	
    public void jumpToJianShu(View view)
	{
	 	Uri uri = Uri.parse("http://www.jianshu.com/users/example-user/latest_articles");
	 	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
    }
    
    /**
     * Opens the system input method settings so the user can enable this keyboard, which is the
     * first check in onWindowFocusChanged.
     */
    public void goToWakeUpIME(View view)
    {
		startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }
    
    /**
     * Shows the system input method picker so the user can make this keyboard the default, which
     * is the second check.
     */
    public void goToShiftIME(View view)
    {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
    }
    
    public void goToProblem(View view)
    {
    	 Intent intent = new Intent(MainActivity.this, WebActivity.class);
		 intent.putExtra("url", "http://www.jianshu.com/p/example00006");
		 startActivity(intent);
    }
    
    public void goToForum(View view)
    {
 	 	Uri uri = Uri.parse("http://forum.example");
 	 	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
    }
}
