/*
 * Swallows log messages: log has an empty body, so nothing is written.
 */
package com.dy.yirenyibang.utils;

public class LogUtil {

    // 日志输出已关闭
    public static void log(String message){
    }
}
