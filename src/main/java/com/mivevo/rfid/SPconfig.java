/*
 * Opens the private preferences file named rfid and keeps it in the instance.
 */
package com.mivevo.rfid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * RFID读写器的配置存储。
 */
public class SPconfig {
	private SharedPreferences mPreferences;

	public SPconfig(Context context) {
		mPreferences = context.getSharedPreferences("rfid", Context.MODE_PRIVATE);
	}
}
