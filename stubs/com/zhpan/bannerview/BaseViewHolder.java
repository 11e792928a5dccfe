// Stand-in for com.zhpan.bannerview.BaseViewHolder (BannerViewPager 3.x, shrunk names): holds one
// page's view; a(id) is findView.
package com.zhpan.bannerview;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder<T> {
    public final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /** findView(id): the view with this id inside the page, cached. */
    @SuppressWarnings("unchecked")
    public <V extends View> V a(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
