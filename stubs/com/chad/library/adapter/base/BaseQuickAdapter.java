// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): one-layout adapter with item/child clicks and an empty view.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x00000555;
    private final int layoutResId;
    protected List<T> mData;
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        if (emptyLayout != null && mData.size() == 1) notifyDataSetChanged();
        else notifyItemInserted(position);
    }

    public void remove(int position) {
        mData.remove(position);
        if (showsEmpty()) {
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void setEmptyView(View emptyView) {
        boolean insert = emptyLayout == null;
        if (insert) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(lp == null ? -1 : lp.width, lp == null ? -1 : lp.height));
        }
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        if (insert && showsEmpty()) notifyItemInserted(0);
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    private boolean showsEmpty() {
        return emptyLayout != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_VIEW : 0;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) return (K) new BaseViewHolder(emptyLayout, this);
        // Always builds a plain BaseViewHolder cast to K; the library creates an instance of the
        // subclass K, so an adapter declared with its own holder type fails here.
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false), this);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(this, v, holder.getLayoutPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() != EMPTY_VIEW) convert(holder, mData.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
