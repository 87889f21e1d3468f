package com.common.text.base.util;

/**
 * 文本检查
 */
public class TextChecker {

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        // Whitespace-only text is not empty.
        return text == null || text.length() == 0;
    }
}
