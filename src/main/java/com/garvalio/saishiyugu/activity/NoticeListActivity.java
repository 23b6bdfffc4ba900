/*
 * Shows a paged notice list with pull-to-refresh and load-more, both driving the shared page
 * field. Each success parses id, title and addTime into ItemObj rows, and page 1 replaces the
 * list. Tapping a row opens NoticeDetailActivity with the id and a title. Back goes through
 * MYApplication.backToMain rather than the default stack. Failure on page 1 swaps in a
 * network-error view and disables pull-to-refresh until a retry. Failure on a later page keeps the
 * rows and steps page back.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.MYApplication;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.ItemObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refresh_layout;

    private EmptyView mEmptyView;

    private BaseQuickAdapter mAdapter;
    /**
     * 1-based page requested next; onRefresh and retry clicks reset it, load-more increments it.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.notice);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mAdapter = new BaseQuickAdapter<ItemObj, BaseViewHolder>(R.layout.item_notice_list) {
            @Override
            protected void convert(BaseViewHolder helper, ItemObj item) {
                helper.setText(R.id.tv_text, item.name);
                helper.setText(R.id.tv_time, item.value);
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        mEmptyView = new EmptyView(this);
        mAdapter.setEmptyView(mEmptyView);
        mEmptyView.show(true);


        getNoticeList();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for positions without a data row, so the null check guards
                // the cast result.
                ItemObj item = (ItemObj) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                    // Sent as a string because NoticeDetailActivity reads it with getStringExtra;
                    // "base_title" carries the notice title string alongside it.
                    intent.putExtra("id", "" + item.id);
                    intent.putExtra("base_title", getString(R.string.notice_title));
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getNoticeList();
            }
        }, recycler_view);

        refresh_layout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                page = 1;
                getNoticeList();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hands navigation to MYApplication.backToMain with argument 0, then closes this screen.
        MYApplication.backToMain(0);
        finish();
    }

    /**
     * 获取公告列表
     */
    private void getNoticeList() {
        Api.getNoticeList(page, new ApiCallBack() {

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the refresh spinner after each request, including ones started by
                // load-more.
                refresh_layout.finishRefresh();
            }

            @Override
            public void onSuccess(String response, String message) {

                // Re-enabled here because an empty list or a first-page failure turns
                // pull-to-refresh off.
                refresh_layout.setEnabled(true);
                mEmptyView.show(false);

                JSONArray data = JSONTools.parseArray(response);

                if (page == 1) {
                    // Page 1 clears old rows so a refresh does not duplicate them.
                    mAdapter.setNewData(null);
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = JSONTools.getJSONObject(data, i);
                    int id = JSONTools.getInt(obj, "id");
                    String addTime = JSONTools.getString(obj, "addTime");
                    String title = JSONTools.getString(obj, "title");

                    ItemObj item = new ItemObj(id, title, addTime);
                    mAdapter.addData(item);
                }
                // Unlike MyMoneyListActivity, no end footer is shown: an empty page only disables
                // load-more.
                mAdapter.loadMoreComplete();
                mAdapter.setEnableLoadMore(data.length() > 0);


                // Disables pull-to-refresh when the adapter reports no items.
                if (mAdapter.getItemCount() < 1) {
                    refresh_layout.setEnabled(false);
                }

                // Retry from the empty-data view restarts at page 1.
                mEmptyView.showEmptyData(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.show(true);
                        page = 1;
                        getNoticeList();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);

                // Marks the load-more footer as failed in both branches.
                mAdapter.loadMoreFail();

                // Only a failed first page replaces the list with the network-error view. A failed
                // later page keeps the loaded rows and steps page back, so the footer's retry asks
                // for the same page.
                if (page > 1) {
                    page--;
                } else {
                    // Pull-to-refresh stays off while the error view is shown; the error view's
                    // retry restarts page 1 and success turns pull-to-refresh back on.
                    refresh_layout.setEnabled(false);

                    mEmptyView.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEmptyView.show(true);
                            page = 1;
                            getNoticeList();
                        }
                    });
                }
            }
        });
    }


}
