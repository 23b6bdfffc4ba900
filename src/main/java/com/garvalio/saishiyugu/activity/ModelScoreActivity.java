/*
 * Shows one HomeObj: the two players' names and logos, its moniScore text, and its HTML content
 * rendered in a WebView. initData accepts either a serialized HomeObj in the "item" extra, which
 * is drawn at once, or a bare "id". In both cases it then fetches the detail by id. getDetail
 * parses the reply into the shared mHomeObj field, and updatePage redraws every view from it.
 */
package com.garvalio.saishiyugu.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.picasso.ImageUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.HomeObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class ModelScoreActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.web_view)
    WebView web_view;
    @BindView(R.id.tv_away)
    TextView tv_away;
    @BindView(R.id.iv_away)
    ImageView iv_away;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_home)
    TextView tv_home;
    @BindView(R.id.iv_home)
    ImageView iv_home;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    /**
     * Holds the id being shown and receives the parsed detail; from the Intent's item only the id
     * is copied into it.
     */
    private HomeObj mHomeObj = new HomeObj();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_model_score;
    }

    @Override
    protected void initData() {
        topbar.setBackgroundColor(QMUIResHelper.getAttrColor(this, R.color.transparent));
        topbar.setTitle(R.string.model_score);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setNestedScrollingEnabled on a View exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.setNestedScrollingEnabled(false);
        }
        HomeObj item = (HomeObj) getIntent().getSerializableExtra("item");
        int id = getIntent().getIntExtra("id", 0);
        // An item extra takes precedence over id; with no item and an id of 0 or less, the
        // activity finishes and returns before any request.
        if (item != null) {
            mHomeObj.id = item.id;
            updatePage(item);
        } else {
            if (id > 0) {
                mHomeObj.id = id;
            } else {
                finish();
                return;
            }
        }
        // Runs even when an item was already drawn, so the passed-in data shows first and is then
        // replaced by the fetched detail.
        empty_view.show(true);
        getDetail(mHomeObj.id);
    }

    @Override
    protected void initEvent() {

    }

    private void loadWeb(String content) {
        // Null or empty content leaves the WebView as it was.
        if (!TextUtils.isEmpty(content)) {
            // Every "<img " gets width=100% and every tag starting with "<p" gets a break-all
            // style, e.g. "<p>x" becomes "<p style=word-break:break-all >x".
            content = content.replace("<img ", "<img width=100% ").replace("<p", "<p style=word-break:break-all ");
            web_view.loadDataWithBaseURL(null, content, "text/html", "utf-8", "");
        }
    }

    private void getDetail(int id) {
        Api.getHomeDetail(id, new ApiCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                empty_view.hide();
                mHomeObj.parseJson(data);
                updatePage(mHomeObj);
            }

            @Override
            public void onFail(int error_code, String msg) {
                showToast(msg);
                // On failure the loading view switches to a fail title plus the server message,
                // and no retry is offered.
                empty_view.show(getString(R.string.empty_fail_title), msg);
            }
        });
    }

    private void updatePage(HomeObj item) {
        if (item != null) {
            ImageUtil.loadUrl(this, item.player1logo, iv_away, R.mipmap.default_team);
            ImageUtil.loadUrl(this, item.player2logo, iv_home, R.mipmap.default_team);
            tv_away.setText(item.player1);
            tv_home.setText(item.player2);
            tv_score.setText(item.moniScore);
            loadWeb(item.content);
        }
    }

}
