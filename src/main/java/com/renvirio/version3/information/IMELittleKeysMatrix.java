/*
 * Builds and caches the eight small keyboards, indexed 0 to 7, that pop up around a key button.
 * The public getLittleKey reads the pressing button's small-key index and builds that board on
 * first use. It does so through the private getLittleKey, which pairs a space-separated content
 * string with an eight-slot placement mask and hands both to createLittleKeys or
 * createBiHuaLittleKeys. The cache is one static array shared by every caller, so a built board is
 * reused until refreshLittleKey empties it.
 */
package com.renvirio.version3.information;

import android.support.annotation.Nullable;

import com.renvirio.lib.base.UnitStructure;
import com.renvirio.lib.bihua.BiHuaInformation;
import com.renvirio.version3.component.board.LittleBoard;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.LittleNormalBiHuaKeyButton;
import com.renvirio.version3.component.button.LittleNormalKeyButton;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.sql.core.ContentInfo;

/**
 * 本类用于对小键盘的内容进行管理
 * 里面存放了所有的小键盘信息
 * 其中，能够存放8个小键盘
 * 取值范围为0~7
 */
public class IMELittleKeysMatrix {

    //双拼键盘的小键盘
    public static final int 双拼键盘小键盘左 = 0;
    public static final int 双拼键盘小键盘右 = 1;
    //2个小键盘为英语
    public static final int 英语键盘小键盘1 = 2;
    public static final int 英语键盘小键盘2 = 3;
    //旧版双拼键盘的小键盘
    public static final int 旧版双拼键盘小键盘左 = 4;
    public static final int 旧版双拼键盘小键盘右 = 5;
    //笔画小键盘
    public static final int 新布局下笔画小键盘 = 6;
    public static final int 旧布局下笔画小键盘 = 7;

    //小键盘运算顺序
    private static final boolean[] ORDER_BOTTOM = {true, true, true, true, true, false, false, false};
    /**
     * Each mask has eight slots, one per key position, and each has exactly five true entries. So
     * any content paired with a mask must supply at least five space-separated tokens. Slots left
     * false stay null in the built key array.
     */
    private static final boolean[] ORDER_LEFT = {false, true, true, false, true, false, true, true};
    private static final boolean[] ORDER_RIGHT = {true, true, false, true, false, true, true, false};

    //小键盘矩阵
    private static LittleBoard[] littleBoards = new LittleBoard[8];

    //通过key获取对应的小键盘组
    private static KeyButton[] getLittleKey(int key) {
        // Any index outside 0 to 7 falls to the default branch and yields null instead of a key
        // array.
        switch (key) {
            case 双拼键盘小键盘左:
                return createLittleKeys(ContentInfo.CHINESE_LITTLEKEYS_LEFT, ORDER_BOTTOM);
            case 双拼键盘小键盘右:
                return createLittleKeys(ContentInfo.CHINESE_LITTLEKEYS_RIGHT, ORDER_BOTTOM);
            case 英语键盘小键盘1:
                return createLittleKeys(ContentInfo.ENGLISH_LITTLEKEYS_LEFT, ORDER_BOTTOM);
            case 英语键盘小键盘2:
                return createLittleKeys(ContentInfo.ENGLISH_LITTLEKEYS_RIGHT, ORDER_BOTTOM);
            case 旧版双拼键盘小键盘左:
                return createLittleKeys(ContentInfo.CHINESE_LITTLEKEYS_LEFT, ORDER_LEFT);
            case 旧版双拼键盘小键盘右:
                return createLittleKeys(ContentInfo.CHINESE_LITTLEKEYS_RIGHT, ORDER_RIGHT);
            case 新布局下笔画小键盘:
                return createBiHuaLittleKeys(ContentInfo.CHINESE_BIHUA_LITTLEKEYS_NEW
                        , ORDER_LEFT);
            case 旧布局下笔画小键盘:
                return createBiHuaLittleKeys(ContentInfo.CHINESE_BIHUA_LITTLEKEYS_OLD
                        , ORDER_BOTTOM);
            default:
                return null;
        }
    }

    /**
     * 生成对应的小键盘组
     *
     * @param ci        信息内容
     * @param isInOrder 数组映射
     * @return KeyButton[]
     */
    private static KeyButton[] createBiHuaLittleKeys(ContentInfo ci, boolean[] isInOrder) {
        // The array length matches the mask length. j advances only on true slots, so tokens fill
        // the true positions in order and false positions stay null.
        KeyButton[] k = new KeyButton[8];
        String[] s = ci.getContent().split(" ");
        int j = 0;
        for (int i = 0; i < isInOrder.length; i++) {
            if (isInOrder[i]) {
                // Every token must match the name of an entry in BiHuaInformation.BIHUA_STRUCTRUE,
                // because the looked-up structure is dereferenced right away. Fewer tokens than
                // true slots throws ArrayIndexOutOfBoundsException.
                UnitStructure us =getRightBiHuaStructure(s[j++]);
                k[i] = new LittleNormalBiHuaKeyButton(us.getName(),
                        us.getName(),InformationCenter.SMALLKEYS_ALLOW,us);
            }
        }
        return k;
    }

    /**
     * 从笔画信息库中获取对应的笔画信息
     * @param s 笔画名称
     * @return 对应的笔画信息，找不到时为null
     */
    @Nullable
    private static UnitStructure getRightBiHuaStructure(String s) {
        // Linear scan in which the first entry whose name equals the token wins.
        for (UnitStructure us : BiHuaInformation.BIHUA_STRUCTRUE){
            if (s.equals(us.getName())){
                return us;
            }
        }
        return null;
    }

    /**
     * 生成对应的小键盘组
     *
     * @param contentInfo 信息内容
     * @param IsInOrder   数组映射
     * @return KeyButton[]
     */
    private static KeyButton[] createLittleKeys(ContentInfo contentInfo, boolean[] IsInOrder) {
        String[] s = contentInfo.getContent().split(" ");
        KeyButton[] tKey = new KeyButton[8];
        int j = 0;
        for (int i = 0; i < IsInOrder.length; i++) {
            if (IsInOrder[i]) {
                // Java evaluates arguments left to right, so s[j] and s[j++] read the same token
                // and j increments once per key. With tokens "a b c d e" and ORDER_RIGHT, slots 0,
                // 1, 3, 5 and 6 get a, b, c, d and e.
                tKey[i] = new LittleNormalKeyButton(s[j], s[j++], InformationCenter.SMALLKEYS_ALLOW,
                        5101);
            }
        }
        return tKey;
    }

    public static LittleBoard getLittleKey(PanelHandlerCore phc,
                                           LittleNormalKeyButton littleNormalKeyButton) {
        // The button's index is used directly as an array subscript, so it must lie in 0 to 7 or
        // the access throws.
        int key = littleNormalKeyButton.getSmallKeysIndex();
        // The board for an index is built only once. Later calls reuse it until refreshLittleKey
        // clears the cache.
        if (littleBoards[key] == null) {
            littleBoards[key] = new LittleBoard(phc,littleNormalKeyButton, getLittleKey(key));
        }
        // Runs on every call, including for a cached board, so the board always centers on the
        // button that asked for it most recently.
        littleBoards[key].setCenterButton(littleNormalKeyButton);
        return littleBoards[key];
    }

    /**
     * 小键盘矩阵统一刷新掉
     */
    public static void refreshLittleKey() {
        // Clears all eight slots, so the next lookup for each index rebuilds its keys from the
        // current ContentInfo content.
        for (int i = 0; i < littleBoards.length; i++) {
            littleBoards[i] = null;
        }
    }
}
