/*
 * Wraps one named private SharedPreferences file and a single Editor created with it. Each read or
 * write picks the typed getter or putter from the runtime type of the value passed in. Every write
 * is committed immediately.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefsStore {

    public String prefsName="my_sp";

    /**
     * Each method checks both fields and returns early, or returns null or false, when either is
     * null.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;


    public PrefsStore(Context mContext, String prefsName) {
        this.prefsName=prefsName;
        prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    public boolean contains(Context mContext,String key) {
        if (prefs == null || editor == null)
            return false;
        return prefs.contains(key);
    }

    /**
     * The type of defaultObject selects the getter, so get(ctx, "n", 0) reads an int and get(ctx,
     * "n", 0L) reads a long. A null default, or any type not listed, returns null.
     */
    public Object get(Context mContext, String key, Object defaultObject) {
        if (prefs == null || editor == null)
            return null;

        if (defaultObject instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return  prefs.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return  prefs.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return  prefs.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return  prefs.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Set<?>) {
            return  prefs.getStringSet(key, (Set<String>) defaultObject);
        }

        return null;
    }

    /**
     * Any value that is not a Boolean, Float, Integer, Long or Set is cast to String, so a Double
     * makes the cast throw ClassCastException, and null goes to putString as a null String.
     */
    public void put(Context mContext, String key, Object object) {
        if (prefs == null || editor == null)
            return;

        if (object instanceof Boolean) {
            // commit writes to storage synchronously before returning.
            editor.putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object).commit();
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object).commit();
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object).commit();
        }else if (object instanceof Set<?>) {
            editor.putStringSet(key, (Set<String>) object).commit();
        }
        else {
            editor.putString(key, (String) object).commit();
        }
    }

    public void remove(Context mContext, String key) {
        if (prefs == null || editor == null)
            return;
        editor.remove(key).commit();
    }


    /** The same as put. */
    public void save(Context mContext, String key, Object object) {
        put(mContext, key, object);
    }
}
