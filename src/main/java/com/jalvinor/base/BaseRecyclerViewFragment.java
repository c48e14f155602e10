/*
 * Pages a list into a RecyclerView with pull-to-refresh and load-more. Scrolling to the bottom
 * raises mPage and calls the subclass's requestData, which reads getMPage. The subclass then hands
 * the result to setData, or reports a failure through showErr. setData replaces the list on page 1
 * or after a refresh and appends otherwise, and both setData and showErr clear the loading state.
 */
package com.jalvinor.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvinor.ui.R;

import java.util.List;

public abstract class BaseRecyclerViewFragment<P, T, A extends BaseQuickAdapter<T, ?>> extends BaseFragment<P> {
    protected SwipeRefreshLayout mSwipeLayout;
    protected RecyclerView mRecyclerView;
    private A mAdapter;
    private int mPage = 1;
    /**
     * mLoading blocks further load-more triggers until finishLoading runs. mRefreshing forces the
     * next setData to replace the list, and mRefreshing2 also scrolls back to the top.
     */
    private boolean mRefreshing, mRefreshing2, mLoading;

    protected abstract A initAdapter();

    public abstract void requestData();

    @Override
    public int initContentView() { return R.layout.fragment_base_recycler; }

    @Override
    public void initView(View view) {
        mSwipeLayout = view.findViewById(R.id.swipeLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mSwipeLayout.setOnRefreshListener(this::onRefresh);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only while scrolling toward the end and only when the list cannot scroll
                // further down. For example, on page 3 it sets mPage to 4 before requestData runs.
                if (dy > 0 && !mLoading && !recyclerView.canScrollVertically(1)) {
                    mLoading = true;
                    callBackPage(mPage + 1);
                    requestData();
                }
            }
        });
    }

    public void setMPage(int page) { mPage = page; }

    public int getMPage() { return mPage; }

    public void setMRefreshing(boolean refreshing) { mRefreshing = refreshing; }

    public void setMRefreshing2(boolean refreshing2) { mRefreshing2 = refreshing2; }

    public View addHeader(int layout) {
        View header = LayoutInflater.from(getActivity()).inflate(layout, mRecyclerView, false);
        mAdapter.addHeaderView(header);
        return header;
    }

    public void setData(List<T> list) {
        // Example: after onRefresh, mPage is 1 and the list is replaced; on page 2 without a
        // refresh, the items are appended.
        if (mPage == 1 || mRefreshing) mAdapter.setNewData(list);
        else mAdapter.addData(list);
        if (mRefreshing2) mRecyclerView.scrollToPosition(0);
        mRefreshing = false;
        mRefreshing2 = false;
        finishLoading();
    }

    public void finishLoading() {
        mSwipeLayout.setRefreshing(false);
        mLoading = false;
    }

    public void showErr(int code, String message) {
        finishLoading();
        Toast.makeText(mRecyclerView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void callBackPage(int page) { mPage = page; }

    public void onRefresh() {
        mPage = 1;
        mRefreshing = true;
        requestData();
    }
}
