/*
 * A borderless busy dialog: the constructor inflates the layout, looks up the text view once and
 * keeps it, and setMessage only swaps that text, so it can be called before or while the dialog is
 * shown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

/**
 * A spinner with a line of text, shown while the app is busy. Touches outside do not close it.
 */
public class LoadingDialog extends Dialog {
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        message = findViewById(R.id.loading_message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the text under the spinner; null or empty shows the default text.
     */
    public void setMessage(String msg) {
        message.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.loading_default) : msg);
    }
}
