/*
 * A two-button prompt: the constructor builds the views and wires both buttons once, and the
 * setters fill in text and reveal the optional parts. setListener may be called at any time before
 * a button is pressed, because the click handlers read the field only when clicked.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

/**
 * A prompt with an optional icon and title, a message and cancel/confirm buttons. Either button
 * closes it and tells the listener which one was pressed.
 */
public class LocationPromptDialog extends Dialog {
    public interface LocationPromptListener {
        void onCancel();

        void onConfirm();
    }

    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final TextView cancel;
    private final TextView confirm;
    /**
     * May stay null, and then both buttons only close the dialog; closing by Back or by dismiss()
     * reaches neither callback.
     */
    private LocationPromptListener listener;

    public LocationPromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location_prompt);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        icon = findViewById(R.id.prompt_icon);
        title = findViewById(R.id.prompt_title);
        message = findViewById(R.id.prompt_message);
        cancel = findViewById(R.id.prompt_cancel);
        confirm = findViewById(R.id.prompt_confirm);
        // The dialog is dismissed before the listener runs, so the listener finds it already
        // closed.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
    }

    /**
     * The title line above the message; hidden until set.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /**
     * The icon stays hidden until a resource is set; no setter hides it again, nor the title.
     */
    public void setIcon(int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setConfirmText(String text) {
        confirm.setText(text);
    }

    public void setListener(LocationPromptListener listener) {
        this.listener = listener;
    }
}
