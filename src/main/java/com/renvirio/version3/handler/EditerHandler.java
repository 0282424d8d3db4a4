/*
 * Carries out one drag on the keyboard in edit mode. whenTouchNewKey records the picked and target
 * keys, moveKey draws the picked key's image under the finger, and on release exchangeKeys swaps
 * the two keys or whenExchangeKeyFail erases the image. Drawing works directly on the panel
 * bitmap: before the key image is pasted, the pixels under it are saved in coveredPixels and
 * isCovering is set. restoreCovered puts those pixels back before each move, so the bitmap holds
 * only one copy of the image at a time.
 */
package com.renvirio.version3.handler;

import android.graphics.Bitmap;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.sql.SQLKeys;
import com.renvirio.version3.structure.EditerUnit;
import com.renvirio.version3.structure.PixelsStructures;

import java.util.Arrays;

/**
 * 编辑状态下拖动并交换按键。每次拖动使用一个新的EditerHandler：
 * 0号单元是按下时拿起的按键，1号单元是手指当前所在的按键，抬起时交换两者。
 * 位置类型为负（不可移动、不可移动但可响应）的按键不能拿起，也不能作为交换目标。
 */
public class EditerHandler {

	private KeyPanelHandler keyPanelHandler;

	private EditerUnit[] editerUnits = new EditerUnit[] { new EditerUnit(), new EditerUnit() };

	// 被拖动的按键图像所覆盖的背景，移动时先恢复
	private PixelsStructures coveredPixels = new PixelsStructures();

	private boolean isCovering = false;

	// 拿起的按键不可移动时锁定，本次拖动不再响应
	private boolean isLocked = false;

	public EditerHandler(KeyPanelHandler keyPanelHandler) {
		this.keyPanelHandler = keyPanelHandler;
	}

	public static double distance(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	public static double distance(int[] a, int[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	public boolean isLocked() {
		return isLocked;
	}

	public EditerUnit getEditerUnit(int index) {
		return editerUnits[index];
	}

	public KeyPanelHandler getKeyPanelHandler() {
		return keyPanelHandler;
	}

	/**
	 * 手指落在某个按键上：第一次为拿起的按键，之后为目标按键
	 */
	public void whenTouchNewKey(float x, float y) {
		int[] indexs = keyPanelHandler.getUpBoard().getTouchededIndexs();
		EditerUnit picked = editerUnits[0];
		// The first key touched becomes the picked key even when it cannot move; in that case the
		// lock blocks moving and exchanging for the rest of the drag.
		if (picked.getTheIndexs() == null) {
			picked.setTheIndexs(indexs, keyPanelHandler);
			if (picked.getKeyButton().getPositionType() < 0) {// 不可移动
				isLocked = true;
			}
		} else if (!Arrays.equals(indexs, editerUnits[1].getTheIndexs())) {
			editerUnits[1].setTheIndexs(indexs, keyPanelHandler);
		}
	}

	/**
	 * 让按键图像跟随手指（手指在图像中心）
	 */
	public void moveKey(int unitIndex, float x, float y) {
		EditerUnit unit = editerUnits[unitIndex];
		Bitmap bitmap = keyPanelHandler.getThisPanel().getBitmap();
		if (isLocked || unit.getTheIndexs() == null || bitmap == null) {
			return;
		}
		PixelsStructures keyPixels = unit.getBackgroundPixelStructuce();
		int width = keyPixels.getWidth();
		int height = keyPixels.getHeight();
		// Centres the image on the finger: for an 80x60 key with the finger at (200,150), the
		// top-left corner is (160,120). The last two arguments are the largest top-left corner
		// that keeps the image inside the bitmap.
		if (!unit.setTouchPoint((int) x - width / 2, (int) y - height / 2,
				bitmap.getWidth() - width, bitmap.getHeight() - height)) {
			return;// 移动太小
		}
		int[] point = unit.getTouchPoint();
		// The old pixels go back first; otherwise the new save would capture part of the previous
		// image.
		restoreCovered(bitmap);
		coveredPixels.initPixelStructure(new int[] { point[0], point[1], point[0] + width, point[1] + height }, bitmap);
		coveredPixels.getPixels(bitmap);
		isCovering = true;
		keyPixels.setPixels(bitmap, point[0], point[1]);
		keyPanelHandler.invalidate();
	}

	/**
	 * 两个按键有效、不同且都可移动时交换它们（先记录到SQLKeys，再交换Board中的按键和位置）
	 *
	 * @return 是否交换成功
	 */
	public boolean exchangeKeys() {
		int[] picked = editerUnits[0].getTheIndexs();
		int[] target = editerUnits[1].getTheIndexs();
		if (isLocked || picked == null || target == null || Arrays.equals(picked, target)) {
			return false;
		}
		KeyButton pickedButton = editerUnits[0].getKeyButton();
		KeyButton targetButton = editerUnits[1].getKeyButton();
		if (targetButton.getPositionType() < 0) {// 目标不可移动
			return false;
		}
		SQLKeys.saveExchangeToSql(this);
		keyPanelHandler.getUpBoard().exchangeKeyButton(picked, target);
		// The picked key's position is held aside before it is overwritten, so the two buttons
		// trade coordinates.
		double[] position = pickedButton.getPosition();
		pickedButton.setPosition(targetButton.getPosition());
		targetButton.setPosition(position);
		return true;
	}

	/**
	 * 交换失败：擦掉被拖动的按键图像
	 */
	public void whenExchangeKeyFail() {
		Bitmap bitmap = keyPanelHandler.getThisPanel().getBitmap();
		if (bitmap != null) {
			restoreCovered(bitmap);
		}
		keyPanelHandler.invalidate();
	}

	/**
	 * 重绘编辑状态的键盘：只显示可编辑的按键
	 */
	public void hideUneditableKeyButton() {
		// The whole background is redrawn, so the saved covered pixels are stale and must not be
		// pasted back later.
		isCovering = false;
		keyPanelHandler.drawBackground();
		keyPanelHandler.getUpBoard().hideUneditableKeyButton();
		keyPanelHandler.invalidate();
	}

	private void restoreCovered(Bitmap bitmap) {
		if (isCovering) {
			coveredPixels.setPixels(bitmap);
			isCovering = false;
		}
	}
}
