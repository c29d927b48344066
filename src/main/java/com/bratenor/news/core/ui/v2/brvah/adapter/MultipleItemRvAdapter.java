/*
 * Drives a RecyclerView whose rows come from BaseNewsHolder providers registered by view type.
 * Subclasses register providers in registerItemProviders, which finishInitialize runs.
 * finishInitialize must be called before the list first creates or binds rows, because both read
 * providerDelegate. Binding the last row requests more data once, and the loading flag blocks
 * repeats until loadMoreComplete or setNewData clears it. Callers append to the list from
 * getData() and then call loadMoreComplete, which uses notifiedCount to announce just the new
 * rows.
 */
package com.bratenor.news.core.ui.v2.brvah.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import base.BaseNewsHolder;

/**
 * 多类型列表适配器：每种 viewType 由一个注册的 BaseNewsHolder 提供布局与绑定；
 * 绑定到最后一行时触发“加载更多”，数据加到 getData() 后由 loadMoreComplete() 通知列表
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends RecyclerView.Adapter<V> {

    /** 列表到底时请求下一页 */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** 按 viewType 保存行提供者 */
    public static class ProviderDelegate {
        /**
         * Keyed by getItemType(); registering a second provider with the same type replaces the
         * first.
         */
        private final SparseArray<BaseNewsHolder> itemProviders = new SparseArray<>();

        public void registerProvider(BaseNewsHolder provider) {
            itemProviders.put(provider.getItemType(), provider);
        }

        public SparseArray<BaseNewsHolder> getItemProviders() {
            return itemProviders;
        }
    }

    /**
     * Never null, because the constructor and setNewData put an empty ArrayList in place of null.
     * The caller's list is held by reference, so edits through getData() show here.
     */
    private List<T> data;
    private ProviderDelegate providerDelegate;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean enableLoadMore;
    private boolean loading;
    private boolean animationEnable;
    /**
     * The highest layout position already faded in; -1 means none, so row 0 is animated first.
     */
    private int lastAnimatedPosition = -1;
    /** 列表已知的行数；getData() 被直接修改后，loadMoreComplete() 据此通知新增的行 */
    private int notifiedCount;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifiedCount = this.data.size();
    }

    /** 子类构造完成后调用：注册各行提供者 */
    public void finishInitialize() {
        providerDelegate = new ProviderDelegate();
        registerItemProviders();
    }

    protected abstract void registerItemProviders();

    /** 数据对应的 viewType（即负责它的提供者的 getItemType()） */
    protected abstract int getItemViewType(T item);

    public ProviderDelegate getProviderDelegate() {
        return providerDelegate;
    }

    @NonNull
    public List<T> getData() {
        return data;
    }

    public void setData(@NonNull List<T> data) {
        setNewData(data);
    }

    /** 替换全部数据 */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        loading = false;
        lastAnimatedPosition = -1;
        // notifyDataSetChanged below announces every row, so the baseline moves to the new size
        // and a later loadMoreComplete reports only rows added after this.
        notifiedCount = this.data.size();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position < 0 || position >= data.size()) return;
        data.remove(position);
        // Keeps the baseline in step, so a later loadMoreComplete does not mistake this removal
        // for a shrink.
        notifiedCount = data.size();
        notifyItemRemoved(position);
        // Rows after the removed one moved up by one and are rebound. For example, removing
        // position 2 of 10 refreshes positions 2 to 8.
        notifyItemRangeChanged(position, data.size() - position);
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        // Setting a listener also turns load-more on; setEnableLoadMore(false) after this turns it
        // off again.
        this.enableLoadMore = true;
    }

    /** 一次加载更多结束：可再次触发，并通知列表新加到 getData() 的行 */
    public void loadMoreComplete() {
        loading = false;
        int size = data.size();
        // For example, 20 announced rows and 30 now gives notifyItemRangeInserted(20, 10); an
        // equal size notifies nothing.
        if (size > notifiedCount) {
            notifyItemRangeInserted(notifiedCount, size - notifiedCount);
        } else if (size != notifiedCount) {
            notifyDataSetChanged();
        }
        notifiedCount = size;
    }

    public boolean getAnimationEnable() {
        return animationEnable;
    }

    /** 行首次出现时淡入 */
    public void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(data.get(position));
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type with no provider gets an empty placeholder view, and binding then skips it.
        BaseNewsHolder provider = providerDelegate.getItemProviders().get(viewType);
        View view;
        if (provider == null) {
            // 没有提供者的类型不显示
            view = new View(parent.getContext());
        } else {
            provider.setContext(parent.getContext());
            view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
        }
        return (V) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        BaseNewsHolder provider = providerDelegate.getItemProviders().get(holder.getItemViewType());
        if (provider != null) {
            provider.bind(holder, data.get(position), position);
            // The position is read at click time, not at bind time, so a click after inserts or
            // removals reaches the item shown now. A row on its way out gives NO_POSITION and is
            // ignored.
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < data.size()) {
                    provider.onItemClick(holder, data.get(pos), pos);
                }
            });
        }
        // Runs for every bound row, including rows that have no provider.
        autoLoadMore(position);
    }

    private void autoLoadMore(int position) {
        // Fires only when the last row is bound, for example position 19 of 20. An empty list
        // binds no rows, so it never asks for more.
        if (!enableLoadMore || loading || loadMoreListener == null || position < data.size() - 1) return;
        loading = true;
        if (recyclerView != null) {
            // Posted because the listener may change the adapter, and RecyclerView rejects notify
            // calls made while it is binding or laying out.
            recyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
        } else {
            loadMoreListener.onLoadMoreRequested();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull V holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // The last animated position only grows, so scrolling back up shows earlier rows at once
        // instead of fading them in again.
        if (animationEnable && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }
}
