/*
 * Builds the sheet's dialog in init, so init must be called before addItem, setCancelable,
 * setCancelText or show, all of which use the dialog or its views. addItem appends rows in order
 * to the items container and gives each row its zero-based position. That position is what the
 * listener receives. The cancel row only dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

import app.support.DensityUtils;

/**
 * A sheet of choices at the bottom of the screen with a separate cancel row. Built with
 * init(), addItem(...), then show(); picking an item closes the sheet and reports its position.
 */
public class ActionSheetDialog {
    public enum ButtonStyle {
        /**
         * An ARGB colour with full alpha, used as the item's text colour.
         */
        Red(0xFFFF3B30);

        final int color;

        ButtonStyle(int color) {
            this.color = color;
        }
    }

    public interface OnItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;
    private TextView cancel;
    /**
     * Next item position. It also decides whether a divider comes before the new row.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog init() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_sheet);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        items = dialog.findViewById(R.id.action_sheet_items);
        cancel = dialog.findViewById(R.id.action_sheet_cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        return this;
    }

    public ActionSheetDialog addItem(String text, ButtonStyle style, OnItemClickListener listener) {
        // Captured before the increment, so the first item reports 0, the second 1, and so on.
        int which = itemCount++;
        // Dividers go only between items, so n items get n − 1 lines.
        if (which > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE5E5E5);
            items.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setTextColor(style.color);
        item.setOnClickListener(v -> {
            // The sheet is dismissed before the listener runs, and a null listener just closes the
            // sheet.
            dialog.dismiss();
            if (listener != null) listener.onClick(which);
        });
        items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 50)));
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        // One flag controls both the back key and touches outside the sheet.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ActionSheetDialog setCancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
