/*
 * Settings screen for the keyboard's look and behaviour, backed by an SQLThemeSeter that every
 * control writes through as soon as its value changes. onCreate ensures the database exists,
 * reloads shared information, refreshes the setter, then builds seek bars, check boxes and buttons
 * from stored values before showing the layout. Buttons open a colour editor, an image picker,
 * theme import and export, and board layout switching; picker results return through
 * onActivityResult. Each resume, and each layout or import change, calls refreshAllAboutUI, which
 * clears the static UI caches and reloads information and colours so the new settings take effect.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.renvirio.version3.buffer.BitmapBuffer;
import com.renvirio.version3.component.board.ChineseBoard;
import com.renvirio.version3.handler.ReportHandler;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.myInterface.IReportable;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.provider.ImageMethodProvider;
import com.renvirio.version3.provider.ReportProvider;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.sql.core.SeterInfo;
import com.renvirio.version3.sql.theme.SQLThemeHelper;
import com.renvirio.version3.sql.theme.SQLThemeManager;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.sql.theme.ThemePictureItem;
import com.renvirio.version3.tdparty.SystemBarTintManager;

public class UISetActivity extends Activity implements IReportable {

	/**
	 * Request codes for onActivityResult; the two picture codes are handled the same way.
	 */
	public static final int SELECT_PIC = 0;
	public static final int SELECT_PIC_KITKAT = 1;
	public static final int SELECT_THEME = 2;
	private LinearLayout mInputView;

	private SQLThemeSeter themeSeter;

	@Override
	protected void onResume() {

		super.onResume();




		refreshAllAboutUI(this);



	}

	/**
	 * Static, so it can be called with any Context; caches are cleared first, then information and
	 * the current colour set are reloaded from the stored self-defined style.
	 */
	public static void refreshAllAboutUI(Context c) {

		clearAllUiBuffer();
		InformationCenter.reloadInfomation(c);
		IMEColor.setNowColors(new SQLThemeSeter(c).getSelfDefindedStyle());
		

	}

	public static void clearAllUiBuffer() {
		
		// Raises the refresh flag in ControlInfoCenter before dropping the picture, background and
		// board caches.
		ControlInfoCenter.setIsRefreshAllAboutUI(true);
		ThemePictureItem.ClearPicture();
		BitmapBuffer.clearBackgroundBuffer();
		ChineseBoard.ClearStaticRes();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before the settings reads that follow.
		SQLPromise.promiseDataBaseExists(this);

		InformationCenter.reloadInfomation(this);

		themeSeter = new SQLThemeSeter(this);

		themeSeter.refreshSeter();

		mInputView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.ui_set, null);
		// initSet must run before initSeekBarForAlpha because it calls IMEColor.init, and the
		// alpha bar reads IMEColor.getAlphaPercent.
		initSet(mInputView);
		initSeekBarForAlpha(mInputView);
		initSeekBarForFontSize(mInputView);
		initSeekBarForVibrator(mInputView);
		initSeekBarForPenSize(mInputView);
		initSpecialSet(mInputView);
		initBoardLayout(mInputView);

		setContentView(mInputView);

		SystemBarTintManager.translucent(this);

	}

	private void initSeekBarForPenSize(LinearLayout inputView) {

		SeekBar seekBar = (SeekBar) inputView
				.findViewById(R.id.seekBarForPenSize);

		// setMax comes before setProgress, so the restored value is clamped to 0..15; the stored
		// double is truncated by the cast, e.g. 7.9 becomes 7.
		seekBar.setMax(15);
		seekBar.setProgress((int) themeSeter
				.getSetValue(SeterInfo.笔画宽度));

		// The listener is attached after the initial setProgress, so restoring the value does not
		// write it back.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Every step while dragging is saved, not only the final position.
				themeSeter.setPenSize(progress);

			}
		});
	}

	private void initSeekBarForVibrator(LinearLayout inputView) {

		SeekBar seekBar = (SeekBar) inputView
				.findViewById(R.id.seekBarForVibrator);

		// Range 0..50, restored from the static strength held by SQLThemeSeter.
		seekBar.setMax(50);
		seekBar.setProgress(SQLThemeSeter.getVibratorStrength());

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				themeSeter.setVibratorStrength(progress);

			}
		});
	}

	/**
	 * Opens the colour definition screen; onResume refreshes the UI when the user comes back.
	 */
	OnClickListener editClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UISetActivity.this,
					ColorDefindeActivity.class);
			startActivity(intent);

		}
	};

	private void initBoardLayout(View inputView) {

		Button newBoardLayoutButton = (Button) inputView
				.findViewById(R.id.choice_newBoardLayout);
		Button oldBoardLayoutButton = (Button) inputView
				.findViewById(R.id.choice_oldBoardLayout);

		// Shared by both layout buttons; the old-layout id selects the old layout and any other id
		// the new one.
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {

				ChineseBoard cb = new ChineseBoard(UISetActivity.this);

				if (v.getId() == R.id.choice_oldBoardLayout) {

					cb.setUseOldLayout(true);
				} else {

					cb.setUseOldLayout(false);

				}
				// Order: delete the locally stored board, clear the static resources, save the key
				// buttons for the chosen layout, clear the static resources again, then refresh
				// every UI cache.
				cb.deleteLocalBoard();
				ChineseBoard.ClearStaticRes();

				cb.saveKeyButtons();

				ChineseBoard.ClearStaticRes();

				refreshAllAboutUI(UISetActivity.this);

			}
		};
		newBoardLayoutButton.setOnClickListener(ocl);
		oldBoardLayoutButton.setOnClickListener(ocl);

	}

	private OnCheckedChangeListener specialSetClickListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Dispatches on the check box id; each case stores the new boolean at once, and an
			// unknown id does nothing.
			switch (buttonView.getId()) {

			case R.id.use_background:

				themeSeter.setIsUseBackgroundPicture(isChecked);

				break;

			case R.id.isUsingAnimation:

				themeSeter.setIsUsingAniation(isChecked);

				break;

			case R.id.isUsingVibrator:

				themeSeter.setIsUsingVibrator(isChecked);

				break;

			case R.id.isUseSystemDefaultEmoji:

				themeSeter.setIsUseSystemDefaultEmoji(isChecked);

				break;
			case R.id.isUsingSingleNumberKeBoard:

				themeSeter.setisUsingSingleNumberKeyBoard(isChecked);

				break;
			}

		}
	};

	private OnCheckedChangeListener isForegroundColorEnableToPictureCheckedChangedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


		}
	};

	private void initSpecialSet(View inputView) {

		CheckBox cb = (CheckBox) inputView.findViewById(R.id.use_background);
		CheckBox cb1 = (CheckBox) inputView.findViewById(R.id.isUsingAnimation);
		CheckBox cb2 = (CheckBox) inputView.findViewById(R.id.isUsingVibrator);
		CheckBox cb3 = (CheckBox) inputView
				.findViewById(R.id.isUsingSingleNumberKeBoard);
		CheckBox cb4 = (CheckBox) inputView
				.findViewById(R.id.isUseSystemDefaultEmoji);

		// A stored value above zero counts as on, while zero or a negative value counts as off;
		// the one variable is reused for all five flags.
		double useBackgroundPicFlag = themeSeter.getSetValue(SeterInfo.是否开启背景图);
		cb.setChecked(useBackgroundPicFlag > 0);

		useBackgroundPicFlag = themeSeter
				.getSetValue(SeterInfo.是否开启过渡动画);
		cb1.setChecked(useBackgroundPicFlag > 0);

		useBackgroundPicFlag = themeSeter
				.getSetValue(SeterInfo.是否开启震动);
		cb2.setChecked(useBackgroundPicFlag > 0);

		useBackgroundPicFlag = themeSeter
				.getSetValue(SeterInfo.是否启用单行数字键盘);
		cb3.setChecked(useBackgroundPicFlag > 0);

		useBackgroundPicFlag = themeSeter
				.getSetValue(SeterInfo.是否启用系统默认的emoji形象);
		cb4.setChecked(useBackgroundPicFlag > 0);

		// Listeners are attached after setChecked, so restoring the stored states triggers no
		// writes.
		cb.setOnCheckedChangeListener(specialSetClickListener);
		cb1.setOnCheckedChangeListener(specialSetClickListener);
		cb2.setOnCheckedChangeListener(specialSetClickListener);
		cb3.setOnCheckedChangeListener(specialSetClickListener);
		cb4.setOnCheckedChangeListener(specialSetClickListener);
	}

	private OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 0..100 is stored as the transparency value and pushed to IMEColor at once,
			// e.g. 40 saves 40.0.
			double alphaFloat = progress;
			themeSeter.saveSetValue(SeterInfo.透明度,
					alphaFloat);
			IMEColor.setAlphaPercent(alphaFloat);
		}
	};

	private OnSeekBarChangeListener seekBarForFontSizeChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The stored value is progress plus 50, so the 0..50 bar covers 50..100, e.g. progress
			// 30 saves 80; reFreshFontSize then applies it.
			themeSeter.saveSetValue(SeterInfo.字体大小,
					progress + 50);
			themeSeter.reFreshFontSize();
		}
	};

	private void initSeekBarForFontSize(View inputView) {
		SeekBar seekBar = (SeekBar) inputView
				.findViewById(R.id.seekBarForFontSize);
		seekBar.setMax(50);

		// The listener is attached before setProgress, so an initial position other than zero
		// fires onProgressChanged and saves the same value again. The progress reverses the offset
		// from the zoom rate: a rate of 0.8 gives round(80 - 50) = 30.
		seekBar.setOnSeekBarChangeListener(seekBarForFontSizeChangeListener);
		seekBar.setProgress((int) Math.round(SQLThemeSeter.fontSizeZoomRate * 100 - 50));
	}

	private void initSeekBarForAlpha(View inputView) {
		SeekBar seekBar = (SeekBar) inputView.findViewById(R.id.seekBarForAlpha);
		seekBar.setMax(100);

		// Same order as the font bar: a restored alpha other than zero passes through the listener
		// and is saved again.
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBar.setProgress(IMEColor.getAlphaPercent());
	}

	private void initSet(View inputView) {
		Button edit = (Button) inputView.findViewById(R.id.edit);
		Button chioce_picture = (Button) inputView
				.findViewById(R.id.chioce_picture);
		Button more = (Button) inputView.findViewById(R.id.getMore);

		final Button buttons[] = {
				(Button) inputView.findViewById(R.id.importTheme),
				(Button) inputView.findViewById(R.id.outportTheme),
				(Button) inputView.findViewById(R.id.importMaterial),
				(Button) inputView.findViewById(R.id.outportMaterial) };
		Button themeInfo = (Button) inputView.findViewById(R.id.themeInfo);

		// Sets up the colour state before any control reads it.
		IMEColor.init(this);

		edit.setOnClickListener(editClickListener);
		chioce_picture.setOnClickListener(choicePicture);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(themeButtonsOnClickListener);
		}

		// Opens an external web page with whatever viewer handles ACTION_VIEW.
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("http://pan.example/share/link?shareid=1000000001&uk=1000000002");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

		themeInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UISetActivity.this, ThemeInformationActivity.class);
				startActivity(intent);
				
			}
		});

	}
	
	

	private OnClickListener choicePicture = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Asks for any openable image; only the request code depends on the platform version,
			// and onActivityResult treats both codes the same.
			Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getIntent.addCategory(Intent.CATEGORY_OPENABLE);
			getIntent.setType("image/*");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				startActivityForResult(getIntent, SELECT_PIC_KITKAT);
			} else {
				startActivityForResult(getIntent, SELECT_PIC);

			}

		}
	};
	private OnClickListener themeButtonsOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Exceptions from any branch go to ErrorReportProvider instead of propagating.
			try {
				switch (v.getId()) {
				case R.id.importTheme:


					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Any file type is offered; the extension check happens later in importTheme.
					intent.setType("*/*");
					startActivityForResult(intent, SELECT_THEME);
					break;

				case R.id.importMaterial:

					new SQLThemeManager(UISetActivity.this)
							.importPictures();
					ReportProvider.report(UISetActivity.this, ReportProvider.素材已导入);
					// The picture cache is cleared here and again inside clearAllUiBuffer.
					ThemePictureItem.ClearPicture();
					
					UISetActivity.clearAllUiBuffer();

					break;
				case R.id.outportTheme:
					Intent outputIntent = new Intent(UISetActivity.this, ThemeOutputActivity.class);
					UISetActivity.this.startActivity(outputIntent);
					
					
					break;

				case R.id.outportMaterial:
					new SQLThemeManager(UISetActivity.this)
							.outportPictures();
					ReportProvider.report(UISetActivity.this, ReportProvider.素材已导出);
					break;
				}

			} catch (Exception e) {
				ErrorReportProvider.report(e);
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored; data is read only when the result is OK.
		if (resultCode == Activity.RESULT_OK) {

			try {
				Uri originalUri = data.getData();
				Log.i("DEBUG", originalUri.toString());

				String imagePath = ImageMethodProvider.getPath(this,
						originalUri);
				Log.i("DEBUG", String.valueOf(imagePath));

				// A path that cannot be resolved returns before the refresh below.
				if (null == imagePath) {
					return;
				}
				switch (requestCode) {
				case SELECT_PIC_KITKAT:
				case SELECT_PIC:
					saveBackgroundPicture(imagePath);
					break;
				case SELECT_THEME:
					importTheme(imagePath, this);
					break;

				}
				refreshAllAboutUI(this);

			} catch (Exception e) {
				ErrorReportProvider.report(e);
			}
		}
	}

	private void importTheme(String path, Context c) {
		// restoreDataBase is attempted only for paths ending in .db or .th, and a false result is
		// reported as a failure just like a wrong extension, e.g. x.zip fails without touching the
		// database.
		if (!(path.endsWith(".db") || path.endsWith(".th"))
				|| !(new SQLThemeHelper(c).restoreDataBase(path))) {
			ReportProvider.report(c, ReportProvider.导入主题包失败);
		} else {
			// The package is copied to the external directory only after a successful restore.
			IOProvider.CopyFileToExterndDiretory(path);
			ReportProvider.report(c, ReportProvider.导入主题包成功);
		}
	}

	private void saveBackgroundPicture(String path) {

		// Only .png or .jpg paths, matched case-sensitively, are saved as the background; any
		// other file is ignored without a report.
		if (path.endsWith(".png") || path.endsWith(".jpg")) {

			SQLThemeManager.obtain(this).save(
					ThemePictureItem.BACKGROUND, path);
		}
	}

	@Override
	public ReportHandler getReportHandler() {
		
		// A fresh handler for this activity is created on every call.
		return new ReportHandler(this);
	}

}
