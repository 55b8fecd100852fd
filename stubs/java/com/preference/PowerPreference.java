// Stand-in for PowerPreference (not available here): stores strings in the app's default SharedPreferences file.
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerPreference {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PowerPreference getDefaultFile() {
        return new PowerPreference();
    }

    public void setString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    private SharedPreferences preferences() {
        return appContext.getSharedPreferences(appContext.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }
}
