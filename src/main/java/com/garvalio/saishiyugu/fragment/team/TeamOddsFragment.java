/*
 * Shows one list of odds for a single match and refetches it whenever it might be stale. Arguments
 * from the Bundle pick the match and the odds type, and initData builds the list, caches the
 * access token and loads the data. getData is the single loader, and it runs in three more cases:
 * after the edit screen returns RESULT_OK, in onResume when the stored token no longer matches the
 * cached one, and from the retry buttons on the EmptyView. Each response replaces the whole list
 * and the handicap text.
 */
package com.garvalio.saishiyugu.fragment.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.activity.AccountLoginActivity;
import com.garvalio.saishiyugu.activity.CompanyEditActivity;
import com.garvalio.saishiyugu.bean.MatchOddsObj;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;

public class TeamOddsFragment extends BaseFragment {

    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.tv_ball)
    TextView tv_ball;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    @BindView(R.id.ll_ball)
    LinearLayout ll_ball;

    private BaseQuickAdapter mAdapter;
    private EmptyView mEmptyView;

    /**
     * Request codes that let onActivityResult tell the login screen from the edit screen; they
     * only need to differ from each other.
     */
    private final int ACTIVITY_LOGIN = 101;
    private final int ACTIVITY_EDIT = 102;

    private int index;
    private int id;
    /**
     * 0-based page slot set by the parent pager; it is sent to the server as position+1 and also
     * decides whether the handicap row shows.
     */
    private int position;

    /**
     * Token seen at the last load, kept so onResume can detect a login or logout that happened
     * elsewhere.
     */
    private String token;

    @Override
    protected int layoutId() {
        return R.layout.fragment_team_odds;
    }

    @Override
    protected void initData() {

        // With no arguments, id, index and position all stay 0, so the request still goes out for
        // match 0 with type 1 and slot 1.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            index = bundle.getInt("index");
            position = bundle.getInt("position",0);

            if(index==0){

            }else if(index==1){

            }

            // The handicap row only shows on the third page (position 2); the other pages hide it
            // with GONE, so it takes no space.
            ll_ball.setVisibility(position==2? View.VISIBLE:View.GONE);
        }

        initList();

        // Cached after initList so that onResume refetches only when the stored value later
        // differs from this one.
        token = SP.getString(mContext,Constant.SP_USER_ACCESS_TOKEN);
        getData();
    }

    @Override
    protected void initEvent() {

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read again on each click rather than taken from the field, so a
                // logout made on another screen still sends the user to login.
                String token = SP.getString(mContext, Constant.SP_USER_ACCESS_TOKEN);
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(mContext, AccountLoginActivity.class);
                    startActivityForResult(intent, ACTIVITY_LOGIN);
                } else {
                    Intent intent = new Intent(mContext, CompanyEditActivity.class);
                    startActivityForResult(intent, ACTIVITY_EDIT);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A successful login needs nothing here, because the new
        // token differs from the cached one and onResume then reloads.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_LOGIN:
                    break;
                case ACTIVITY_EDIT:
                    getData();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String storedToken = SP.getString(mContext,Constant.SP_USER_ACCESS_TOKEN);
        // TextUtils.equals treats two nulls as equal, so a user who stays logged out causes no
        // reload.
        if(!TextUtils.equals(storedToken,token)){
            getData();
            token = storedToken;
        }
    }

    private void initList() {
        // Each row binds title, odds (pl) and time from one OddsObj; the adapter holds no other
        // state.
        mAdapter = new BaseQuickAdapter<MatchOddsObj.OddsObj, BaseViewHolder>(R.layout.item_team_odds) {
            @Override
            protected void convert(BaseViewHolder helper, MatchOddsObj.OddsObj item) {
                helper.setText(R.id.tv_name,item.title);
                helper.setText(R.id.tv_odds,item.pl);
                helper.setText(R.id.tv_time,item.time);
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        // The empty view is attached to the adapter, so it only appears while the list has no
        // rows.
        mEmptyView = new EmptyView(mContext);
        mAdapter.setEmptyView(mEmptyView);
    }

    private void getData() {
        // Both 0-based values become 1-based on the wire; for example index 0 and position 2 send
        // 1 and 3.
        Api.getMatchOdds(index+1, id,position+1, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                mEmptyView.show(true);
            }

            @Override
            public void onSuccess(String response, String message) {
                mEmptyView.hide();
                MatchOddsObj item = new MatchOddsObj(response);
                mAdapter.setNewData(item.mList);
                tv_ball.setText(item.handicap);
                // Switched to the empty-data state after the rows are set, so a reply with no rows
                // offers a tap that reloads.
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
                // On failure the old rows stay, and the error state's tap reruns the same request.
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
