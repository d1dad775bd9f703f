/*
 * Download method choices, each pairing an integer code 0 to 2 with a description that toString
 * also returns.
 */
package com.mivevo.data;

public enum DownLoadType implements BaseEnum{
	Inside(0,"原方式"),Brower(1,"Brower"),Http(2,"Http");
	 
	int value = 0;
	String desc = "";
	private DownLoadType(int value,String desc)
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
