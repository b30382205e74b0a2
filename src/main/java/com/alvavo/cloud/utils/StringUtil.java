/*
 * Null-or-empty checks and extraction of the first http or https URL found in a piece of text.
 */
package com.alvavo.cloud.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字串工具。
 */
public class StringUtil {
    /** 以 http:// 或 https:// 開頭、到空白為止的網址 */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s]+", Pattern.CASE_INSENSITIVE);

    /** null 或空字串 */
    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as non-empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 取出文字中的第一個完整網址（含 http/https），沒有時回傳 ""。
     */
    public static String getCompleteUrl(String text) {
        if (isEmpty(text)) {
            return "";
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        // find returns the first match anywhere in the text; the match runs to the next
        // whitespace, so punctuation right after a URL, such as a closing period, is included.
        return matcher.find() ? matcher.group() : "";
    }
}
