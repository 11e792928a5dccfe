/*
 * A single-column chooser at the bottom of the screen. setItems turns the items into the wheel's
 * labels over the range 0 to n-1, setSelectedOption moves the wheel, and confirm reports the
 * wheel's value, which is the item's index. Call setItems before setSelectedOption, since the
 * position is taken within the current range.
 */
package picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

import java.util.List;

/**
 * A wheel of options at the bottom of the screen with cancel and confirm above it. Confirm closes
 * it and reports the chosen position; this picker has one column, so second and third are -1.
 */
public class OptionPickerDialog<T> extends Dialog {
    public interface OnOptionSelectListener {
        void onOptionSelected(int first, int second, int third);
    }

    private final NumberPicker wheel;
    private final TextView cancel;
    private final TextView confirm;
    private OnOptionSelectListener listener;

    public OptionPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option_picker);
        Window window = getWindow();
        // Bottom gravity with full width and wrapped height places the picker along the bottom
        // edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheel = findViewById(R.id.option_wheel);
        // The list stops at its first and last option instead of cycling round.
        wheel.setWrapSelectorWheel(false);
        cancel = findViewById(R.id.option_cancel);
        confirm = findViewById(R.id.option_confirm);
        // Cancel closes the dialog without calling the listener, as do Back and other dismissals.
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onOptionSelected(wheel.getValue(), -1, -1);
        });
    }

    /**
     * The options, shown by their toString().
     */
    public void setItems(List<T> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        // Names are cleared before the range changes and set again after it, so the array always
        // has exactly one entry per value: 3 items give the range 0 to 2 and 3 names.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty list leaves the range 0 to 0 with no names, so the wheel shows 0 and confirm
        // reports 0.
        wheel.setMaxValue(Math.max(names.length - 1, 0));
        wheel.setDisplayedValues(names.length > 0 ? names : null);
    }

    public void setSelectedOption(int position) {
        wheel.setValue(position);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setConfirmText(String text) {
        confirm.setText(text);
    }

    /**
     * The colour of the cancel and confirm texts.
     */
    public void setColor(int color) {
        cancel.setTextColor(color);
        confirm.setTextColor(color);
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }
}
