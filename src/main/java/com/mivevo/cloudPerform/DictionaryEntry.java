/*
 * Holds one key and untyped value from a Mission's Params, serialized as _key and _value.
 */
package com.mivevo.cloudPerform;

/**
 * 功  能：类。Mission中参数集合的Item对象<br></br>
 */

public class DictionaryEntry {
	public DictionaryEntry(){}
	public DictionaryEntry(String key, Object value){
		this._key = key;
		this._value = value;
	}
	public String _key;
	public Object _value;
}
