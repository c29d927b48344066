/*
 * Contract through which a refresh layout drives its load-more footer: the layout reports state
 * changes and the end of each load, sets colours, and marks when no more data remains.
 */
package api;

import constant.RefreshState;

/**
 * 加载更多的底部组件
 */
public interface RefreshFooter {

    /** 加载结束；返回结束提示停留的毫秒数 */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    /** 标记没有更多数据 */
    boolean setNoMoreData(boolean noMoreData);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** [背景色, 强调色] */
    void setPrimaryColors(int... colors);
}
