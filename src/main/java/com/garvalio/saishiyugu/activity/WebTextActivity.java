/*
 * Shows a titled web page. initData sets the top bar title and back button, hides the empty view,
 * then loads "Web_url" if present and otherwise passes "Web_html" to loadWeb. With neither extra,
 * nothing is loaded and the empty view stays hidden.
 */
package com.garvalio.saishiyugu.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 网页文本：标题取自 "base_title"，内容为 "Web_url" 指向的网页或 "Web_html" 给出的 HTML。
 */
public class WebTextActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_text;
    }

    @Override
    protected void initData() {
        topbar.setTitle(getIntent().getStringExtra("base_title"));
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        empty_view.hide();
        String url = getIntent().getStringExtra("Web_url");
        String html = getIntent().getStringExtra("Web_html");
        // A non-empty url takes precedence over html.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (html != null) {
            loadWeb(null, null, html);
        }
    }

    @Override
    protected void initEvent() {

    }

    /**
     * 标题、时间在上，正文在下；没有内容时显示空页面
     */
    public void loadWeb(String title, String time, String content) {
        // Example: title "News" with content "<img src=a.png>" gives "<h3>News</h3><img width=100%
        // src=a.png>", so images scale to the page width.
        String body = (TextUtils.isEmpty(title) ? "" : "<h3>" + title + "</h3>")
                + (TextUtils.isEmpty(time) ? "" : "<p style=color:#999999>" + time + "</p>")
                + (content == null ? "" : content.replace("<img ", "<img width=100% "));
        webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        // The empty view is shown only when title, time and content are all empty, and the blank
        // page is still loaded first.
        if (TextUtils.isEmpty(body)) {
            empty_view.showEmptyData(null);
        }
    }
}
