/*
 * Shows one match: a header with both sides' names, scores, time, status text and logos, and below
 * it a tab set of two fragments. initData reads the "index" and "id" extras first, because
 * initPagers hands both to each fragment and getData sends them to the server. The value of index
 * picks which odds fragment becomes the second tab. It also decides whether logos are shown.
 * getData fills the header from the reply, and after a network error it runs again from the retry
 * button.
 */
package com.garvalio.saishiyugu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.baseframe.picasso.ImageUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.fragment.team.TeamOddsFragment;
import com.garvalio.saishiyugu.fragment.team.TeamRecordFragment;
import com.garvalio.saishiyugu.fragment.team.Team_ZQ_OddsFragment;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchDetailActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.iv_away)
    ImageView iv_away;
    @BindView(R.id.tv_away)
    TextView tv_away;
    @BindView(R.id.tv_home_no)
    TextView tv_home_no;
    @BindView(R.id.iv_home)
    ImageView iv_home;
    @BindView(R.id.tv_home)
    TextView tv_home;
    @BindView(R.id.tv_away_no)
    TextView tv_away_no;
    @BindView(R.id.tabs_group)
    RadioGroup tabs_group;
    @BindView(R.id.fl_team)
    FrameLayout fl_team;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_state)
    TextView tv_state;
    /**
     * Both come from the launching Intent and default to 0; index 0 or 1 picks the odds tab, and
     * id is passed unchanged to the fragments and the request.
     */
    private int index, id;
    private FragmentTabAdapter mTabAdapter;
    /**
     * initPagers replaces this list with a new one, so the adapter never receives the instance
     * created here.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_detail;
    }

    @Override
    protected void initData() {
        setSwipeBackEnable(false);
        topbar.setBackgroundColor(QMUIResHelper.getAttrColor(this, R.color.transparent));
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must be read before initPagers and getData, since both use these fields.
        index = getIntent().getIntExtra("index", 0);
        id = getIntent().getIntExtra("id", 0);
        initPagers();
        getData();
    }

    private void initPagers() {
        // One Bundle is shared by both fragments, so each receives the same index and id.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("id", id);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(BaseFragment.newInstance(TeamRecordFragment.class, bundle));
        // An index other than 0 or 1 adds no odds fragment, leaving the adapter a one-entry list.
        if (index == 0) {
            mFragmentList.add(BaseFragment.newInstance(Team_ZQ_OddsFragment.class, bundle));
        } else if (index == 1) {
            mFragmentList.add(BaseFragment.newInstance(TeamOddsFragment.class, bundle));
        }
        // The adapter is given the fragment list, the fl_team container id and tabs_group; the
        // fragments share that one container.
        mTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragmentList, R.id.fl_team, tabs_group);
    }

    @Override
    protected void initEvent() {

    }

    private void getData() {
        // The request takes index shifted by one: index 0 sends 1, and index 1 sends 2.
        Api.getMatchDetail(index + 1, id, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The loading state is set before the request goes out, and again on every retry
                // from onFail.
                empty_view.show(true);
            }

            @Override
            public void onSuccess(String data, String msg) {
                empty_view.hide();
                JSONObject item = JSONTools.parseJSON(data);
                topbar.setTitle(JSONTools.getString(item, "name"));
                tv_away.setText(JSONTools.getString(item, "player1"));
                tv_away_no.setText(JSONTools.getString(item, "score1"));
                tv_home.setText(JSONTools.getString(item, "player2"));
                tv_home_no.setText(JSONTools.getString(item, "score2"));
                tv_time.setText(JSONTools.getString(item, "time"));
                tv_state.setText(JSONTools.getString(item, "status_text"));
                String away = JSONTools.getString(item, "player1logo");
                String home = JSONTools.getString(item, "player2logo");
                ImageUtil.loadUrl(MatchDetailActivity.this, away, iv_away, R.mipmap.default_team);
                ImageUtil.loadUrl(MatchDetailActivity.this, home, iv_home, R.mipmap.default_team);
                // With index 0 both logos are hidden whatever the status, even though their loads
                // were started just above.
                if (index == 0) {
                    iv_away.setVisibility(View.GONE);
                    iv_home.setVisibility(View.GONE);
                }
                int state = JSONTools.getInt(item, "status");
                // Status 0 or 1 hides both scores, status 2 hides both logos, and any other value
                // changes no visibility; nothing here makes a hidden view visible again.
                switch (state) {
                    case 0:
                    case 1:
                        tv_away_no.setVisibility(View.GONE);
                        tv_home_no.setVisibility(View.GONE);
                        break;
                    case 2:
                        iv_away.setVisibility(View.GONE);
                        iv_home.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onFail(int error_code, String msg) {
                showToast(msg);
                // The retry listener calls getData again, which re-enters onBefore and shows the
                // loading state.
                empty_view.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData();
                    }
                });
            }
        });
    }

}
