/*
 * Static, process-wide holder for the main thread id, a counter that goes up on each reload
 * broadcast, and a flag that says whether the whole UI should be redrawn. All state is in static
 * fields, so every caller in the process sees the same values. A caller can keep the value from
 * getReloadID and later compare it with the current one to tell whether broadReload ran in
 * between.
 */
package com.renvirio.version3.information;

/**
 * 本类保存了主线程的id与一些需要标记线程处理顺序的关键线程ID
 */
public final class ControlInfoCenter {
    /**
     * 主线程id
     */
    private static long mainThreadID;
    public static volatile int ThreadID = 0;
    /**
     * 重加载id，每次广播重加载时自增一
     */
    private static volatile int ReloadID = 0;
    /**
     * 是否将整个UI都进行重绘
     * 默认为true
     */
    private static boolean isRefreshAllAboutUI = true;

    public static long getMainThreadID() {
        return mainThreadID;
    }

    public static void setMainThreadID(long mainThreadID) {
        ControlInfoCenter.mainThreadID = mainThreadID;
    }

    public static int getReloadID() {
        return ReloadID;
    }
    public static void broadReload() {
    	// After Integer.MAX_VALUE calls the counter wraps to Integer.MIN_VALUE, so stored IDs
    	// should be compared for equality, not for which one is larger.
    	ReloadID++;
    }

    public static boolean isRefreshAllAboutUI() {
        return isRefreshAllAboutUI;
    }

    public static void setIsRefreshAllAboutUI(boolean isRefreshAllAboutUI) {
        ControlInfoCenter.isRefreshAllAboutUI = isRefreshAllAboutUI;
    }


}
