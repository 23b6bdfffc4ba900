/*
 * Shows a ranked list for the NewsDataObj passed as the "item" extra, with a header repeating its
 * title. initData draws the list from SharedPreferences cache under mDataObj.name, then fetches
 * fresh data. On success the list is rebuilt and the cache rewritten only when the response
 * differs from the cached string. initList always starts from an empty adapter, so both cache and
 * network data replace rather than append.
 */
package com.garvalio.saishiyugu.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.NewsDataObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewsListActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private BaseQuickAdapter mAdapter;
    private EmptyView mEmptyView;

    private NewsDataObj mDataObj;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initData() {
        // The screen cannot work without this object, so a missing extra finishes immediately.
        mDataObj = (NewsDataObj) getIntent().getSerializableExtra("item");
        if (mDataObj == null) {
            finish();
            return;
        }

        topbar.setTitle(mDataObj.title);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initAdapter();

        //加载缓存
        String cache = SP.getString(this, mDataObj.name);
        // Shows cached rows first, so the list appears before the network result arrives.
        initList(cache);

        //获取新数据
        getData();
    }

    @Override
    protected void initEvent() {

    }


    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<NewsDataObj.DataItem, BaseViewHolder>(R.layout.item_news_list) {
            @Override
            protected void convert(BaseViewHolder helper, NewsDataObj.DataItem item) {
                helper.setText(R.id.tv_name, item.title);
                helper.setText(R.id.tv_score, item.value);
            }

            // Adapter positions count the header as position 0, so data rows get their rank
            // directly from the position: the third data row sits at position 3 and shows "3".
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                //序号
                if (position > 0) {
                    holder.setText(R.id.tv_rank, position + "");
                }
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        //头部
        View header = View.inflate(this, R.layout.header_news_list, null);
        TextView textView = header.findViewById(R.id.tv_text);
        textView.setText(mDataObj.title);
        mAdapter.addHeaderView(header);

        mEmptyView = new EmptyView(this);
        mAdapter.setEmptyView(mEmptyView);
    }


    /**
     * 初始化数据
     */
    private void initList(String json) {
        // Clears existing rows so each call rebuilds the whole list instead of appending.
        mAdapter.replaceData(new ArrayList<>());
        JSONArray array = JSONTools.parseArray(json);
        for (int i = 0; i < array.length(); i++) {
            // Each array element is read as a string and passed to DataItem's constructor for
            // parsing.
            String item = JSONTools.getString(array, i);
            mAdapter.addData(new NewsDataObj.DataItem(item));
        }
    }

    /**
     * check if has no data
     */
    private void checkData() {
        // The retry click shows the empty view again and repeats the fetch.
        mEmptyView.showEmptyData(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.show(true);
                getData();
            }
        });
    }

    /**
     * 获取新闻列表
     */
    private void getData() {
        Api.getNewsList(mDataObj.name, new ApiCallBack() {

            @Override
            public void onSuccess(String response, String message) {
                // Hides the empty view as soon as any response arrives.
                mEmptyView.show(false);

                String cache = SP.getString(NewsListActivity.this, mDataObj.name);
                // TextUtils.equals is null-tolerant; an unchanged response skips both the rebuild
                // and the cache write.
                if (!TextUtils.equals(cache, response)) {
                    initList(response);
                    SP.setString(NewsListActivity.this, mDataObj.name, response);
                }

                //check if has no data
                checkData();
            }

            @Override
            public void onFail(int errorCode, String message) {
                // On failure the rows loaded from cache stay on screen.
                showToast(message);
            }
        });
    }
}
