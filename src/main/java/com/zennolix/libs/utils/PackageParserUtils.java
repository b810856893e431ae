package com.zennolix.libs.utils;

import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Method;

/**
 * PackageParser工具类
 *
 * 通过反射调用隐藏的PackageParser API，解析APK文件信息。
 */
public class PackageParserUtils {

    /**
     * 收集APK签名证书
     *
     * 工作流程：
     *   1. 获取PackageParser类的collectCertificates方法
     *   2. 通过反射调用获取签名信息
     *
     * @param packageParser PackageParser实例
     * @param pkg 已解析的Package信息
     * @param origin 标记位
     * @return 反射调用collectCertificates的返回值
     */
    public static boolean collectCertificates(Object packageParser, Object pkg, int origin) {
        try {
            Method method = packageParser.getClass().getDeclaredMethod("collectCertificates", pkg.getClass(), int.class);
            return (Boolean) method.invoke(packageParser, pkg, origin);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 解析APK文件
     *
     * 工作流程：
     *   1. 获取PackageParser类的parsePackage方法
     *   2. 通过反射调用解析APK
     *
     * @param packageParser PackageParser实例
     * @param sourceFile APK文件
     * @param destCodePath 目标代码路径
     * @param metrics DisplayMetrics显示参数
     * @param flags 解析标记位
     * @return 解析后的Package对象，解析失败抛出异常
     */
    public static Object parsePackage(Object packageParser, File sourceFile,
                                      String destCodePath, DisplayMetrics metrics, int flags) {
        try {
            Method method = packageParser.getClass()
                    .getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
            return method.invoke(packageParser, sourceFile, destCodePath, metrics, flags);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
