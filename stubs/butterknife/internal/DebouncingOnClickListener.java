// Stand-in for butterknife.internal.DebouncingOnClickListener (ButterKnife runtime): handles one
// click per main-loop frame across all such listeners, so a double tap acts once.
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Queued after a handled click; while it waits in the main queue, clicks are dropped. */
    private static final int FRAME_END = 1;

    @Override
    public final void onClick(View v) {
        if (MAIN.hasMessages(FRAME_END)) return;
        MAIN.sendEmptyMessage(FRAME_END);
        doClick(v);
    }

    public abstract void doClick(View v);
}
