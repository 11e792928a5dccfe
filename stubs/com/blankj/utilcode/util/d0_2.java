// Stand-in for AndroidUtilCode's StringUtils under its renamed name d0_2.
package com.blankj.utilcode.util;

public class d0_2 {
    /** isEmpty: null or of length 0. */
    public static boolean d(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
