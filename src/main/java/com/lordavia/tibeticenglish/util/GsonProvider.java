package com.lordavia.tibeticenglish.util;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * The app's one shared Gson. Fields keep an "m" prefix (mDst, mTrans_result) while the JSON keys
 * don't (dst, trans_result), so a leading "m" before a capital is left out of the key.
 */
public class GsonProvider {
    /**
     * Built once and shared. Every caller gets the same naming rule.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    String name = field.getName();
                    // Needs a capital after the "m": "mDst" gives "dst", "mTrans_result" gives
                    // "trans_result", but "mode" and "m" stay as they are.
                    if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
                        return Character.toLowerCase(name.charAt(1)) + name.substring(2);
                    }
                    return name;
                }
            })
            .create();

    public static Gson getGson() {
        return GSON;
    }
}
