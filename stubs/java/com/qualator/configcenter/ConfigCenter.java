// Stand-in for the app's remote config center: the values come from configcenter.properties on
// the class path (shipped with the stand-ins) instead of the config server. A key that is absent
// there, or whose value cannot be converted, gives null.
package com.qualator.configcenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Properties;

public class ConfigCenter {

    public static final String FILE = "configcenter.properties";

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private final Properties values = new Properties();

    private ConfigCenter() {
        InputStream in = ConfigCenter.class.getClassLoader().getResourceAsStream(FILE);
        if (in == null) {
            return;
        }
        try {
            Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
            values.load(reader);
            reader.close();
        } catch (IOException e) {
            values.clear();
        }
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** The value of the key as the given type (String, Integer, Long, Boolean, Double, Float, or a JSON bean). */
    @SuppressWarnings("unchecked")
    public <T> T getConfigSync(Context context, String key, Class<T> type) {
        String value = key == null ? null : values.getProperty(key);
        if (value == null || type == null) {
            return null;
        }
        value = value.trim();
        try {
            if (type == String.class) {
                return (T) value;
            } else if (type == Integer.class) {
                return (T) Integer.valueOf(value);
            } else if (type == Long.class) {
                return (T) Long.valueOf(value);
            } else if (type == Boolean.class) {
                return (T) Boolean.valueOf(value);
            } else if (type == Double.class) {
                return (T) Double.valueOf(value);
            } else if (type == Float.class) {
                return (T) Float.valueOf(value);
            }
            return JSON.parseObject(value, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Test hook: sets a value in place of the file's (null removes the key). */
    public void setConfig(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }
}
