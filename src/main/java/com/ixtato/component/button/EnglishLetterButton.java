/*
 * Handles a letter key whose tap, swipe down and swipe up deliver the key text as shown,
 * lowercased or uppercased. Each delivery first checks the editor's input type: for password
 * variations the text is committed directly through TextOutput, otherwise it goes to the service's
 * inputControl. Both horizontal swipes move the cursor back one step and send message 0.
 */
package com.ixtato.component.button;

import android.text.InputType;

import com.ixtato.component.context.ButtonContext;
import com.ixtato.config.ThemeColors;
import com.ixtato.control.Messenger;
import com.ixtato.feature.style.BackgroundItem;
import com.ixtato.helper.TextOutput;

public class EnglishLetterButton extends SimpleButton
{	public EnglishLetterButton(String keyMap, String keyInfo, int keyType,
			int width) {
		super(keyMap, keyInfo, keyType, width);
	}


	@Override
	public int getNormalColor() {
		return ThemeColors.color(7);
	}
	@Override
	protected void actionForDown(ButtonContext canvas)
	{	String delivery = getKeyInfo().toLowerCase();
		if(!this.checkIsPassword(canvas, delivery))
		canvas.getService().inputControl.deliver(delivery);
	}
	/**
	 * Returns true when the editor's input type has a password variation; the text has then
	 * already been committed.
	 */
	private boolean checkIsPassword(ButtonContext canvas, String delivery) {
		boolean isPassword;
		// Masking with TYPE_MASK_VARIATION keeps only the variation bits, so a field of
		// TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD matches the first test
		// whatever its class bits are.
		int variation = canvas.getService().getCurrentInputEditorInfo().inputType
				& InputType.TYPE_MASK_VARIATION;
		if(variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
				|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
		{	TextOutput.commit(canvas.getService(), delivery);	
			isPassword = true;
		}else
		{	isPassword = false;
		}
		return isPassword;
	}
	@Override
	protected void actionForUp(ButtonContext canvas)
	{	String delivery = getKeyInfo().toUpperCase();
		if(!this.checkIsPassword(canvas, delivery))
		canvas.getService().inputControl.deliver(delivery);
	}

	
	@Override
	protected void actionForNormal(ButtonContext canvas) {
		String delivery = getKeyInfo();
		if(!this.checkIsPassword(canvas, delivery))
		canvas.getService().inputControl.deliver(delivery);
	}


	@Override
	protected void actionForLeft(ButtonContext canvas) {
		// Left and right swipes share the same behaviour.
		actionForRight(canvas);
	}


	@Override
	protected void actionForRight(ButtonContext canvas)
	{	canvas.moveCursor(-1);
		Messenger.send(0);
	}


	@Override
	public BackgroundItem getButtonBackgroundItem() {
		return BackgroundItem.LETTER;
	}


	@Override
	public String getKeyInfo()
	{	String info;
		// Key types 5003 and 5002 force the case of the label, so a tap delivers it in that case,
		// while the swipes still apply their own case on top of it.
		switch(getKeyType())
		{
		case 5003:
			info = super.getKeyInfo().toUpperCase();
			break;
		case 5002:
			info = super.getKeyInfo().toLowerCase();
			break;
		default:
			info = super.getKeyInfo();
		}
		return info;
	}
}
