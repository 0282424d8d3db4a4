/*
 * Sizes and draws key-label text onto a KeyPanel canvas, maps stored coordinates onto the board,
 * and scales, crops or tints bitmaps. The public drawText variants pick a font size by binary
 * search against the box height (justToHeight) and, for longer text, the box width (justToWidth),
 * then hand off to the private drawText, which centres the text. The two searches share static
 * state: FontSizeForHeight and FontSizeForWidth seed the next search with the last result, and
 * heightMap memoises height results. Every sizing call changes the text size and alignment of the
 * Paint passed in, so callers set the final size themselves afterwards.
 */
package com.renvirio.version3.provider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.structure.PixelsStructures;

import java.util.HashMap;

public class DrawMethodProvider {

	/**
	 * 绘制soft键文字<br/>
	 * 字长超过可用宽度时，用省略号替代中间部分
	 */
	public static void drawSoftText(final String text, final int[] pos, final KeyPanel panel, final Paint paint) {

		// pos is always read as left, top, right, bottom.
		int left = pos[0];
		int top = pos[1];
		int right = pos[2];
		int bottom = pos[3];

		final int len = text.length();

		paint.setTextAlign(Paint.Align.CENTER);
		// Only the height sets the size here; overlong text is shortened with an ellipsis rather
		// than shrunk.
		int textSize = justToHeight(paint, bottom - top);
		paint.setTextSize(textSize);

		float[] widths = new float[len];
		float widthSum = getWidthSum(text, paint, textSize, widths);
		float avarageWidth = widthSum / len;

		final StringBuilder builder = new StringBuilder();

		// Keeps endChars characters at each end. Example: 10 characters 200 wide in a 100-wide box
		// average 20 each, so 5 too many, and endChars = (10 - 5) / 2 = 2.
		if (widthSum > right - left && text.length() > 2) {// 字符串长度过长 则用省略号来替代
			final int endChars = (int) ((len - (widthSum - (right - left)) / avarageWidth) / 2);
			builder.append(text.substring(0, endChars));
			builder.append("…");
			builder.append(text.substring(text.length() - endChars));
		} else
			builder.append(text);

		drawText(builder.toString(), panel, paint, left, top, right, bottom);

	}

	/**
	 * Cap used by copyToNewBitmapByWidth: the output height may be at most 1.2 times its width.
	 */
	public static final double HeightWidthRate = 1.2;

	/**
	 * Memo from requested pixel height to font size; the shown code only adds entries, so a cached
	 * size is reused even for a different Paint or typeface.
	 */
	private static HashMap<Integer, Integer> heightMap = new HashMap<Integer, Integer>();

	/**
	 * Returns the size mid whose font height is at most height and whose next size up is at least
	 * height. A cache hit returns at once. Otherwise an upper bound is doubled until it is tall
	 * enough, then the range [low, heigh] is bisected.
	 */
	public static int justToHeight(final Paint paint, final int height) {// 根据可用高度自适应字大小

		if (null != heightMap.get(height))
			return heightMap.get(height);

		int result = 0;
		int mid = FontSizeForHeight;
		int low = 0;
		int heigh = FontSizeForHeight;
		{
			// The bound starts at twice the last result plus 2, so the search starts near the
			// previous answer; a first call with the seed of 500 starts at 1002.
			heigh = (mid + 1) << 1;

			double nowFontHeight = getFontHeight(paint, heigh);
			while (height > nowFontHeight) {
				heigh <<= 1;
				nowFontHeight = getFontHeight(paint, heigh);
			}
		}

		while (true) {
			final double nowFontHeight = getFontHeight(paint, mid);
			if (height < nowFontHeight)
				heigh = mid;
			else if (height > getFontHeight(paint, mid + 1))
				low = mid;
			else {
				result = mid;
				break;
			}
			// Parsed as (low + heigh) >> 1, because + binds tighter than >>.
			mid = low + heigh >> 1;
		}

		// Seeds the next uncached search, which then starts its upper bound near this size.
		FontSizeForHeight = result;
		heightMap.put(height, result);

		return result;
	}

	/**
	 * Sets the paint's text size as a side effect, so the paint ends at whatever size was measured
	 * last.
	 */
	private static double getFontHeight(final Paint paint, final int size) {

		paint.setTextSize(size);
		final Paint.FontMetrics fm = paint.getFontMetrics();

		return fm.bottom - fm.top;
	}

