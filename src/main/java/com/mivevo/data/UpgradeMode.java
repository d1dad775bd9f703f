/*
 * Upgrade policies coded 0 to 3, each with a description; toString returns the description rather
 * than the constant name.
 */
package com.mivevo.data;

public enum UpgradeMode implements BaseEnum{
	None(0,"无"),
	Force(1,"强制"),
	Hint(2,"提醒"),
	Net(3,"网络判断，WIFI强制更新，其他提示");
	 
	int value = 0;
	String desc = "";
	private UpgradeMode(int value,String desc)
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
