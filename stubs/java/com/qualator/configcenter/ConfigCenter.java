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

    /** The value of the key as the given type (read as JSON, so a number for Integer). */
    public <T> T getConfigSync(Context context, String key, Class<T> type) {
        String value = values.getProperty(key);
        if (value == null) {
            return null;
        }
        try {
            return JSON.parseObject(value.trim(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
