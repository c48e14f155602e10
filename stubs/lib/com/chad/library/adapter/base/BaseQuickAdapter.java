// Stand-in for BaseRecyclerViewAdapterHelper: adapter with an optional header row.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x111;
    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private View mHeaderView;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(List<T> data) { this(0, data); }

    protected abstract void convert(K helper, T item);

    @Nullable
    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }

    public List<T> getData() { return mData; }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows; the library notifies only the inserted range.
     */
    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows; the library notifies only the removed row.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * A second call replaces the header; the library stacks added headers.
     */
    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }

    private int getHeaderCount() { return mHeaderView == null ? 0 : 1; }

    protected int getDefItemViewType(int position) { return 0; }

    protected int getLayoutId(int viewType) { return mLayoutResId; }

    @Override
    public int getItemCount() { return getHeaderCount() + mData.size(); }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? HEADER_VIEW : getDefItemViewType(position - getHeaderCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) return (K) new BaseViewHolder(mHeaderView);
        // Always a plain BaseViewHolder; the library instantiates the adapter's own K subclass by
        // reflection.
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, v, holder.getAdapterPosition() - getHeaderCount());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != HEADER_VIEW) convert(holder, mData.get(position - getHeaderCount()));
    }
}
