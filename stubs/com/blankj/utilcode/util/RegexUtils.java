// Stand-in for com.blankj.utilcode.util.RegexUtils (AndroidUtilCode).
package com.blankj.utilcode.util;

import android.util.Patterns;

public class RegexUtils {
    /**
     * Android's EMAIL_ADDRESS pattern is used here; the library checks against its own email
     * regex.
     */
    public static boolean isEmail(CharSequence input) {
        return input != null && input.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }
}
