/*
 * Result-returning work that may throw, paired with a doException failure callback.
 */
package com.mivevo.data;

/**
 * 一般有返回值的操作
 * 
 */
public interface Func {
	
	Object run() throws Exception;
	
	void doException(Exception ex);
}
