// Stand-in for AndroidUtilCode's LogUtils under its renamed name r_2: the same logger.
package com.blankj.utilcode.util;

public class r_2 extends LogUtils {
    /** Renamed iTag: an info log under the given tag. */
    public static void u(String tag, Object... contents) {
        iTag(tag, contents);
    }
}
