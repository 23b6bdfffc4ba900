/*
 * Shows a team's record as three fixed rows: the combined history in row 0, player1's record in
 * row 1 and player2's record in row 2. Each row is backed by its own TeamPlayObj and is filled by
 * its own request. The three requests share successRequestCount, and the loading view hides only
 * once that counter reaches 3. A failure shows the error view, whose retry resets the counter and
 * reruns all three requests. For rows 1 and 2, the two toggles in a row refetch just that row, so
 * the counter is preset to 2 and one further success hides the loading view again.
 */
package com.garvalio.saishiyugu.fragment.team;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.TeamPlayObj;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;

public class TeamRecordFragment extends BaseFragment {

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private int id;
    private int index;
    /**
     * Counts successful responses toward the threshold of 3 in requestSuccess. It starts at 0, is
     * reset to 0 by retry and is set to 2 by a toggle click.
     */
    private int successRequestCount;
    private BaseQuickAdapter mAdapter;
    /**
     * These objects are added to the adapter once and then parsed in place, so the adapter
     * positions 0, 1 and 2 stay tied to history, player1 and player2.
     */
    private TeamPlayObj mHistoryObj = new TeamPlayObj();
    private TeamPlayObj mAwayObj = new TeamPlayObj();
    private TeamPlayObj mHomeObj = new TeamPlayObj();

    @Override
    protected int layoutId() {
        return R.layout.fragment_team_record;
    }

    @Override
    protected void initData() {

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            id = bundle.getInt("id");
        }