	/**
	 * Uses the smaller of the height-fitted and width-fitted sizes; text of three characters or
	 * fewer is sized by height alone.
	 */
	public static void drawText(final CharSequence text, final int[] pos, final KeyPanel panel, final Paint paint) {

		int left = pos[0];
		int top = pos[1];
		int right = pos[2];
		int bottom = pos[3];

		final int width = right - left;
		final int height = bottom - top;

		paint.setTextAlign(Paint.Align.CENTER);

		int textSize = justToHeight(paint, height);
		if (text.length() > 3) {
			final int sizeWidth = justToWidth(text.toString(), paint, width);

			if (textSize > sizeWidth)
				textSize = sizeWidth;
		}

		paint.setTextSize(textSize);

		drawText(text, panel, paint, left, top, right, bottom);

	}

	/**
	 * If the fitted font height is under half the box height, splits the characters in half and
	 * redraws each half in half the box, each half refitted on its own. For example, 5 characters
	 * put 2 on the top line and 3 on the bottom.
	 */
	public static void drawTextAutoMutilline(final CharSequence text, final int[] pos, final KeyPanel panel,
			final Paint paint) {
		int left = pos[0];
		int top = pos[1];
		int right = pos[2];
		int bottom = pos[3];

		final int width = right - left;
		final int height = bottom - top;

		paint.setTextAlign(Paint.Align.CENTER);

		int textSize = justToHeight(paint, height);
		if (text.length() > 3) {
			final int sizeWidth = justToWidth(text.toString(), paint, width);
			if (textSize > sizeWidth)
				textSize = sizeWidth;
		}

		paint.setTextSize(textSize);

		final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		final float h = fontMetrics.bottom - fontMetrics.top;

		if (h < height / 2) {
			int[] tempPos = { left, top, right, (bottom + top) / 2 };
			drawText(text.subSequence(0, text.length() / 2), tempPos, panel, paint);
			tempPos = new int[] { left, (bottom + top) / 2, right, bottom };
			drawText(text.subSequence(text.length() / 2, text.length()), tempPos, panel, paint);

		} else
			drawText(text, panel, paint, left, top, right, bottom);

	}

	/**
	 * x is the horizontal centre for CENTER alignment (integer division before the float). The
	 * baseline y works out to the box's vertical midpoint plus a quarter of the font height.
	 */
	private static void drawText(final CharSequence text, final KeyPanel panel, final Paint paint, final int left,
			final int top, final int right, final int bottom) {
		final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		final float h = fontMetrics.bottom - fontMetrics.top;
		final float x = (right + left) / 2;
		final float y = ((top + bottom) + (h / 2)) / 2;

		panel.getCanvas().drawText(text, 0, text.length(), x, y, paint);
	}

	/**
	 * Only an initial seed for both searches, not a limit: the upper bound keeps doubling past it.
	 */
	private static final int MaxFontSize = 500;
	private static int FontSizeForWidth = MaxFontSize;
	private static int FontSizeForHeight = MaxFontSize;

	/**
	 * Same bisection as justToHeight, measured on the summed glyph widths, without a memo; the
	 * result seeds the next call through FontSizeForWidth.
	 */
	public static int justToWidth(final String text, final Paint paint, final int width) {// 根据可用宽度自适应字大小

		int result = 0;
		int mid = FontSizeForWidth;
		int low = 0;
		int heigh = FontSizeForWidth;

		// One buffer reused by every measurement in this search, sized to the character count.
		final float[] widths = new float[text.length()];

		float widthSum;
		{
			heigh = (mid + 1) << 1;
			widthSum = getWidthSum(text, paint, heigh, widths);
			while (width > widthSum) {
				heigh <<= 1;
				widthSum = getWidthSum(text, paint, heigh, widths);
			}
		}

		while (true) {
			widthSum = getWidthSum(text, paint, mid, widths);
			if (width < widthSum)
				heigh = mid;
			else if (width > getWidthSum(text, paint, mid + 1, widths))
				low = mid;
			else {
				result = mid;
				break;
			}
			mid = low + heigh >> 1;
		}

		FontSizeForWidth = result;

		return result;
	}

	/**
	 * 获取字符串的所占宽度
	 */
	public static float getWidthSum(final String text, final Paint paint, final int textSize, final float[] widths) {
		paint.setTextSize(textSize);

		float widthSum = 0F;
		paint.getTextWidths(text, widths);

		for (final float it : widths)
			widthSum += it;

		return widthSum;
	}

	/**
	 * 分别通过height和width调整大小
	 */
	public static int[] zoom(final int[] coordinate, double rate) {

		// rate is the fraction of the size kept. Any rate from 1 up to just under 2 truncates to 1
		// and returns the input array itself.
		if (1 == (int) rate)
			return coordinate;

		int left = coordinate[0];
		int top = coordinate[1];
		int right = coordinate[2];
		int bottom = coordinate[3];

		rate = 1 - rate;

		// Trims half the removed part from each side: width 100 at rate 0.8 gives 10 per side,
		// leaving 80.
		int addForWidth = (int) ((right - left) * rate / 2);
		int addForHeight = (int) ((bottom - top) * rate / 2);

		left += addForWidth;
		right -= addForWidth;
		top += addForHeight;
		bottom -= addForHeight;

		return new int[] { left, top, right, bottom };
	}

