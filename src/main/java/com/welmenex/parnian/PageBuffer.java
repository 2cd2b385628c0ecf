package com.welmenex.parnian;

/**
 * A byte buffer with separate read and write cursors. Both start at 0.
 */
class PageBuffer {
	final IndexActivity activity;
	public int readPos;
	public int writePos;
	public byte[] data;
	
	public PageBuffer(IndexActivity activity, int len) {
		this.activity = activity;
		readPos = 0;
		writePos = 0;
		data = new byte[len];
	}
}
