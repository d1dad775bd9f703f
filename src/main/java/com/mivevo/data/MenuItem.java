/*
 * Named list entry that subclasses make runnable by supplying run, with an optional caller-set tag
 * object carried alongside.
 */
package com.mivevo.data;

/**
 * 列表数据项
 * 
 *
 */
public abstract class MenuItem implements Runnable{
	private String mName;
	private Object mTag;
	public MenuItem(String name){
		mName = name;
	}
	@Override
	public abstract void run();
	public String getName(){
		return mName;
	}
	public Object getTag(){
		return mTag;
	}
	public void setTag(Object tag){
		mTag = tag;
	}
}
