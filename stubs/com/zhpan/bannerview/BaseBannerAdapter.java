// Stand-in for com.zhpan.bannerview.BaseBannerAdapter (BannerViewPager 3.x, shrunk names): gives the
// page layout and binds each page; b is bindData(holder, data, position, pageSize).
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {
    protected abstract void b(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
