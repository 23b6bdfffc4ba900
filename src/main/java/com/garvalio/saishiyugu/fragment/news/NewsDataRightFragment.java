/*
 * Right pane of the news data screen: a pull-to-refresh list in which each NewsDataObj row shows
 * its title, a more button and a nested, numbered list of its DataItems. It talks to its parent
 * only through OnItemSelectedListener, reporting the new first visible row on scroll and -1 on a
 * pull. The parent drives it back through setSelected, setData and finishRefresh. The isMove flag,
 * set in setSelected and cleared in the scroll listener, keeps a scroll that the parent caused
 * from being echoed back as a new selection.
 */
package com.garvalio.saishiyugu.fragment.news;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.pulltorefresh.MyDividerDecoration;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.activity.NewsListActivity;
import com.garvalio.saishiyugu.bean.NewsDataObj;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;

public class NewsDataRightFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refresh_layout;
    private BaseQuickAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private OnItemSelectedListener mListener;
    /**
     * True from a setSelected call until the next onScrolled callback.
     */
    private boolean isMove;

    @Override
    protected int layoutId() {
        return R.layout.fragment_news_data_right;
    }

    @Override
    protected void initData() {
        mAdapter = new BaseQuickAdapter<NewsDataObj, BaseViewHolder>(R.layout.item_new_data_right) {

            @Override
            protected void convert(BaseViewHolder helper, NewsDataObj item) {
                helper.setText(R.id.tv_text, item.title);
                helper.addOnClickListener(R.id.tv_more);
                RecyclerView recyclerView = helper.getView(R.id.recycler_child);
                // A new child adapter is built on each bind of an outer row and attached to that
                // row's nested RecyclerView, so the nested list always shows the bound item's
                // mList.
                BaseQuickAdapter<NewsDataObj.DataItem, BaseViewHolder> childAdapter = new BaseQuickAdapter<NewsDataObj.DataItem, BaseViewHolder>(R.layout.item_news_data_right_child) {

                    @Override
                    protected void convert(BaseViewHolder helper, NewsDataObj.DataItem item) {
                        helper.setText(R.id.tv_name, item.title);
                        helper.setText(R.id.tv_score, item.value);
                    }

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // Rank is the 1-based adapter position: position 0 shows 1, position 4
                        // shows 5.
                        holder.setText(R.id.tv_rank, (position + 1) + "");
                    }
                };
                recyclerView.setAdapter(childAdapter);
                childAdapter.setNewData(item.mList);
            }
        };
        mLayoutManager = new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new MyDividerDecoration(QMUIDisplayHelper.dp2px(mContext, 8)));
        recycler_view.setAdapter(mAdapter);
        // Reads the list the parent put in the arguments; later updates arrive through setData.
        ArrayList<NewsDataObj> mList = (ArrayList<NewsDataObj>) getArguments().getSerializable("list");
        mAdapter.setNewData(mList);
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
                if (mListener != null) {//刷新
                    // -1 asks the parent to reload rather than select a row.
                    mListener.onItemSelected(-1);
                }
            }
        });
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastPos = -1;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isMove swallows one scroll callback after setSelected. This keeps a selection
                // that came from the left pane from being reported back to it; the new top is still
                // remembered, so scrolling back to the earlier one is reported.
                if (isMove) {
                    isMove = false;
                    lastPos = mLayoutManager.findFirstVisibleItemPosition();
                } else {
                    int firstPos = mLayoutManager.findFirstVisibleItemPosition();
                    // Reports only when the top row changes, so small scrolls within the same row
                    // send nothing.
                    if (mListener != null && firstPos != lastPos) {
                        mListener.onItemSelected(firstPos);
                    }
                    lastPos = firstPos;
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on a row's more button opens NewsListActivity, passing the clicked
                // NewsDataObj as the item extra.
                NewsDataObj item = (NewsDataObj) adapter.getItem(position);
                Intent intent = new Intent(mContext, NewsListActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 移动到可视位置
     *
     * @param position
     */
    public void setSelected(int position) {
        // Stopping a running fling first keeps it from carrying the list past the target and
        // reporting later rows.
        recycler_view.stopScroll();
        // Set before scrolling so the onScrolled call this scroll causes is swallowed.
        isMove = true;
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        // A row at or above the first visible one, or below the last, is brought into view with
        // scrollToPosition.
        if (position <= firstItem) {
            recycler_view.scrollToPosition(position);
        } else if (position <= lastItem) {
            // A row already on screen is scrolled by its top offset so it lands at the top; for
            // example, first visible 3 and position 5 use child 2, and a top of 400 scrolls by
            // 400.
            int top = recycler_view.getChildAt(position - firstItem).getTop();
            recycler_view.scrollBy(0, top);
        } else {
            recycler_view.scrollToPosition(position);
        }
    }

    public void setData(ArrayList<NewsDataObj> list) {
        // mAdapter is only created in initData; before then this call does nothing, and the rows
        // come from the arguments instead.
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }
    }

    public void finishRefresh() {
        // The parent calls this after both a successful and a failed load to end the pull
        // indicator.
        refresh_layout.finishRefresh();
    }
}
