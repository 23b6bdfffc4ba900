/*
 * Shows a paged list of either balance or commission entries, chosen by the "type" intent extra (1
 * or 2); any other value closes the screen. initData builds the adapter and starts loading page 1.
 * Pull-to-refresh resets page to 1, and the adapter's load-more listener increments it; both then
 * call getData. getData picks the endpoint by pageType and hands it one shared callback. The
 * shared page field controls that callback: page 1 clears the list before appending, and a failed
 * later page steps page back.
 */
package com.garvalio.saishiyugu.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.DetailObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import org.json.JSONArray;

public class MyMoneyListActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refresh_layout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private EmptyView mEmptyView;

    private BaseQuickAdapter mAdapter;
    /**
     * 1-based page number sent with every request; refresh, load-more and failure all change it
     * before or after getData.
     */
    private int page = 1;
    /**
     * Read once from the "type" extra: 1 selects balance entries, 2 selects commission entries,
     * anything else finishes the activity.
     */
    private int pageType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_money_list;
    }

    @Override
    protected void initData() {
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mEmptyView = new EmptyView(this);
        // Each row shows title, time and the running total, formatted through balance_format.
        mAdapter = new BaseQuickAdapter<DetailObj, BaseViewHolder>(R.layout.item_my_money_list) {
            @Override
            protected void convert(BaseViewHolder helper, DetailObj item) {
                helper.setText(R.id.tv_text, item.title);
                helper.setText(R.id.tv_time, item.time);
                helper.setText(R.id.tv_balance, String.format(getString(R.string.balance_format), item.total));
                // The sign of the money string picks both text and colour: "-3" is shown unchanged
                // in red, while "12.50" is shown as "+12.50" in the primary colour.
                if (item.money.startsWith("-")) {
                    helper.setText(R.id.tv_amount, item.money);
                    helper.setTextColor(R.id.tv_amount, ContextCompat.getColor(mContext, R.color.txt_red));
                } else {
                    helper.setText(R.id.tv_amount, "+" + item.money);
                    helper.setTextColor(R.id.tv_amount, ContextCompat.getColor(mContext, R.color.colorPrimary));
                }
            }
        };
        mAdapter.setEmptyView(mEmptyView);
        mEmptyView.show(true);

        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        // A missing extra yields the default 0, which falls into the finish branch.
        pageType = getIntent().getIntExtra("type", 0);
        if (pageType == 1) {
            topbar.setTitle(R.string.balance_detail);
            getData();
        } else if (pageType == 2) {
            topbar.setTitle(R.string.brokerage_detail);
            getData();
        } else {
            finish();
        }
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
                page = 1;
                getData();
            }
        });


        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so getData asks for the next page; onFail undoes
                // this on failure.
                page++;
                getData();
            }
        }, recycler_view);


    }

    /**
     * 获取列表
     */
    private void getData() {
        // Built once per request and passed to whichever endpoint pageType selects.
        ApiCallBack callBack = new ApiCallBack() {

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner when the request completes, whether it was
                // started by a pull or by load-more.
                refresh_layout.finishRefresh();
            }

            @Override
            public void onSuccess(String response, String message) {
                JSONArray data = JSONTools.parseArray(response);

                // A first-page result replaces the list, so a refresh does not append duplicates
                // after the old rows.
                if (page == 1) {
                    mAdapter.setNewData(null);
                }
                for (int i = 0; i < data.length(); i++) {
                    DetailObj item = new DetailObj(JSONTools.getString(data, i));
                    mAdapter.addData(item);
                }

                // Only an empty page ends paging: a page with any rows re-enables load-more, while
                // a page with 0 rows shows the end footer and disables further loads.
                if (data.length() > 0) {
                    mAdapter.setEnableLoadMore(true);
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.loadMoreEnd();
                }


                // Registered after every success; its retry click restarts from page 1.
                mEmptyView.showEmptyData(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.show(true);
                        page = 1;
                        getData();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);

                // The footer switches to its failed state, and a later page steps page back, so
                // the user can retry the same page.
                if (page > 1)
                    page--;
                mAdapter.loadMoreFail();
            }
        };


        // Same dispatch as initData, so a bad pageType also closes the screen if reached here.
        if (pageType == 1) {
            //余额明细
            getMoneyDetail(callBack);
        } else if (pageType == 2) {
            //佣金明细
            getBrokerageDetail(callBack);
        } else {
            finish();
        }
    }

    /**
     * Sends the current page field, so callers must set page before calling.
     */
    private void getMoneyDetail(ApiCallBack callBack) {
        Api.getBalanceDetail(page, callBack);
    }

    private void getBrokerageDetail(ApiCallBack callBack) {
        Api.getBrokerageDetail(page, callBack);
    }

}
