/*
 * A centred explanation popup: the constructor inflates the card once and keeps its title and text
 * views, the setters fill them in, and show places the window over the activity.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

/**
 * A card with a title and an explanation over the middle of the activity. The close button or a
 * touch outside the card closes it; Back is left to the activity.
 */
public class TipPopup extends PopupWindow {
    private final Activity activity;
    private final TextView title;
    private final TextView content;

    public TipPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_tip, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        View view = getContentView();
        title = view.findViewById(R.id.tip_title);
        content = view.findViewById(R.id.tip_content);
        // A tap on the root view around the card closes the popup, as does the close button.
        view.findViewById(R.id.tip_root).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tip_close).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the popup window also dismiss it; the transparent background leaves only
        // the card visible.
        setOutsideTouchable(true);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void show() {
        // Anchored to the decor view with zero offsets, so it is centred on the activity's window;
        // the activity must be showing.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
