/*
 * Implements function keys whose key type decides what a tap or a swipe does: open the settings
 * menu, the app activity or the input method picker, copy or cut through the clip actions, switch
 * or toggle the service's boards, or build the emoji panel. Taps and swipes down first clear
 * LastWordHolder and dismiss the FunctionBoard. Board changes go through ActionController and end
 * with sendDrawMessage, which resets the controller state from 1 to 0 before sending message 0.
 * openEmojiBoard replaces the contents of the service's emoji container with a freshly inflated
 * panel whose tab ids and emoji set classes are matched by index.
 */
package com.ixtato.component.button;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvirio.version3.MainActivity;
import com.renvirio.version3.MainService;
import com.renvirio.version3.R;
import com.ixtato.component.board.FunctionBoard;
import com.ixtato.component.context.ButtonContext;
import com.ixtato.config.ScreenMetrics;
import com.ixtato.config.ThemeColors;
import com.ixtato.control.ActionController;
import com.ixtato.control.Messenger;
import com.ixtato.core.LastWordHolder;
import com.ixtato.emoji.EmojiPageAdapter;
import com.ixtato.emoji.sets.CarEmojiSet;
import com.ixtato.emoji.sets.CatEmojiSet;
import com.ixtato.emoji.sets.ObjectEmojiSet;
import com.ixtato.emoji.sets.PeopleEmojiSet;
import com.ixtato.emoji.sets.PunctuationEmojiSet;
import com.ixtato.feature.ClipActions;
import com.ixtato.feature.style.BackgroundItem;
import com.ixtato.helper.BackspaceClickListener;
import com.ixtato.helper.DialogHelper;
import com.ixtato.helper.EmojiBackClickListener;
import com.ixtato.helper.EmojiClickListener;
import com.ixtato.helper.EmojiController;
import com.ixtato.helper.TextOutput;

public class FACButton extends BaseFunctionButton
{	
	public FACButton(String keyMap, String keyInfo, int keyType) 
	{	
		// The three-argument form passes an index of -1.
		super(keyMap, keyInfo, -1, keyType);
	}

	public FACButton(String keyMap, String keyInfo, int index, int keyType) 
	{	
		super(keyMap, keyInfo, index, keyType);
	}

	@Override
	public int getNormalColor() {
		return ThemeColors.color(3);
	}

	@Override
	public void beTouch(ButtonContext canvas) {
		// The key is marked chosen before the base touch handling runs.
		this.setChoiced(true);
		super.beTouch(canvas);
	}
	
