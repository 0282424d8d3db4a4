/*
 * Lets the user pick one color and write it into every checked slot of the keyboard's current
 * color set. The color comes from a ColorPickerView, from four ARGB seek bars, or from their text
 * fields. Every change goes through refreshColorToSet, which updates the in-memory colors and
 * clears cached UI. Saving to the database through sqlSeter happens separately: when a picker
 * click, a seek bar drag, or a text field edit ends, when the picker loses focus, and on pause and
 * destroy.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirio.version3.component.ColorPickerView;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.myInterface.AdapterForColorPicker;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.sql.theme.ThemePictureItem;
import com.renvirio.version3.tdparty.SystemBarTintManager;

public class ColorDefindeActivity extends Activity{

	/**
	 * Position in this array is the slot index in IMEColor.getNowColors() that refreshColorToSet
	 * writes, so the order must match that color array.
	 */
	private static final int[] colorsCheckIndexs={R.id.backColorCheck,R.id.yunColorCheck,R.id.shengColorCheck,R.id.operateColorCheck,R.id.wordColorCheck,
										R.id.beClickColorCheck,R.id.symbolColorCheck,R.id.englishColorCheck,R.id.foreColorCheck,R.id.pyColorCheck,R.id.penColorCheck};
	private CheckBox[] checkBoxes=new CheckBox[colorsCheckIndexs.length];

	/**
	 * Alpha, red, green, blue order must match both the Color.argb arguments in refreshColor and
	 * myColorValues in OnColorChange.
	 */
	private static final int[] colorSeekBarIndexs={R.id.alphaSeekBar,R.id.redSeekBar,R.id.greenSeekBar,R.id.blueSeekBar};
	private SeekBar[] colorSeekBars=new SeekBar[colorSeekBarIndexs.length];

	/**
	 * Parallel to colorSeekBarIndexs, so field i always shows the value of seek bar i.
	 */
	private static final int[] colorValueViewIndexs={R.id.alphaSeekBarValue,R.id.redSeekBarValue,R.id.greenSeekBarValue,R.id.blueSeekBarValue};
	private EditText[] colorValueViews=new EditText[colorValueViewIndexs.length];

	ColorPickerView myView;
	private EditText testText;
	InputMethodManager inputMethodManager;

	/**
	 * Only allCheck and reverseCheck get this listener, so setChecked on the slot boxes here does
	 * not call it again.
	 */
	private CheckBox.OnCheckedChangeListener colorCheckedChangeListener=new CheckBox.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			switch(buttonView.getId()){

				case R.id.allCheck:
					for(CheckBox myCheckBox:checkBoxes){
						myCheckBox.setChecked(isChecked);
					}
					break;
				// Runs on both checking and unchecking reverseCheck, so every tap inverts all slot
				// boxes.
				case R.id.reverseCheck:
					for(CheckBox myCheckBox:checkBoxes){
						myCheckBox.setChecked(!myCheckBox.isChecked());
					}
					break;

			}

		}

	};

	//对于选择器
	private AdapterForColorPicker colorPicker=new AdapterForColorPicker(){
		@Override
		public void doClickEvent(int color) {
			refreshColorToSet(color);
			sqlSeter.updateColorOnSelfDefindedStyle(IMEColor.getNowColors());
		}


		@Override
		public void OnColorChange(int color) {
			int[] myColorValues={Color.alpha(color),Color.red(color),Color.green(color),Color.blue(color)};
			for(int i=0;i<colorValueViews.length;i++){
				colorSeekBars[i].setProgress(myColorValues[i]);
				// No zero padding: 255 shows as #FF and 10 as #A.
				colorValueViews[i].setText(String.format("#%s",Integer.toHexString(myColorValues[i]).toUpperCase()));
			}
			refreshColorToSet(color);
		}

	};

	private SQLThemeSeter sqlSeter;

	/**
	 * One instance is shared by all four seek bars.
	 */
	private SeekBar.OnSeekBarChangeListener changetListener=new SeekBar.OnSeekBarChangeListener(){

		int color;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Skips progress set from code, as in OnColorChange and the text field handler, which
			// apply the color themselves.
			if(!fromUser) return;
			color=refreshColor();
			refreshColorToSet(color);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		// Saves once per drag instead of on every progress step.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			sqlSeter.updateColorOnSelfDefindedStyle(IMEColor.getNowColors());
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
			// Must run before setContentView or the window feature cannot be requested.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout myLayout=(LinearLayout) getLayoutInflater().inflate(R.layout.selfdefinded_style,null);
		LinearLayout colorPickerContainer=(LinearLayout) myLayout.findViewById(R.id.coler_picker);

			//初始化复选框，全选与反选的复选框点击后添加监听器
		for(int i=0;i<checkBoxes.length;i++){
			checkBoxes[i]=(CheckBox) myLayout.findViewById(colorsCheckIndexs[i]);
		}
		((CheckBox) myLayout.findViewById(R.id.allCheck)).setOnCheckedChangeListener(colorCheckedChangeListener);
		((CheckBox) myLayout.findViewById(R.id.reverseCheck)).setOnCheckedChangeListener(colorCheckedChangeListener);

		//对于调整色条的加载和创建
		for(int i=0;i<colorSeekBarIndexs.length;i++){
			colorSeekBars[i]=(SeekBar) myLayout.findViewById(colorSeekBarIndexs[i]);

			colorValueViews[i]=(EditText) myLayout.findViewById(colorValueViewIndexs[i]);

			// Copied into a final local so the anonymous listener knows which channel it edits.
			final int pos=i;
			colorValueViews[i].setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Text is only parsed when the field loses focus, so partial typing is not
					// applied.
					if(!hasFocus){
						String aStr=((TextView)v).getText().toString();
						try{
							//#以后的16进制转换为数字，否则按10进制转换
							int myColorValue;
							// "#1F" parses as 31 and "300" as 300, which is then clamped to 255.
							if(aStr.startsWith("#")) myColorValue=Integer.parseInt(aStr.substring(1),16);
							else myColorValue=Integer.parseInt(aStr,10);

							//颜色校准
							if(myColorValue>255)myColorValue=255;
							if(myColorValue<0)myColorValue=0;
							//赋值~
							colorSeekBars[pos].setProgress(myColorValue);
							refreshColorToSet(refreshColor());
							sqlSeter.updateColorOnSelfDefindedStyle(IMEColor.getNowColors());
						}
						catch(NumberFormatException e){
							// On bad input the seek bar keeps its old value.
							Toast.makeText(ColorDefindeActivity.this,"输入的数字格式不正确，请重新输入！", Toast.LENGTH_SHORT).show();
						}
					}

				}

			});

			// A maximum of 255 makes each progress value one 8-bit channel.
			colorSeekBars[i].setMax(255);
			colorSeekBars[i].setOnSeekBarChangeListener(changetListener);

		}

		testText=(EditText) myLayout.findViewById(R.id.testText);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		int width = wm.getDefaultDisplay().getWidth();

		myView=new ColorPickerView(this,(int)(width*0.5),width);
		colorPickerContainer.addView(myView);

		// Created before setAdapter so the picker callbacks that save always find it.
		sqlSeter=new SQLThemeSeter(this);

		myView.setAdapter(colorPicker);
		myView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					refreshColorToSet(refreshColor());
					sqlSeter.updateColorOnSelfDefindedStyle(IMEColor.getNowColors());
				}
			}
		});
		setContentView(myLayout);

		//实现沉浸式状态栏
		SystemBarTintManager.translucent(this);

	}

	@Override
	protected void onDestroy(){
		sqlSeter.updateColorOnSelfDefindedStyle(IMEColor.getNowColors());
		super.onDestroy();
	}

	//拖动后刷新调整色条的值，并返回当前颜色
	private int refreshColor(){
		// Reads the four bars and rewrites their hex fields. For example 255, 255, 0, 0 gives
		// opaque red 0xFFFF0000, which also becomes the picker's center color.
		int[] seekBarValues=new int[4];
		for(int i=0;i<colorValueViews.length;i++){
			seekBarValues[i]=colorSeekBars[i].getProgress();
			colorValueViews[i].setText(String.format("#%s",Integer.toHexString(seekBarValues[i]).toUpperCase()));
		}
		int color=Color.argb(seekBarValues[0], seekBarValues[1], seekBarValues[2], seekBarValues[3]);
		myView.setCenterColor(color);
		return color;
	}

	/**
	 * Does not save, so callers that want the change kept call sqlSeter afterwards.
	 */
	private void refreshColorToSet(int color){
		//当输入的颜色改变后将输入法收起来
		if(inputMethodManager==null)inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard opened for a hex field. Any view in the window works as the token
		// source; testText is used.
		inputMethodManager.hideSoftInputFromWindow(testText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		for(int i=0;i<checkBoxes.length;i++){
			if(checkBoxes[i].isChecked()){
				IMEColor.getNowColors()[i]=color;
				// When the IMEColor.键盘前景色 slot changes, ThemePictureItem.ClearPicture() is called.
				if(i==IMEColor.键盘前景色) ThemePictureItem.ClearPicture();
			}
		}
		// Cached UI is cleared so views are redrawn with the new colors.
		UISetActivity.clearAllUiBuffer();
	}

	@Override
	protected void onPause(){
		sqlSeter.updateColorOnSelfDefindedStyle(IMEColor.getNowColors());
		super.onPause();
	}

}
