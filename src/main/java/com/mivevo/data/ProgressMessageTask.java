/*
 * Work without a result reporting through a ProgressMessage, with a failure callback.
 */
package com.mivevo.data;

/**
 * 带进度的任务
 * 
 *
 */
public interface ProgressMessageTask {
	void run(ProgressMessage process)  throws Exception ;
	void doException(Exception ex);
}
