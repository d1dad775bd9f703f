/*
 * Checked exception, created empty, wrapping another exception, or carrying a message.
 */
package com.mivevo.data;

public class BusinessException extends Exception{

	public BusinessException(){
		super();
	}
	
	public BusinessException(Exception ex){
		super(ex);
	}
	
	public BusinessException(String message){
		super(message);
	}
}
