package com.zennolix.libs.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson JSON解析工具
 */
public class GsonUtils {

    private static final String TAG = "GsonUtils";

    private static Gson gson = new Gson();

    /**
     * 从JSON字符串解析对象（通过TypeToken）
     *
     * @param str JSON字符串
     * @param type TypeToken类型
     * @param <T> 目标类型
     * @return 解析后的对象
     */
    public static <T> T fromJson(String str, TypeToken<T> type) {
        try {
            return gson.fromJson(str, type.getType());
        } catch (Exception e) {
            com.zennolix.libs.utils.log.Logger.logMessage(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 从JSON字符串解析对象（通过Class）
     *
     * @param str JSON字符串
     * @param clazz Class类
     * @param <T> 目标类型
     * @return 解析后的对象
     */
    public static <T> T fromJson(String str, Class<T> clazz) {
        try {
            return gson.fromJson(str, clazz);
        } catch (Exception e) {
            com.zennolix.libs.utils.log.Logger.logMessage(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 将对象转换为JSON字符串
     *
     * 工作流程：
     *   1. 调用gson.toJson将对象转换为JSON字符串
     *
     * @param src 待转换对象
     * @param <T> 对象类型
     * @return JSON字符串，转换失败返回null
     */
    public static <T> String toJson(T src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            com.zennolix.libs.utils.log.Logger.logMessage(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * The same as fromJson(String, Class): null when the text does not parse.
     */
    public static <T> T toBean(String str, Class<T> clazz) {
        return fromJson(str, clazz);
    }
}
