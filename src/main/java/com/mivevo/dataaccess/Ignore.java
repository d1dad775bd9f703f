/*
 * Combinable bit flags matching the ignore codes, e.g. Select|Update is 5; All is its own bit 32,
 * not 31.
 */
package com.mivevo.dataaccess;

public abstract class Ignore {
		public final static int None = 0;
		
		public final static int Select = 1;
		
		public final static int Insert = 2;
		
		public final static int Update = 4;
		
		public final static int Delete = 8;
		
		public final static int Replace = 16;
		
		public final static int All = 32;
}
