/*
 * Keeps one private SharedPreferences file and reads or writes its int values; putInt uses commit,
 * so the write is stored by the time it returns.
 */
package com.cg.cowboy;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private SharedPreferences mSp;

    public SharedPreferencesHelper(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).commit();
    }
}
