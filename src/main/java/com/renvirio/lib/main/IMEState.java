/*
 * Holds one shared input state: a swipe status code, one of the six int constants 0 to 5, plus
 * four boolean flags. PinYinOrBiHuaHandler reaches it through getInstance, sets the status from
 * the first swiped key, and reads the status to decide which keys it accepts and which letters
 * they map to.
 */
package com.renvirio.lib.main;

public class IMEState {
    public static final int  非滑动触发状态    = 0;
    public static final int  声母滑动触发状态    = 1;
    public static final int  一级韵母滑动触发状态 = 2;
    public static final int  二级韵母滑动触发状态 = 3;
    public static final int  三级韵母滑动触发状态 = 4;
    public static final int  声韵连滑触发状态    = 5;

    /**
     * getInstance returns this one object, so every caller reads and writes the same status and
     * flags.
     */
    public  static IMEState instance = new IMEState();

    private int status       = 非滑动触发状态;
    private boolean combine  = false;

    private boolean inputing = false;
    private boolean shengToYun = false;
    private boolean yunSuitToSheng = true;

    public static IMEState getInstance() {
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCombine() {
        return combine;
    }

    public void setIsCombine(boolean combine) {
        this.combine = combine;
    }

    public boolean isInputing() {
        return inputing;
    }

    public void setIsInputing(boolean inputing) {
        this.inputing = inputing;
    }

    public boolean isShengToYun() {
        return shengToYun;
    }

    public void setIsShengToYun(boolean shengToYun) {
        this.shengToYun = shengToYun;
    }

    public boolean isYunSuitToSheng() {
        return yunSuitToSheng;
    }

    public void setIsYunSuitToSheng(boolean yunSuitToSheng) {
        this.yunSuitToSheng = yunSuitToSheng;
    }

    /**
     * True for the four statuses valued 2 to 5, and false for 0, 1 or any other int;
     * analysisKeysMeans uses it to choose between 'n' or 'g' and the key's own letter.
     */
    static boolean isYunMuStatus(int status){
        if (status == 一级韵母滑动触发状态 || status == 三级韵母滑动触发状态 || status == 二级韵母滑动触发状态 ||status == 声韵连滑触发状态) {
            return true;
        } else {
            return false;
        }
    }
}
