/*
 * Result-returning work that reports progress through a ProgressInfo and handles its own failures.
 */
package com.mivevo.data;

/**
 * 带进度返回值的任务
 * 
 *
 */
public interface ProgressFunc {
	Object run(ProgressInfo process)  throws Exception ;
	void doException(Exception ex);
}
