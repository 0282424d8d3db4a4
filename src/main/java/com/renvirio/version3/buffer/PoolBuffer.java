/*
 * Hands out a fixed ring of reusable vectors. Each call takes the next slot, wrapping to zero
 * after the last, creates the vector on first use and clears it, so a returned vector is emptied
 * again poolSize calls later.
 */
package com.renvirio.version3.buffer;

import java.util.Vector;

public class PoolBuffer<T> {

	private int poolIndex = 0;
	
	private Vector<T>[] poolBuffer;
	
	public PoolBuffer(int poolSize){
		poolBuffer = new Vector[poolSize];
	}
	
	public Vector<T> getPoolBuffer(){
		if(poolIndex >= poolBuffer.length){
			poolIndex = 0;
		}
		if(poolBuffer[poolIndex] == null){
			poolBuffer[poolIndex] = new Vector<T>();
		}
		poolBuffer[poolIndex].clear();
		return poolBuffer[poolIndex++];
	}
}
