// Stand-in for the native EPUB engine's settings map (not served): string keys and values with typed accessors.
package com.jd.read.engine.jni;

public class Properties extends java.util.Properties {

    /** Sets the key only when it has no value yet. */
    public void applyDefault(String key, String value) {
        if (getProperty(key) == null) {
            setProperty(key, value);
        }
    }

    public void applyDefault(String key, int value) {
        applyDefault(key, String.valueOf(value));
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setInt(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    public boolean getBool(String key, boolean defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
