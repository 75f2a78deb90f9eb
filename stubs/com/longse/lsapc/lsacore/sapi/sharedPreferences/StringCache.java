// Stand-in for the maker's core library: string values kept in the app's SharedPreferences.
package com.longse.lsapc.lsacore.sapi.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.longse.lsapc.lsacore.BitdogInterface;

public class StringCache {
    private static final StringCache INSTANCE = new StringCache();

    public static StringCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BitdogInterface.getInstance().getApplicationContext()
                .getSharedPreferences("string_cache", Context.MODE_PRIVATE);
    }

    public void addCache(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String queryCache(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
