// Stand-in for the pull-to-refresh library (com.scwang.smartrefresh.layout), which is not served.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed, boolean success);
}
