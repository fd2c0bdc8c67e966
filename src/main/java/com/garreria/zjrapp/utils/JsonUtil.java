package com.garreria.zjrapp.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JsonUtil {

    /**
     * The map as compact JSON text, e.g. {"a":1,"b":"x"}.
     */
    public static String toJson(Map<String, ?> map) {
        // Null values are left out by default: {"a":1,"b":null} becomes {"a":1}.
        return JSON.toJSONString(map);
    }
}
