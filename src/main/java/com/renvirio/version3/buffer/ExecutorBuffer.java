/*
 * Holds the two process-wide single-thread executors that the handlers submit their background
 * work to.
 */
package com.renvirio.version3.buffer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程：数据库写操作在同一个线程中按提交顺序执行，候选词查询在另一个线程中执行，
 * 互不等待。过期的查询由 ControlInfoCenter.ThreadID 自行放弃。
 */
public final class ExecutorBuffer {

	public static final ExecutorService SQLTHREADPOOL_EXECUTOR = Executors.newSingleThreadExecutor();

	public static final ExecutorService WORDTHREADPOOL_EXECUTOR = Executors.newSingleThreadExecutor();
}
