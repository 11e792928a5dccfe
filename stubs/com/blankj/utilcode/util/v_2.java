// Stand-in for AndroidUtilCode's RegexUtils under its renamed name v_2.
package com.blankj.utilcode.util;

import android.util.Patterns;

public class v_2 {
    /** Renamed isEmail. */
    public static boolean a(CharSequence input) {
        return input != null && input.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }
}
