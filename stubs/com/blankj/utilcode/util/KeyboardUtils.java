// Stand-in for com.blankj.utilcode.util.KeyboardUtils (AndroidUtilCode): shows and hides the soft
// keyboard for a view through InputMethodManager.
package com.blankj.utilcode.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Focuses the view and shows the keyboard for it, once it is in a window. */
    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        Runnable show = () -> {
            InputMethodManager imm = imm(view);
            if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        };
        if (view.isAttachedToWindow()) show.run();
        else view.post(show);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = imm(view);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
