/*
 * Shows the commission amount and leads to three screens: moving it (MoveAmountActivity),
 * withdrawing it (WithdrawActivity), and its detail list (type 2). The move and withdraw screens
 * receive the commission text currently on screen as their "amount" extra. When either returns
 * RESULT_OK, this screen refetches and sets its own RESULT_OK so that MyBalanceActivity refreshes
 * too.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.AutoFitTextView;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class MyBrokerageActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_brokerage)
    AutoFitTextView tv_brokerage;
    @BindView(R.id.btn_withdraw)
    Button btn_withdraw;
    @BindView(R.id.btn_move)
    Button btn_move;
    @BindView(R.id.tv_detail)
    TextView tv_detail;
    /**
     * Request codes matched in onActivityResult; each started screen has its own code.
     */
    private final int ACTIVITY_WITHDRAW = 8;
    private final int ACTIVITY_MOVE_MONEY = 9;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_brokerage;
    }

    @Override
    protected void initData() {
        topbar.setBackgroundColor(QMUIResHelper.getAttrColor(this, R.color.transparent));
        topbar.setTitle(R.string.brokerage);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getMoney();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_move:
                Intent moveIntent = new Intent(this, MoveAmountActivity.class);
                // The displayed text is passed as the limit; until getMoney succeeds this is the
                // layout's initial text, which MoveAmountActivity then parses.
                moveIntent.putExtra("amount", tv_brokerage.getText().toString());
                startActivityForResult(moveIntent, ACTIVITY_MOVE_MONEY);
                break;
            case R.id.btn_withdraw:
                Intent withdrawIntent = new Intent(this, WithdrawActivity.class);
                withdrawIntent.putExtra("amount", tv_brokerage.getText().toString());
                startActivityForResult(withdrawIntent, ACTIVITY_WITHDRAW);
                break;
            case R.id.tv_detail:
                Intent detailIntent = new Intent(this, MyMoneyListActivity.class);
                detailIntent.putExtra("type", 2);
                startActivity(detailIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_WITHDRAW:
                    // Setting RESULT_OK here is what makes MyBalanceActivity, which started this
                    // screen with ACTIVITY_BROKERAGE, refetch when the user goes back.
                    setResult(RESULT_OK);
                    getMoney();
                    break;
                case ACTIVITY_MOVE_MONEY:
                    setResult(RESULT_OK);
                    getMoney();
                    break;
            }
        }
    }

    private void getMoney() {
        Api.getMoney(new ApiCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                JSONTools.getString(data, "balance");
                String commission = JSONTools.getString(data, "commission");
                // Shown as the raw server text, without the yuan format and not written to SP,
                // because the move and withdraw buttons forward this exact text.
                tv_brokerage.setText(commission);
            }

            @Override
            public void onFail(int error_code, String msg) {
                // On failure the previously shown text stays, and the buttons keep passing it on.
                showToast(msg);
            }
        });
    }

}
