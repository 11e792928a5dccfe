// Stand-in for com.blankj.utilcode.util.StringUtils (AndroidUtilCode).
package com.blankj.utilcode.util;

public class StringUtils {
    /** Null or of length 0. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
