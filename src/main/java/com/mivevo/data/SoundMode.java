/*
 * Sound choices coded 0 to 3, whose description is a wav file name; toString returns that file
 * name rather than the constant name.
 */
package com.mivevo.data;

public enum SoundMode implements BaseEnum{
	Scan(0,"beep.wav"),Warning(1,"warning.wav"),Repreat(2,"repreat.wav"),Ok(3,"ok.wav");
	 
	int value = 0;
	String desc = "";
	private SoundMode(int value,String desc)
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
