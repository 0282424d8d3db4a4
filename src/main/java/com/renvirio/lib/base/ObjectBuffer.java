/*
 * Hands out pre-built instances of one class in rotation from a fixed-size array. The array is
 * created lazily using the class's public no-arg constructor. Each buffer registers itself in a
 * static list, so ClearAllObjectBuffer can drop every array at once.
 */
package com.renvirio.lib.base;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ObjectBuffer<T> {

	static List<ObjectBuffer> AllObjectBuffer = new ArrayList<ObjectBuffer>();

	private final Class objectClass;
	private Object[] ObjectArray = null;
	final int objectNumber;
	private volatile int index = 0;

	public ObjectBuffer(Class clazz, int objectNumber) {
		this.objectClass = clazz;
		this.objectNumber = objectNumber;

		AllObjectBuffer.add(this);
	}

	public static void ClearAllObjectBuffer() {
		for (ObjectBuffer ob : AllObjectBuffer) {
			ob.clear();
		}
	}

	private void clear() {
		ObjectArray = null;
	}

	@SuppressWarnings("unchecked")
	private void initObjectArray() {
		index = 0;
		ObjectArray = new Object[objectNumber];
		try {
			Constructor<T> constructor = objectClass.getConstructor();
			for (int i = 0; i < ObjectArray.length; i++) {
				ObjectArray[i] = constructor.newInstance();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void recycle() {
		// Steps back one slot, so the next obtain returns the same object again.
		index--;
	}

	public T obtain() {
		try {
			// The slot is index modulo objectNumber, so with 3 objects successive calls return
			// slots 0, 1, 2, 0 and so on; a null array (first use or after clear) raises the
			// exception that builds it and retries.
			return (T) ObjectArray[index++ % objectNumber];
		} catch (NullPointerException e) {
			initObjectArray();
			return obtain();
		}
	}
}
