package api;

/**
 * 带刷新/加载更多的布局；头部、底部组件在状态变化时收到它
 */
public interface RefreshLayout {
}
