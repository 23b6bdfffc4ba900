/*
 * Shows the account balance and the commission. getMoney fetches both at start, and again whenever
 * the brokerage or recharge screen returns RESULT_OK. Each fetch writes both values to SP under
 * Constant keys as well as showing them. Clicks on the top-bar detail button, the commission text
 * and the recharge button are routed through this activity's onClick.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.AutoFitTextView;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_balance)
    AutoFitTextView tv_balance;
    @BindView(R.id.tv_brokerage)
    TextView tv_brokerage;
    @BindView(R.id.btn_recharge)
    Button btn_recharge;
    /**
     * Request codes, used only in onActivityResult here; MyBrokerageActivity also uses 8, but
     * request codes only matter within the activity that started the request.
     */
    private final int ACTIVITY_BROKERAGE = 7;
    private final int ACTIVITY_RECHARGE = 8;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_balance;
    }

    @Override
    protected void initData() {
        topbar.setBackgroundColor(QMUIResHelper.getAttrColor(this, R.color.transparent));
        topbar.setTitle(R.string.my_money);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The activity itself is the listener, and onClick tells this button apart by
        // topbar_right_detail_button.
        topbar.addRightTextButton(R.string.balance_detail, R.id.topbar_right_detail_button).setOnClickListener(this);
        getMoney();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_right_detail_button:
                Intent moneyIntent = new Intent(this, MyMoneyListActivity.class);
                // Type 1 opens the list for this screen; MyBrokerageActivity opens the same list
                // with type 2.
                moneyIntent.putExtra("type", 1);
                startActivity(moneyIntent);
                break;
            case R.id.tv_brokerage:
                Intent intent = new Intent(this, MyBrokerageActivity.class);
                startActivityForResult(intent, ACTIVITY_BROKERAGE);
                break;
            case R.id.btn_recharge:
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                startActivityForResult(rechargeIntent, ACTIVITY_RECHARGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored; both request codes trigger the same refetch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_BROKERAGE:
                case ACTIVITY_RECHARGE:
                    getMoney();
                    break;
            }
        }
    }

    private void getMoney() {
        Api.getMoney(new ApiCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                String balance = JSONTools.getString(data, "balance");
                String commission = JSONTools.getString(data, "commission");
                // Both values go to SP as well as to the views, under the balance and brokerage
                // keys.
                SP.setString(MyBalanceActivity.this, Constant.SP_MONEY_BALANCE, balance);
                SP.setString(MyBalanceActivity.this, Constant.SP_MONEY_BROKERAGE, commission);
                tv_balance.setText(balance);
                // Commission is shown through the input_yuan format string, while balance is shown
                // as the raw server text.
                tv_brokerage.setText(String.format(getString(R.string.input_yuan), commission));
            }

            @Override
            public void onFail(int error_code, String msg) {
                showToast(msg);
            }
        });
    }

}
