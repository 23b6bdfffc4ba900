/*
 * Shows a pull-to-refresh list of NewsOutObj rows, each with a title and a nested list of entries
 * showing name, status, reason and time. Rows load first from the JSON cached under SP_NEWS_OUT,
 * then from Api.getNewsOut, and a response that differs from the cache replaces both the rows and
 * the cache. initAdapter creates the EmptyView and installs it as the adapter's empty view, so it
 * must run before anything touches mEmptyView. That view shows the loading, empty and network
 * error states, each with a retry.
 */
package com.garvalio.saishiyugu.fragment.news;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.pulltorefresh.MyDividerDecoration;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.NewsOutObj;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewsOutFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refresh_layout;
    private BaseQuickAdapter mAdapter;
    private EmptyView mEmptyView;
    private final String SP_NEWS_OUT = "SP_NEWS_OUT";

    @Override
    protected int layoutId() {
        return R.layout.fragment_news_out;
    }

    @Override
    protected void initData() {
        initAdapter();
        // The loading state is shown before the cache is parsed; the adapter displays its empty
        // view only while it has no rows.
        mEmptyView.show(true);
        String cache = SP.getString(mContext, SP_NEWS_OUT);
        initList(cache);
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
                getData();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<NewsOutObj, BaseViewHolder>(R.layout.item_news_out) {
            @Override
            protected void convert(BaseViewHolder helper, NewsOutObj item) {
                helper.setText(R.id.tv_team, item.title);
                RecyclerView recycler_child = helper.getView(R.id.recycler_child);
                // A new child adapter is built on each bind of an outer row, so the nested list
                // always matches the bound item's mList.
                BaseQuickAdapter<NewsOutObj.OutItem, BaseViewHolder> mChildAdapter = new BaseQuickAdapter<NewsOutObj.OutItem, BaseViewHolder>(R.layout.item_news_out_child) {
                    @Override
                    protected void convert(BaseViewHolder helper, NewsOutObj.OutItem item) {
                        helper.setText(R.id.tv_name, item.name);
                        helper.setText(R.id.tv_state, item.status);
                        helper.setText(R.id.tv_cause, item.reason);
                        helper.setText(R.id.tv_text, item.time);
                    }
                };
                recycler_child.setAdapter(mChildAdapter);
                mChildAdapter.setNewData(item.mList);
            }
        };
        recycler_view.addItemDecoration(new MyDividerDecoration(QMUIDisplayHelper.dp2px(mContext, 8)));
        recycler_view.setAdapter(mAdapter);
        mEmptyView = new EmptyView(mContext);
        mAdapter.setEmptyView(mEmptyView);
    }

    private void initList(String json) {
        // Clears the current rows with a fresh empty list, then adds the parsed entries one by
        // one.
        mAdapter.replaceData(new ArrayList<NewsOutObj>());
        JSONArray array = JSONTools.parseArray(json);
        for (int i = 0; i < array.length(); i++) {
            String item = JSONTools.getString(array, i);
            mAdapter.addData(new NewsOutObj(item));
        }
    }

    private void checkData() {
        // Pull-to-refresh is enabled only while there are rows; with none, reloading goes through
        // the empty view's retry instead.
        refresh_layout.setEnabled(mAdapter.getData().size() > 0);

        if (mAdapter.getData().size() < 1) {
            mEmptyView.showEmptyData(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyView.show(true);
                    getData();
                }
            });
        }
    }

    private void getData() {
        Api.getNewsOut(new ApiCallBack() {
            @Override
            public void onAfter() {
                super.onAfter();
                // The pull indicator is stopped here in the callback's onAfter hook, not in
                // onSuccess or onFail.
                refresh_layout.finishRefresh();
            }

            @Override
            public void onSuccess(String response, String message) {
                mEmptyView.hide();
                String cache = SP.getString(mContext, SP_NEWS_OUT);
                // Rebuild and re-cache only when the response text differs from the cache, so an
                // unchanged response keeps the current rows.
                if (!TextUtils.equals(cache, response)) {
                    initList(response);
                    SP.setString(mContext, SP_NEWS_OUT, response);
                }
                checkData();
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                // Checked before the error is shown, so the error is what an empty list shows.
                checkData();
                // Retry shows the loading state and requests the data again.
                mEmptyView.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.show(true);
                        getData();
                    }
                });
            }
        });
    }
}
