/*
 * Contract for enums exposing an integer value and a description.
 */
package com.mivevo.data;

public interface BaseEnum {
   public int value();
   public  String desc(); 
}
