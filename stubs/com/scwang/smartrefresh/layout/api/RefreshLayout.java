// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x): the
// refresh layout as seen by its listener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