	private void sendDrawMessage(MainService input, ActionController actionController ) {
		// Only state 1 is reset to 0; other states are left as they are, and message 0 is sent
		// either way.
		if(actionController.state == 1)
		{
			actionController.setState(0);
		}
		Messenger.send(0);
	}


	
	@Override
	protected void actionForUp(ButtonContext canvas) 
	{	boolean droped = true;
		switch(getKeyType())
		{
		case 3001:
			LastWordHolder.setLastWord(null);
			Intent intent = new Intent(canvas.getService(), MainActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is
			// not an activity; this case leaves the board open.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			canvas.getContext().startActivity(intent);
			droped = false;
			break;
		case 4002:
			droped = ClipActions.copy.apply(canvas.getContext(),TextOutput.peek(canvas.getContext()));
			break;
	
		case 4005:
			droped = ClipActions.cut.apply(canvas.getContext(),TextOutput.peek(canvas.getContext()));
			break;
		default:
			droped = false;
		}	
		if(droped)
		{	ActionController actionController = canvas.getService().actionController;
			// The current board is cast to FunctionBoard, so this branch expects a function board
			// to be current whenever copy or cut reports success.
			FunctionBoard board = (FunctionBoard)actionController.getCurrentBoard();
			board.finish();
			actionController.closeBoard();
		}
	}


	@Override
	protected void actionForDown(ButtonContext canvas) 
	{	
		LastWordHolder.setLastWord(null);
		FunctionBoard.dismiss();
		MainService inputMethodService = canvas.getService();
		ActionController actionController = inputMethodService.actionController;
		switch(getKeyType())
		{	
		// A swipe down on key type 3001 shows the system input method picker, while a tap on the
		// same key opens the settings menu.
		case 3001:
			InputMethodManager imm = ((InputMethodManager)canvas.getContext().getSystemService(
		            Context.INPUT_METHOD_SERVICE));
			imm.showInputMethodPicker();
			break;
		case 3013:
			canvas.getService().inputControl.clear();
			LastWordHolder.setLastWord(null);
			// Passes true as the action flag to the EmojiController, whereas a tap passes false.
			openEmojiBoard(canvas.getService(), true);
			break;
		case 4002:
			// A swipe down switches to board 2 or 3 and calls prepare on it, unlike the tap path,
			// which toggles without preparing.
			actionController.switchTo(2);
			actionController.getCurrentBoard().prepare();
			sendDrawMessage(inputMethodService, actionController);
			FunctionBoard.attach(inputMethodService);
			break;
		case 4005:
			actionController.switchTo(3);
			actionController.getCurrentBoard().prepare();
			sendDrawMessage(inputMethodService, actionController);
			break;
		default:
			break;
			
		}
	}

	public void openEmojiBoard(MainService input, boolean action) {
		LinearLayout ll = input.emojiContainer;
		ll.removeAllViews();
		// The counter numbers the tabs 0 to 4 and LAYOUT_COUNT ends at 5, the loop bound for
		// attaching listeners, so the two arrays below must keep the same order and length.
		int i = 0;
		final int PEOPLE = i++;
		final int CAT = i++;
		final int OBJECT = i++;
		final int CAR = i++;
		final int PUNCTUATION = i++;
		final int LAYOUT_COUNT = i;
		
		int[] emojis_tabs = new int[]{
				R.id.emojis_tab_1_people,
				R.id.emojis_tab_2_nature,
				R.id.emojis_tab_3_objects,
				R.id.emojis_tab_4_cars,
				R.id.emojis_tab_5_punctuation
		};

		Class[] clazzs = new Class[]{
				PeopleEmojiSet.class, CatEmojiSet.class ,ObjectEmojiSet.class , 
				CarEmojiSet.class, PunctuationEmojiSet.class
		};
		
	    
		
		// Inflated without a parent and added to the container only at the end, after sizing and
		// listeners are set.
		LinearLayout view = (LinearLayout) View.inflate(input, R.layout.emojicons, null);
        LinearLayout gridLayout = (LinearLayout) view.findViewById(R.id.gridLayout);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        LinearLayout emojis_tab = (LinearLayout) view.findViewById(R.id.emojis_tab);
        EmojiController emojiController = new EmojiController(input, action);
        EmojiClickListener cl = new EmojiClickListener(
                emojis_tabs, input, clazzs, emojiController, gridView);
        
        
        // the tab row takes a fifth of the panel height, the grid the rest
        double bh = (ScreenMetrics.keyboardHeight + ScreenMetrics.candidateHeight);
        // E.g. with a keyboard of 800 and candidates of 100 pixels, bh is 900, giving a 180-pixel
        // tab row and a 720-pixel grid; the int casts drop any fraction.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(bh * 0.2));
        emojis_tab.setLayoutParams(param);
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(bh * 0.8));
        gridLayout.setLayoutParams(param);
        // The grid starts on the people set, matching the first tab, and the same tab ids, set
        // classes and grid go to EmojiClickListener.
        EmojiPageAdapter adapter = new EmojiPageAdapter(input, PeopleEmojiSet.class);
        adapter.emojiController = emojiController;
        gridView.setAdapter(adapter);
        for(int position = PEOPLE ; position < LAYOUT_COUNT; ++position)
        	view.findViewById(emojis_tabs[position]).setOnClickListener(cl);
        view.findViewById(R.id.emojis_backspace).setOnClickListener(new BackspaceClickListener(input));
        view.findViewById(R.id.emojis_back).setOnClickListener(new EmojiBackClickListener(input));
        ll.addView(view);
	}

	@Override
	protected void actionForNormal(ButtonContext canvas) 
	{	super.actionForNormal(canvas);
		LastWordHolder.setLastWord(null);
		FunctionBoard.dismiss();
		MainService inputMethodService = canvas.getService();
		ActionController actionController = inputMethodService.actionController;
		if(inputMethodService != null)
		{	inputMethodService.inputControl.clear();
			switch(getKeyType())
			{	
			case 3000:
				LastWordHolder.setLastWord(null);
				Messenger.send(7);
				break;
			case 3001:
				LastWordHolder.setLastWord(null);
				DialogHelper.show(inputMethodService, DialogHelper.createSettingsMenu(canvas.getService()));
				break;
			case 3013:
				canvas.getService().inputControl.clear();
				LastWordHolder.setLastWord(null);
				openEmojiBoard(canvas.getService(), false);
				break;
			// Key types 4000 and 4001 switch straight to boards 0 and 1, 4002 and 4005 toggle
			// boards 2 and 3, and only 4002 also attaches the FunctionBoard.
			case 4000:
				actionController.switchTo(0);
				sendDrawMessage(inputMethodService, actionController);
				break;
			case 4001:
				actionController.switchTo(1);
				sendDrawMessage(inputMethodService, actionController);
				break;
			case 4002:
				actionController.toggle(2);
				sendDrawMessage(inputMethodService, actionController);
				FunctionBoard.attach(inputMethodService);
				break;
			case 4005:
				actionController.toggle(3);
				sendDrawMessage(inputMethodService, actionController);
				break;
			default:
					break;
			}
		}	
	}

	@Override
	public BackgroundItem getButtonBackgroundItem() {
		return BackgroundItem.FUNCTION;
	}
	
}
