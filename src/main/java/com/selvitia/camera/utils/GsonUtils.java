package com.selvitia.camera.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName GsonUtils
 * @Description Gson相关的Util
 */
public class GsonUtils {

    /**
     * 将集合数据转为json字符串
     *
     * @param list 数据集合
     * @param <T>
     * @return
     */
    public static <T> String listToJson(List<T> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * 解析json数组为集合
     *
     * @param json
     * @param cls  集合Bean类型
     * @param <T>
     * @return
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        // Builds a List<cls> type at runtime, since List<T> alone is erased and Gson would
        // otherwise produce generic maps.
        Type type = TypeToken.getParameterized(List.class, cls).getType();
        // Returns null for null or empty json and throws on malformed json.
        return gson.fromJson(json, type);
    }
}
