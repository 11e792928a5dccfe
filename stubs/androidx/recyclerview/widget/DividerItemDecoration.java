// Stand-in for androidx.recyclerview.widget.DividerItemDecoration (AndroidX RecyclerView): only its
// orientation constant, which the app passes to its own LineItemDecoration.
package androidx.recyclerview.widget;

/**
 * Draws no divider here, unlike AndroidX.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = RecyclerView.VERTICAL;
}
