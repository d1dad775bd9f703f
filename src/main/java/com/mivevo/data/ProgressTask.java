/*
 * Work without a result reporting through a ProgressInfo, with a failure callback.
 */
package com.mivevo.data;

/**
 * 带进度的任务
 * 
 *
 */
public interface ProgressTask {
	void run(ProgressInfo process)  throws Exception ;
	void doException(Exception ex);
}
