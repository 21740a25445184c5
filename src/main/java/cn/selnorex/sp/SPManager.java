package cn.selnorex.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selnorex.presenter.PresenterAppContext;

/**
 * The app's single SharedPreferences store. PSP keeps its typed settings in the same file,
 * so a key written through one is read back through the other.
 */
public enum SPManager {
    INSTANCE;

    public static final String SP_NAME = "selnorex_config";

    /** Sentinel for "no int value". */
    public static final int DEFAULT_INT_VALUE = -1;

    public SharedPreferences getSharedPreferences() {
        Context context = PresenterAppContext.INSTANCE.getContext();
        if (context == null) {
            throw new IllegalStateException("PresenterAppContext.setContext has not been called");
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads key as the type of defValue; defValue is returned when the key is absent.
     */
    public Object getSPValue(String key, Object defValue) {
        SharedPreferences sp = getSharedPreferences();
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public void setSPValue(String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        put(editor, key, value);
        editor.apply();
    }

    /**
     * Writes value only when key has no value yet.
     */
    public void setDefaultValue(String key, Object value) {
        SharedPreferences sp = getSharedPreferences();
        if (!sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            put(editor, key, value);
            editor.apply();
        }
    }

    public void delSPValue(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
