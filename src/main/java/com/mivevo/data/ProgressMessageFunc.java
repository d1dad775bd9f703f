/*
 * Result-returning work reporting status through a ProgressMessage, with a failure callback.
 */
package com.mivevo.data;

/**
 * 带进度返回值的任务
 * 
 *
 */
public interface ProgressMessageFunc {
	Object run(ProgressMessage process)  throws Exception ;
	void doException(Exception ex);
}
