/*
 * States that a footer receives as old and new pairs during pull and load.
 */
package constant;

/**
 * 刷新布局的状态
 */
public enum RefreshState {
    None,
    PullUpToLoad,
    ReleaseToLoad,
    LoadReleased,
    Loading,
    Refreshing
}
