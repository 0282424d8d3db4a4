/*
 * Holds one trail point and the wall-clock time in milliseconds of its last set call. set returns
 * this, so a pooled instance can be reset and used in one expression.
 */
package com.renvirio.version3.pathpaint;

/**
 * 轨迹上的一个点及其记录时间。KeyPanel 通过对象池循环复用本类的实例，所以需要公开的无参构造函数。
 */
public class TimedPoint {
	public float x;
	public float y;
	/** set 被调用时的时间（毫秒） */
	public long timestamp;

	public TimedPoint set(float x, float y) {
		this.x = x;
		this.y = y;
		this.timestamp = System.currentTimeMillis();
		return this;
	}
}
