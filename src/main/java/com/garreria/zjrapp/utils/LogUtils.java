/*
 * Writes Android log lines that are prefixed with the calling method and line number, and
 * pretty-prints JSON inside a drawn box. Nothing is logged unless the public enabled flag is set
 * to true. Each log call fills the shared static caller fields from a fresh stack trace and then
 * builds the message from them, so those fields hold only the latest caller. printJson parses its
 * input, indents it and frames it with horizontal lines, then sends the text in pieces of at most
 * MAX_LOG_LENGTH characters.
 */
package com.garreria.zjrapp.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
    private LogUtils() {
    }

    private static final int DEFAULT_LEVEL = 1;
    private static final char BOX_TOP_LEFT = '╔';                           // top left corner
    private static final char BOX_BOTTOM_LEFT = '╚';                        // bottom left corner
    private static final char BOX_MIDDLE_LEFT = '╟';                        // middle left tee
    private static final char BOX_VERTICAL = '║';                            // vertical line
    private static final char BOX_HORIZONTAL = '═';
    private static final String DOUBLE_LINE = "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
    private static final String SINGLE_LINE = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
    /**
     * Longest string that printChunks passes to a single Log.d call. For example, 9000 characters
     * go out as pieces of 4000, 4000 and 1000.
     */
    private static final int MAX_LOG_LENGTH = 4000;
    /**
     * Off by default. Callers switch logging on by assigning this public field directly, and every
     * log method checks it through isEnabled before doing any work.
     */
    public static boolean enabled = false;
    /**
     * Scratch fields that updateCallerInfo rewrites just before each message is built, so they
     * describe only the most recent log call.
     */
    static String callerFile;
    static String callerMethod;
    static int callerLine;

    /**
     *
     * 获取是否正在输出log
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 格式化相关信息
     */
    private static String buildMessage(String msg) {
        StringBuffer buffer = new StringBuffer();
        // Produces text such as "[onCreate:42]message". The file name is left out of the text
        // because it is used as the log tag instead.
        buffer.append("[").append(callerMethod).append(":").append(callerLine).append("]").append(msg);
        return buffer.toString();
    }

    /**
     * 更新当前日志输出所在文件和行数
     */
    private static void updateCallerInfo(StackTraceElement[] trace) {
        // Index 0 is the public log method that created the Throwable, and index 1 is its caller.
        // Calling this through an extra helper method would shift the frames and report the wrong
        // caller.
        callerFile = trace[1].getFileName();
        callerMethod = trace[1].getMethodName();
        callerLine = trace[1].getLineNumber();
    }

    /**
     * 打印ERROR级别的log
     */
    public static void logError(String msg){
        if(isEnabled()){
            // The Throwable has to be created here, inside the public method, so that frame 1 of
            // its trace is the code that called logError.
            updateCallerInfo(new Throwable().getStackTrace());
            android.util.Log.e(callerFile, buildMessage(msg));

        }
    }

    /**
     * 打印INFO级别的log
     */
    public static void logInfo(String msg){
        if(isEnabled()){
            updateCallerInfo(new Throwable().getStackTrace());
            android.util.Log.i(callerFile, buildMessage(msg));

        }
    }

    /**
     * 打印DEBUG级别的log
     */
    public static void logDebug(String msg){
        if(isEnabled()){
            updateCallerInfo(new Throwable().getStackTrace());
            android.util.Log.d(callerFile, buildMessage(msg));

        }
    }

    /**
     * 打印VERBOSE级别的log
     */
    public static void logVerbose(String msg){
        if(isEnabled()){
            updateCallerInfo(new Throwable().getStackTrace());
            android.util.Log.v(callerFile,  buildMessage(msg));

        }
    }

    /**
     * 打印WARNING级别的log
     */
    public static void logWarn(String msg){
        if(isEnabled()){
            updateCallerInfo(new Throwable().getStackTrace());
            android.util.Log.w(callerFile,  buildMessage(msg));

        }
    }

    /**
     * 打印WTF(What a Terrible Failure)级别的log
     */
    public static void logWtf(String msg){
        if(isEnabled()){
            updateCallerInfo(new Throwable().getStackTrace());
            android.util.Log.wtf(callerFile,  buildMessage(msg));

        }
    }

    /**
     * 获取请求参数的键值对
     */
    public static String formatPairs(String... params){
        // Treats the arguments as key, value pairs: the 1st, 3rd and later odd positions open
        // "(key:" and the even positions close "value) ". For example, ("a","1","b","2") gives
        // "(a:1) (b:2) ". An odd count leaves the last pair open, as in "(a:1) (b:". Null or no
        // arguments give "".
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if ((i + 1) % 2 != 0) {
                    sb.append("(").append(params[i]).append(":");
                } else {
                    sb.append(params[i]).append(") ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 格式化JSON并输出日志
     */
    public static void printJson(String tag, Object json) {
        if (isEnabled()) {
            updateCallerInfo(new Throwable().getStackTrace());
            // json.toString() is called inside parseJson, so strings and org.json objects both
            // work, but json must not be null.
            Object jsonObject = parseJson(json);
            if (jsonObject != null) {
                try {
                    if (jsonObject instanceof JSONObject) {
                        // toString(2) indents each nesting level by two spaces. If it throws, the
                        // catch prints the raw input unformatted.
                        final String message = ((JSONObject) jsonObject).toString(2);
                        printBox(tag, message);
                    } else if (jsonObject instanceof JSONArray) {
                        String message = ((JSONArray) jsonObject).toString(2);
                        printBox(tag, message);
                    } else {
                        printBox(tag, json);
                    }
                } catch (JSONException e) {
                    printBox(tag, json);
                }
            } else {
                // Input that is neither a JSON object nor, on API 19 and up, a JSON array is
                // printed as is.
                printBox(tag, json);
            }

        }
    }

    /**
     * Returns a JSONObject, a JSONArray or null. The array attempt runs only on API 19 and up;
     * below that, non-object input yields null.
     */
    private static Object parseJson(Object json) {
        Object jsonObject = null;
        try {
            jsonObject = new JSONObject(json.toString());
        } catch (JSONException ex) {
            // not a json
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    jsonObject = new JSONArray(json.toString());
                }
            } catch (JSONException exc) {
                // not a json
            }
        }
        return jsonObject;
    }

    private static void printBox(String tag, Object json) {
        // The tag, padded with one space on each side, sits between two 30-character runs of
        // BOX_HORIZONTAL. The bottom line is 60 + name.length() long so it matches the top; tag
        // "resp" gives a top and a bottom of 66 characters.
        final String name = " " + tag + " ";
        printChunks(" ", buildLine(30) + name + buildLine(30));   //top border
        String jsonStr = json + "";
        printChunks(" ", jsonStr);
        printChunks(" ", buildLine(60 + name.length()));         //bottom border
        // A final line holding one space leaves a gap below the box in the log.
        printChunks(" ", " ");
    }

    private static String buildLine(int length) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            builder.append(BOX_HORIZONTAL);
        }
        return builder.toString();
    }

   private static void printChunks(String tag, String msg) {

        if (msg.length() <= MAX_LOG_LENGTH) {
            // Box output passes tag " ", which trim() makes empty, so every piece is written under
            // the tag "Logger" rather than the caller's file name.
            Log.d(TextUtils.isEmpty(tag.trim()) ? "Logger" : tag, msg);
            return;
        }

        // Splits by character count, not by line, so one JSON line can be cut across two entries.
        // count keeps the last slice inside the string.
        for (int i = 0; i < msg.length(); i += MAX_LOG_LENGTH) {
            int count = Math.min(msg.length() - i, MAX_LOG_LENGTH);
            Log.d(TextUtils.isEmpty(tag.trim()) ? "Logger" : tag, msg.substring(i, count + i));
        }
    }

}
