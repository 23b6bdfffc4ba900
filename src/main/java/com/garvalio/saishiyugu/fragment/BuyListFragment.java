/*
 * Shows one tab's purchase records as a paged list with pull-to-refresh, loaded through
 * Api.getBuyList. initData builds the adapter and empty view, reads the tab index and asks for
 * page 1. initEvent then wires three actions: pull-to-refresh (back to page 1), load-more (next
 * page) and row taps. The shared page field decides whether a response replaces or appends rows.
 * Tapping a row copies its id, content and time into a HomeObj and opens ModelScoreActivity with
 * it.
 */
package com.garvalio.saishiyugu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.activity.ModelScoreActivity;
import com.garvalio.saishiyugu.bean.BuyObj;
import com.garvalio.saishiyugu.bean.HomeObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;

public class BuyListFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refresh_layout;
    private BaseQuickAdapter mAdapter;
    private EmptyView mEmptyView;

    /**
     * One-based page number shared by every request path: refresh and retry reset it to 1,
     * load-more adds one, and a failed later page subtracts one again.
     */
    private int page = 1;

    private int index;// tab index from the arguments; sent to the API one-based

    @Override
    protected int layoutId() {
        return R.layout.fragment_buy_list;
    }

    @Override
    protected void initData() {
        // Must run before the next lines, because it creates mEmptyView, which initData uses right
        // after.
        initAdapter();
        Bundle bundle = getArguments();
        // With no arguments, index stays 0, so the request asks for API tab 1.
        if (bundle != null) index = bundle.getInt("index");
        mEmptyView.show(true);
        getData();
    }

    @Override
    protected void initEvent() {
        refresh_layout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess clear the old rows instead of appending
                // duplicates.
                page = 1;
                getData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; if it fails, onFail decrements it so
                // the page count stays in step with the rows shown.
                page += 1;
                getData();
            }
        }, recycler_view);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BuyObj item = (BuyObj) adapter.getItem(position);
                // Rows without a positive id, such as id 0, do nothing when tapped.
                if (item == null || item.id <= 0) return;
                HomeObj homeObj = new HomeObj();
                homeObj.id = item.id;
                homeObj.moniScore = item.content;
                homeObj.time = item.time;
                Intent intent = new Intent(mContext, ModelScoreActivity.class);
                intent.putExtra("item", homeObj);
                startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<BuyObj, BaseViewHolder>(R.layout.item_buy_list) {
            @Override
            protected void convert(BaseViewHolder helper, BuyObj item) {
                helper.setText(R.id.tv_text, item.title);
                helper.setText(R.id.tv_time, item.time);
                helper.setText(R.id.tv_amount, item.content);
                // Only tab index 1 (API tab 2) shows the amount in black; every other tab uses the
                // primary color.
                if (index == 1) {
                    int black = ContextCompat.getColor(mContext, R.color.black_normal);
                    helper.setTextColor(R.id.tv_amount, black);
                } else {
                    int primary = ContextCompat.getColor(mContext, R.color.colorPrimary);
                    helper.setTextColor(R.id.tv_amount, primary);
                }
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        // The adapter shows this view only while it has no rows, so its loading, empty and error
        // states appear only for an empty list.
        mEmptyView = new EmptyView(mContext);
        mAdapter.setEmptyView(mEmptyView);
    }

    private void getData() {
        // The API takes one-based tab numbers: index 0 is sent as 1, index 1 as 2.
        Api.getBuyList(page, index + 1, new ApiCallBack() {

            @Override
            public void onAfter() {
                super.onAfter();
                refresh_layout.finishRefresh();
                // Pull-to-refresh is turned off whenever the list is empty, so an empty list can
                // be reloaded only through the empty view's retry.
                refresh_layout.setEnabled(mAdapter.getData().size() > 0);
            }

            @Override
            public void onSuccess(String data, String msg) {
                // A first-page response replaces the list; later pages are appended below the
                // existing rows.
                if (page == 1)
                    mAdapter.replaceData(new ArrayList());
                JSONArray array = JSONTools.parseArray(data);
                for (int i = 0; i < array.length(); i++) {
                    String item = JSONTools.getString(array, i);
                    mAdapter.addData(new BuyObj(item));
                }
                mAdapter.loadMoreComplete();
                // Load-more stays on after any page that returns at least one item, even a short
                // one; it turns off only when a page comes back empty.
                mAdapter.setEnableLoadMore(array.length() > 0);
                // Its retry shows the loading state again and asks for page 1 from scratch.
                mEmptyView.showEmptyData(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEmptyView.show(true);
                        page = 1;
                        getData();
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                // If the first page fails, there is no list to show, so the empty view shows a
                // network error with retry. A later page marks load-more as failed and steps page
                // back, so the footer's retry asks for the same page.
                if (page == 1)
                    mEmptyView.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mEmptyView.show(true);
                            page = 1;
                            getData();
                        }
                    });
                else {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }
}
