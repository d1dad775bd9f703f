/*
 * Lists the three states of a cloud task. Each state has the integer code stored in Mission.Result
 * and a Chinese label, which toString returns.
 */
package com.mivevo.cloudPerform;

import com.mivevo.data.BaseEnum;

/**
 * 功  能：执行结果枚举<br></br>
 */

public enum ActionResult implements BaseEnum {
	/**
	 * 等待执行
	 */
	Wait(0, "等待"),

	/**
	 * 成功
	 */
	Succeed(1, "成功"), 
	
	/**
	 * 失败
	 */
	Fail(2, "失败");
	
	private int value = 0;
	private String desc = "";

	ActionResult(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return desc;
	}
	
	@Override
	public int value() {
		return value;
	}

	@Override
	public String desc() {
		return desc;
	}
}
