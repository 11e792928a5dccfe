// Stand-in for AndroidUtilCode's LogUtils under its renamed name r_2: the same logger.
package com.blankj.utilcode.util;

public class r_2 extends LogUtils {
}
