/*
 * Provides one shared wrapper over the private preference file share_preferences, with typed
 * readers and a single writer that picks the setter by the value's runtime type.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.dc.battery.monitor2.app.MyApp;

public class SharedPrefs {
    private final SharedPreferences prefs;
    private static SharedPrefs instance;

    private SharedPrefs() {
        prefs = MyApp.getInstance().getSharedPreferences("share_preferences", Context.MODE_PRIVATE);
    }

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("share_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Whichever getInstance call runs first creates the instance; a context passed afterwards is
     * ignored.
     */
    public static SharedPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each reader returns defValue when the key is absent; reading a key stored under another type
     * throws ClassCastException from SharedPreferences.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {

        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {

        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {

        return prefs.getString(key, defValue);
    }

    /**
     * Each call opens its own editor and applies asynchronously, so readers see the value at once
     * while the disk write happens later. Null, or any type other than Integer, String, Long,
     * Float and Boolean, is ignored without error.
     */
    public void putValue(String key, Object value) {
        if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof String) {
            prefs.edit().putString(key, (String) value).apply();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Float) {
            prefs.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        }
    }

}
