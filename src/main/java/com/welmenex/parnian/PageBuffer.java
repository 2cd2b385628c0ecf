package com.welmenex.parnian;

/**
 * One index entry: its title bytes, the page it opens, and the child index it opens instead when
 * childIndex is not 0. Both numbers start at 0.
 */
class PageBuffer {
	final IndexActivity activity;
	public int childIndex;
	public int pageNumber;
	public byte[] data;
	
	public PageBuffer(IndexActivity activity, int len) {
		this.activity = activity;
		childIndex = 0;
		pageNumber = 0;
		data = new byte[len];
	}
}