        initList();
        // Shown before the three requests start; requestSuccess hides it only after all three have
        // counted a success.
        mEmptyView.show(true);
        getData();
        // "0" selects the first toggle, which onSuccess records as isAllTabChecked = true.
        getTeamAway("0");
        getTeamHome("0");
    }

    @Override
    protected void initEvent() {

    }

    private void initList() {
        mAdapter = new BaseQuickAdapter<TeamPlayObj, BaseViewHolder>(R.layout.item_team_record) {
            @Override
            protected void convert(BaseViewHolder helper, TeamPlayObj item) {
                helper.setText(R.id.tv_name, item.title);
                helper.setText(R.id.tv_result, item.sf);
                helper.setText(R.id.tv_text, item.desc);

                helper.addOnClickListener(R.id.tabs_record_0);
                helper.addOnClickListener(R.id.tabs_record_1);
                // The two toggles are always set to opposite states, taken from the flag set when
                // the row's data arrived.
                helper.setChecked(R.id.tabs_record_0, item.isAllTabChecked);
                helper.setChecked(R.id.tabs_record_1, !item.isAllTabChecked);

                // A new child adapter is created on every bind, so a recycled row never keeps
                // another row's matches.
                BaseQuickAdapter<TeamPlayObj.PlayObj, BaseViewHolder> childAdapter = new BaseQuickAdapter<TeamPlayObj.PlayObj, BaseViewHolder>(R.layout.item_team_record_child) {
                    @Override
                    protected void convert(BaseViewHolder helper, TeamPlayObj.PlayObj item) {
                        helper.setText(R.id.tv_date, item.time);
                        helper.setText(R.id.tv_game, item.name);
                        helper.setText(R.id.tv_away, item.player1);
                        helper.setText(R.id.tv_score, item.score);
                        helper.setText(R.id.tv_home, item.player2);
                        helper.setText(R.id.tv_result, item.result);

                        int colorRed = ContextCompat.getColor(mContext, R.color.txt_red);
                        // The side whose name matches item.player is shown in red; a reused row
                        // first takes the layout's colour back.
                        int colorNormal = ContextCompat.getColor(mContext, R.color.black_normal);
                        helper.setTextColor(R.id.tv_away, colorNormal);
                        helper.setTextColor(R.id.tv_home, colorNormal);
                        // If player matches both sides, only the player1 column turns red, because
                        // that branch is tested first.
                        if (TextUtils.equals(item.player, item.player1)) {
                            helper.setTextColor(R.id.tv_away, colorRed);
                        } else if (TextUtils.equals(item.player, item.player2)) {
                            helper.setTextColor(R.id.tv_home, colorRed);
                        }

                        // The background color depends on the result text. Any other value clears
                        // the background.
                        if (TextUtils.equals("胜", item.result)) {
                            helper.setBackgroundColor(R.id.tv_result, colorRed);
                        } else if (TextUtils.equals("负", item.result)) {
                            int colorBlue = ContextCompat.getColor(mContext, R.color.colorPrimary);
                            helper.setBackgroundColor(R.id.tv_result, colorBlue);
                        } else if (TextUtils.equals("平", item.result)) {
                            int colorGreen = ContextCompat.getColor(mContext, R.color.txt_green);
                            helper.setBackgroundColor(R.id.tv_result, colorGreen);
                        } else {
                            helper.setBackgroundColor(R.id.tv_result, Color.TRANSPARENT);
                        }
                    }
                };
                RecyclerView recycler_child = helper.getView(R.id.recycler_child);
                recycler_child.setAdapter(childAdapter);
                childAdapter.setNewData(item.mList);

            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // For index 0 the toggles are hidden on every row, so the child-click listener
                // below never fires for that type.
                if (position == 0 || index == 0) {
                    //足球
                    holder.setVisible(R.id.tabs_record, false);
                } else if (position == 1) {
                    holder.setVisible(R.id.tabs_record, true);
                    holder.setText(R.id.tabs_record_1, R.string.data_team_away);

                } else if (position == 2) {
                    holder.setVisible(R.id.tabs_record, true);
                    holder.setText(R.id.tabs_record_1, R.string.data_team_home);
                }
            }
        };
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Preset to 2 because only one request follows; its success brings the count to 3
                // and hides the loading view.
                successRequestCount = 2;
                switch (view.getId()) {
                    case R.id.tabs_record_0:
                        if (position == 1) {
                            getTeamAway("0");
                        } else if (position == 2) {
                            getTeamHome("0");
                        }
                        break;
                    case R.id.tabs_record_1:
                        // The second toggle sends type "1" for the player1 row but "2" for the
                        // player2 row. Any type other than "0" leaves isAllTabChecked false.
                        if (position == 1) {
                            getTeamAway("1");
                        } else if (position == 2) {
                            getTeamHome("2");
                        }
                        break;
                }
            }
        });
        // Added once at setup; the requests later change these same objects and call
        // notifyItemChanged on 0, 1 or 2.
        mAdapter.addData(mHistoryObj);
        mAdapter.addData(mAwayObj);
        mAdapter.addData(mHomeObj);
    }

    private void getData() {
        Api.getMatchHistory(index + 1, id, new ApiCallBack() {
            @Override
            public void onAfter() {
                super.onAfter();
                // The counter check makes this call do nothing until three successes have been
                // counted, so it is harmless whatever the outcome of this request.
                requestSuccess();
            }

            @Override
            public void onSuccess(String response, String message) {
                // Incremented before parse, so the count shows that a response arrived even if
                // parsing yields no rows.
                successRequestCount++;
                mHistoryObj.parse(response);
                mAdapter.notifyItemChanged(0);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                requestFail();
            }
        });
    }


    private void getTeamAway(final String type) {
        Api.getTeamHistory(index + 1, id, "player1", type, new ApiCallBack() {
            @Override
            public void onAfter() {
                super.onAfter();
                requestSuccess();
            }

            @Override
            public void onSuccess(String response, String message) {
                successRequestCount++;
                mAwayObj.parse(response);
                // The toggle state is stored only when data arrives, so a failed refetch leaves
                // the previous selection in place.
                mAwayObj.isAllTabChecked = TextUtils.equals("0", type);
                mAdapter.notifyItemChanged(1);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                requestFail();
            }
        });
    }

    private void getTeamHome(final String type) {
        Api.getTeamHistory(index + 1, id, "player2", type, new ApiCallBack() {
            @Override
            public void onAfter() {
                super.onAfter();
                requestSuccess();
            }

            @Override
            public void onSuccess(String response, String message) {
                successRequestCount++;
                mHomeObj.parse(response);
                mHomeObj.isAllTabChecked = TextUtils.equals("0", type);
                mAdapter.notifyItemChanged(2);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                requestFail();
            }
        });
    }

    /**
     * Several requests can fail in one round; each failure installs the same retry listener again.
     */
    private void requestFail() {
        mEmptyView.showNetError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset to 0 because all three requests are rerun and each must succeed before the
                // view hides.
                successRequestCount = 0;
                getData();
                getTeamAway("0");
                getTeamHome("0");
            }
        });
    }

    private void requestSuccess() {
        // For example, after a toggle click the count is 2, and the single success makes it 3, so
        // the view hides.
        if (successRequestCount >= 3) {
            mEmptyView.hide();
        }
    }

}
