/*
 * Three licence states that the authorization checks report; each carries a numeric value for
 * BaseEnum and a Chinese description that toString returns for display.
 */
package com.mivevo.authorize;

import com.mivevo.data.BaseEnum;

/**
 * 述: 授权类型
 */
public enum AuthorizeType implements BaseEnum {

	/// 已授权
	Authorize(0, "已授权"),
	
	/// 未授权
	UnAuthorize(1,"未授权"),
	
	/// 已过期
	Expired(2,"已过期");
	
	int value = 0;
	String desc = "";
	AuthorizeType(int v, String d){
	   this.value = v;
	   this.desc = d;
	  }
	
	 public String toString() 
	 {
		  return desc;
	 }
	
	public int value(){
	    return this.value;
	}
	
	public String desc() {
		return this.desc;
	}
}
