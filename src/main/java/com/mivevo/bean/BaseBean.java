/*
 * Serializable base for beans, giving four empty insert, update, replace and delete hooks to
 * override.
 */
package com.mivevo.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public void onInserting() {

	}

	public void onUpdating() {
		
	}
	
	public void onReplacing() {
		
	}
	
	public void onDeleting() {
		
	}
}
