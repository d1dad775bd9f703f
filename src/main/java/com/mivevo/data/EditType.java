/*
 * Editing modes with codes 1 to 3 and descriptions; toString returns the description rather than
 * the constant name.
 */
package com.mivevo.data;

public enum EditType implements BaseEnum{
	Edit(1,"编辑"),New(2,"新增"),Viewer(3,"查看");
	 
	int value = 0;
	String desc = "";
	private EditType(int value,String desc)
	{
		this.value = value;
		this.desc = desc;
	}
	@Override
	public String toString(){
		return this.desc;
	}
	
	@Override
	public int value() {
		 return this.value;
	}
	@Override
	public String desc() {
		return this.desc;
	}
}
