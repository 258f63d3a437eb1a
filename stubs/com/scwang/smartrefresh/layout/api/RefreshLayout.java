// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout interface handed to listeners.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();
}
