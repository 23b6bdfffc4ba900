/*
 * Shows a list of news data entries in a RecyclerView beside a child NewsDataRightFragment that
 * shows the same entries in detail, and keeps the two panes in step. The shared mList is filled
 * first from the JSON string cached in SP. It is then replaced when the network response differs
 * from that cache. Each fill pushes the list to both the left adapter and the right fragment. A
 * click on the left selects and scrolls both panes, while the right pane reports its top row back
 * as a selection, or -1 when pulled to refresh, which starts a reload.
 */
package com.garvalio.saishiyugu.fragment.news;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.adapter.NewsDataAdapter;
import com.garvalio.saishiyugu.bean.NewsDataObj;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewsDataFragment extends BaseFragment {
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.fl_data)
    FrameLayout fl_data;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private final String SP_NEWS_DATA = "SP_NEWS_DATA";

    /**
     * Created once per instance; initRightFragment attaches it as a child, and initList, checkData
     * and getData call into it directly.
     */
    private NewsDataRightFragment mFragment = new NewsDataRightFragment();
    private LinearLayoutManager mLayoutManager;
    /**
     * The same ArrayList is handed to the right fragment's arguments and is cleared and refilled
     * in place by initList, so the field must keep pointing at this one list.
     */
    private ArrayList<NewsDataObj> mList = new ArrayList<>();
    private NewsDataAdapter mAdapter = new NewsDataAdapter();

    @Override
    protected int layoutId() {
        return R.layout.fragment_news_data;
    }

    @Override
    protected void initData() {
        // The adapter and right fragment are set up before the cache is parsed so initList has
        // both targets ready; the cached list shows at once and getData then fetches fresh data.
        initAdapter();
        initRightFragment();
        String cache = SP.getString(mContext, SP_NEWS_DATA);
        initList(cache);
        getData();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mFragment.setSelected(position);
                setSelected(position);
            }
        });
        mFragment.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // -1 is the right pane's pull-to-refresh signal, not a row index.
                if (position == -1) {
                    getData();
                } else {
                    setSelected(position);
                }
            }
        });
    }
    private void initAdapter() {
        mLayoutManager = new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Rebuilds mList from a JSON array, one NewsDataObj per array element read as a string, then
     * hands the list to the left adapter and the right fragment.
     */
    private void initList(String json) {
        mList.clear();
        JSONArray array = JSONTools.parseArray(json);
        for (int i = 0; i < array.length(); i++) {
            String item = JSONTools.getString(array, i);
            mList.add(new NewsDataObj(item));
        }
        mAdapter.setNewData(mList);
        mFragment.setData(mList);
    }

    /**
     * Shows the empty state with a retry only when the list has no entries, and in every case ends
     * the right pane's refresh indicator.
     */
    private void checkData() {
        if (mList.size() < 1) {
            empty_view.showEmptyData(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    empty_view.show(true);
                    getData();
                }
            });
        }
        mFragment.finishRefresh();
    }

    public void initRightFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Passes the shared mList reference, which the right fragment reads in its own initData.
        bundle.putSerializable("list", mList);
        mFragment.setArguments(bundle);
        ft.add(R.id.fl_data, mFragment);
        ft.commit();
    }

    /****
     * 设置某项选中
     *
     * @param position
     */
    private void setSelected(int position) {
        mAdapter.setSelected(position);
        recycler_view.scrollToPosition(position);
        // After the jump, the row's child index is position minus the first visible position; for
        // example, position 8 with first visible 6 gives child 2.
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        View childAt = recycler_view.getChildAt(position - firstItem);
        // Only rows past index 5 are recentred, by scrolling so the row's top sits at half the
        // list height: a top of 900 in a 1200-high list scrolls by 900 - 600 = 300.
        if (childAt != null && position > 5) {
            int y = childAt.getTop() - recycler_view.getHeight() / 2;
            recycler_view.smoothScrollBy(0, y);
        }
    }

    private void getData() {
        Api.getNewsData(new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                empty_view.hide();
                String cache = SP.getString(mContext, SP_NEWS_DATA);
                // The list is rebuilt and re-cached only when the response text differs from the
                // cached string, so an unchanged response leaves the current rows and selection
                // alone.
                if (!TextUtils.equals(cache, response)) {
                    initList(response);
                    SP.setString(mContext, SP_NEWS_DATA, response);
                }
                checkData();
            }

            @Override
            public void onFail(int errorCode, String message) {
                // The cached list stays on screen; the network error view's retry shows the
                // loading state and calls getData again.
                showToast(message);
                mFragment.finishRefresh();
                empty_view.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        empty_view.show(true);
                        getData();
                    }
                });
            }
        });
    }
}
