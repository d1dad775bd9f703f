/*
 * Callback run once work completes, receiving the result as an untyped object.
 */
package com.mivevo.data;

/**
 * 完成后执行的操作
 * 
 *
 */
public interface Completed {
	void run(Object data);
}
