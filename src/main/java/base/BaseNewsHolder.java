/*
 * Base for one row type of a multi-type list: subclasses give the layout, the view type and the
 * data binding, while the adapter sets the context and calls bind.
 */
package base;

import android.content.Context;

import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder;

import feed.FeedItem;

/**
 * 多类型列表中一种行的提供者：布局、类型、绑定与点击（由 MultipleItemRvAdapter 调用）
 */
public abstract class BaseNewsHolder {

    /**
     * Null until the adapter sets it.
     */
    private Context context;

    /** 列表所在的 Context，适配器创建行时设置 */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 行布局 */
    public abstract int getLayoutId();

    /** 该提供者负责的 viewType */
    public abstract int getItemType();

    /** 把数据填到行上 */
    public abstract void setData(BaseViewHolder helper, FeedItem item);

    public void bind(BaseViewHolder holder, Object item, int position) {
        // Items must be FeedItem; any other item fails here with ClassCastException.
        setData(holder, (FeedItem) item);
    }

    /** 整行点击，默认不处理 */
    public void onItemClick(BaseViewHolder holder, Object item, int position) {
    }
}
