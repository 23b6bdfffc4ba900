/*
 * Shows one list of matches for the sport index and tab position read from the fragment arguments,
 * loaded through Api.getMatchList. initData reads the arguments, builds the optional date strip
 * and the match list, then loads. Pull-to-refresh, tapping a different day, or a retry on the
 * empty view each call getData again. index, position and the chosen day in dateLong are the
 * shared state every request is built from. mEmptyView is created in initList and used by getData,
 * so initList must run before the first load. Tapping a match opens MatchDetailActivity with the
 * index and the match id.
 */
package com.garvalio.saishiyugu.fragment.match;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.utils.TimeUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.activity.MatchDetailActivity;
import com.garvalio.saishiyugu.bean.MatchChildObj;
import com.garvalio.saishiyugu.bean.MatchDateObj;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.Date;

/**
 * FileName:MatchChildFragment
 * Describe:赛事子菜单（index：0足球 1篮球，position：0即时 1完场 2赛程）
 */
public class MatchChildFragment extends BaseFragment {
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refresh_layout;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.recycler_date)
    RecyclerView recycler_date;

    /**
     * mAdapter holds the match rows; mDateAdapter holds the seven day cells of the date strip.
     */
    private BaseQuickAdapter mAdapter;
    private BaseQuickAdapter mDateAdapter;
    private EmptyView mEmptyView;
    /**
     * The date cell currently drawn as selected, kept so the next tap can unselect it; null until
     * a cell is bound or tapped.
     */
    private View lastDateView;
    private int index;
    private int position;
    /**
     * Time string of the chosen day, sent with every request; it stays null until a day is tapped,
     * so the first load and refreshes before any tap pass null.
     */
    private String dateLong;

    @Override
    protected int layoutId() {
        return R.layout.fragment_match_child;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            index = bundle.getInt("index");
            position = bundle.getInt("position");
        }
        // Placeholder text that the first successful response replaces with the server's date
        // text.
        tv_date.setText(TimeUtil.format("yyyy/MM/dd"));

        initDate(index, position);
        initList(index, position);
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

    /**
     * Hides the strip for position 0; for positions 1 and 2 it fills seven days, and today's cell
     * shows a label instead of its day number.
     */
    private void initDate(int index, int position) {
        if (position == 0) {
            recycler_date.setVisibility(View.GONE);
        } else {
            recycler_date.setVisibility(View.VISIBLE);
        }
        mDateAdapter = new BaseQuickAdapter<MatchDateObj, BaseViewHolder>(R.layout.item_match_date) {
            @Override
            protected void convert(BaseViewHolder helper, MatchDateObj item) {
                helper.setText(R.id.tv_week, item.week);
                helper.setText(R.id.tv_day, item.day);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int pos) {
                super.onBindViewHolder(holder, pos);
                // Marks today's cell as selected when it is bound. For position 1 today is the
                // last cell (index 6); for position 2 it is index 5 because one future day follows
                // it.
                if (pos == 6 && position == 1) {
                    holder.itemView.setSelected(true);
                    lastDateView = holder.itemView;
                } else if (pos == 5 && position == 2) {
                    holder.itemView.setSelected(true);
                    lastDateView = holder.itemView;
                }
            }
        };
        recycler_date.setAdapter(mDateAdapter);
        mDateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                if (null != lastDateView) lastDateView.setSelected(false);
                view.setSelected(true);
                lastDateView = view;

                MatchDateObj item = (MatchDateObj) adapter.getItem(pos);
                // Reloads only when a different day is tapped, so a repeat tap on the chosen day
                // does nothing; the first tap always reloads because dateLong starts as null.
                if (!TextUtils.equals(dateLong, item.time)) {
                    dateLong = item.time;
                    getData();
                }
            }
        });

        if (position == 1) {
            // i runs 0, -1 … -6 and each day is inserted at the front, so the list ends oldest
            // first: six days ago at index 0 through today at index 6.
            for (int i = 0; i > -7; i--) {
                Date date = TimeUtil.fewDay(new Date(), i);
                MatchDateObj item = new MatchDateObj();
                item.time = TimeUtil.toLongPHP(date);
                item.day = TimeUtil.format(date, "dd");
                item.week = TimeUtil.getWeekOfDate(date, "");
                if (i == 0) {
                    item.day = "今";
                }
                mDateAdapter.addData(0, item);
            }
        } else if (position == 2) {
            // i runs -5 to 1 and each day is appended, giving five past days at indices 0 to 4,
            // today at index 5 and tomorrow at index 6.
            for (int i = -5; i < 2; i++) {
                Date date = TimeUtil.fewDay(new Date(), i);
                MatchDateObj item = new MatchDateObj();
                item.time = TimeUtil.toLongPHP(date);
                item.day = TimeUtil.format(date, "dd");
                item.week = TimeUtil.getWeekOfDate(date, "");
                if (i == 0) {
                    item.day = "今";
                }
                mDateAdapter.addData(item);
            }
        }
    }

    private void initList(final int index, final int position) {
        mAdapter = new BaseQuickAdapter<MatchChildObj.ChildItem, BaseViewHolder>(R.layout.item_match_child) {
            @Override
            protected void convert(BaseViewHolder helper, MatchChildObj.ChildItem item) {
                helper.setText(R.id.tv_away, item.player1);
                // A missing or empty score is shown as a dash.
                helper.setText(R.id.tv_away_no, TextUtils.isEmpty(item.score1) ? "-" : item.score1);
                helper.setText(R.id.tv_home, item.player2);
                helper.setText(R.id.tv_home_no, TextUtils.isEmpty(item.score2) ? "-" : item.score2);
                helper.setText(R.id.tv_time, item.status_text);
                helper.setText(R.id.tv_text, item.btime);

                // Score colour follows the tab: green for position 0, red for position 1, and
                // position 2 keeps the layout's default colour.
                if (position == 0) {//即时
                    int textColor = ContextCompat.getColor(mContext, R.color.txt_green);
                    helper.setTextColor(R.id.tv_away_no, textColor);
                    helper.setTextColor(R.id.tv_home_no, textColor);
                } else if (position == 1) {//完场
                    int textColor = ContextCompat.getColor(mContext, R.color.txt_red);
                    helper.setTextColor(R.id.tv_away_no, textColor);
                    helper.setTextColor(R.id.tv_home_no, textColor);
                }
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        mEmptyView = new EmptyView(mContext);
        // Shown by the adapter while the list has no rows; getData switches it between loading,
        // empty and network-error states.
        mAdapter.setEmptyView(mEmptyView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                MatchChildObj.ChildItem item = (MatchChildObj.ChildItem) adapter.getItem(pos);

                Intent intent = new Intent(mContext, MatchDetailActivity.class);
                // The detail screen receives the index as is, while the list request sends index
                // plus one.
                intent.putExtra("index", index);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // The API takes index and position one-based, hence the +1 on each; for example football's
        // finished tab (0, 1) is requested as (1, 2).
        Api.getMatchList(index + 1, position + 1, dateLong, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                mEmptyView.show(true);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner after either success or failure.
                refresh_layout.finishRefresh();
            }

            @Override
            public void onSuccess(String response, String message) {
                MatchChildObj item = new MatchChildObj(response);
                mAdapter.setNewData(item.mList);
                tv_total.setText(item.desc);
                tv_date.setText(item.date);

                // Pull-to-refresh is enabled only while there are rows; with none, reloading goes
                // through the empty view's retry click.
                refresh_layout.setEnabled(mAdapter.getData().size() > 0);
                mEmptyView.showEmptyData(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);

                // After a failure pull-to-refresh is disabled, so the error view's retry is the
                // way to load again.
                refresh_layout.setEnabled(false);
                mEmptyView.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }
}
