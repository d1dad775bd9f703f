/*
 * Work with no result that may throw, plus a failure callback.
 */
package com.mivevo.data;

/**
 * 无返回值任务
 * 
 *
 */
public interface Task {
	void run()  throws Exception ;
	
	void doException(Exception ex);
}