	private static final double BOARD_BASE = 3.6288E06;

	/**
	 * Maps values in BOARD_BASE units onto the board. x is offset by the board's left edge, but y
	 * is not offset. For example, doubleArr[0] = BOARD_BASE / 2 on a board 1000 wide at left 20
	 * gives 520.
	 */
	public static int[] getDrawAllRecf(final double[] doubleArr, final PanelHandlerCore core) {
		final KeyPanel panel = core.getThisPanel();
		final int[] intArr = new int[4];
		final double boardWidth = panel.getBoardWidth();
		final double boardWRate = boardWidth / BOARD_BASE;
		final double boardHeight = panel.getBoardHeight();
		final double boardRate = boardHeight / BOARD_BASE;

		intArr[0] = (int) (panel.getBoardLeft() + (doubleArr[0] * boardWRate));
		intArr[1] = (int) (doubleArr[1] * boardRate);
		intArr[2] = (int) (panel.getBoardLeft() + boardWRate * doubleArr[2]);
		intArr[3] = (int) (boardRate * doubleArr[3]);
		return intArr;
	}

	/**
	 * Picks the wallpaper region matching the view's aspect ratio, moved down by v view pixels.
	 * For a 1080x1920 bitmap and a 1080x600 view, vrate is 1.8, so rh = 600, rw = 1080, and v = 0
	 * gives Rect(0, 0, 1080, 600). The bottom stays at rh, so a larger v shortens the region.
	 */
	public static Rect getBackgroundBitmapSrcRectf(float v, Bitmap mWallPaper) {
		float w = mWallPaper.getWidth();
		float h = mWallPaper.getHeight();
		float vw = InformationCenter.viewWidth;
		float vh = InformationCenter.viewHeight;
		float rw = w;
		float rh = h;

		float vrate = vw / vh;
		float rehexpand = (w / vrate);

		if (w / h > vrate) {
			rw = h * vrate;

		} else {
			rh = rehexpand;
		}
		return new Rect(0, (int) ((v / vh) * rh), (int) rw, (int) (rh));
	}

	/*
	 * 对图片进行着色
	 * 
	 * @param b
	 * 
	 * @return 着色后的图片
	 */
	public static Bitmap tranfromTheColorOfBitmap(final Bitmap b, final int color) {

		if (!SQLThemeSeter.isForegroundColorEnableToPicture())// 前景色不应用于图片
			return b;

		final Bitmap sbmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		final int rgb = color & 0xffffff;
		PixelsStructures pixelsStrutures = new PixelsStructures();
		pixelsStrutures.initPixelStructure(new int[] { 1, 1, b.getWidth() - 1, b.getHeight() - 1 }, b);
		pixelsStrutures.getPixels(b);

		int[] pixels = pixelsStrutures.getPixels();

		for (int i = pixels.length; --i >= 0;) {
			int nowColor = pixels[i];
			// Only pixels exactly 0 are skipped. Any other pixel keeps its alpha byte and takes
			// the colour's RGB.
			if (nowColor != 0x00000000) {
				nowColor &= 0xFF000000;
				nowColor |= rgb;
				pixels[i] = nowColor;
			}
		}

		pixelsStrutures.setPixels(pixels);
		pixelsStrutures.setPixels(sbmp);
		b.recycle();
		return sbmp;

	}

	public static RectF positionToRect(int[] position) {
		return new RectF(position[0], position[1], position[2], position[3]);
	}

	@NonNull
	public static Bitmap copyToNewBitmapByWidth(Bitmap originBitmap, int newWidth) {
		int originHeight = originBitmap.getHeight();
		int originWidth = originBitmap.getWidth();
		int newHeight = (int) (newWidth / (originWidth * 1.0 / originHeight));
		int newHeightRate = (int) (newWidth * HeightWidthRate);
		int srcHeight = originHeight;
		int srcWidth = originWidth;
		// 高度不超过宽度的HeightWidthRate倍，超出部分不绘制

		if (newHeight > newHeightRate) {
			newHeight = newHeightRate;
			srcHeight = (int) (originWidth * HeightWidthRate);
		}

		Bitmap bcg = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bcg);
		Rect rectf_src = new Rect(0, 0, srcWidth, srcHeight);
		RectF rectf_dest = new RectF(0, 0, newWidth, newHeight);

		canvas.drawBitmap(originBitmap, rectf_src, rectf_dest, null);
		return bcg;
	}
}
