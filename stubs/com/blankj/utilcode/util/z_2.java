// Stand-in for AndroidUtilCode's ScreenUtils under its renamed name z_2: the same class.
package com.blankj.utilcode.util;

public class z_2 extends ScreenUtils {
}
