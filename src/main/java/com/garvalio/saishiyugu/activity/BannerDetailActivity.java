/*
 * Shows one banner's article in the web view inherited from WebTextActivity. It reads the id from
 * the launching intent, fetches the detail, and renders title, time and content as HTML. A failed
 * fetch shows the message and closes the screen.
 */
package com.garvalio.saishiyugu.activity;

import android.text.TextUtils;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;

import org.json.JSONObject;

/**
 * banner详情
 */

public class BannerDetailActivity extends WebTextActivity {

    @Override
    protected void initData() {
        super.initData();
        String newsId = getIntent().getStringExtra("id");
        getBannerDetail(newsId);
    }

    /**
     * Builds the HTML in order: bold title if present, then a left-aligned time with a thin rule
     * if present, then the content. For example, title "A" with an empty time gives
     * "<strong>A</strong></br>" followed by the content.
     */
    @Override
    public void loadWeb(String title, String time, String content) {
        StringBuilder bodyBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            bodyBuilder.append("<strong>" + title + "</strong></br>");
        }
        if (!TextUtils.isEmpty(time)) {
            bodyBuilder.append("<div align=left>" + time + "</div><hr color=#e1e1e1 size=1 >");
        }
        bodyBuilder.append(content);
        String body = bodyBuilder.toString();
        // Sets every image to the full width of the view and lets paragraph text break anywhere,
        // so wide content fits the screen.
        body = body.replace("<img ", "<img width=100% ").replace("<p", "<p style=word-break:break-all ");

        webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", "");
        if (TextUtils.isEmpty(body)) {
            empty_view.showEmptyData(null);
        }
    }

    private void getBannerDetail(String id) {
        Api.getBannerDetail(id, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The loading state covers the view from the start of the request until onAfter.
                empty_view.show(true);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                empty_view.show(false);
            }

            @Override
            public void onSuccess(String response, String message) {
                JSONObject contentJson = JSONTools.parseJSON(response);
                String title = JSONTools.getString(contentJson, "title");
                String content = JSONTools.getString(contentJson, "content");
                String addTime = JSONTools.getString(contentJson, "addTime");
                loadWeb(title, addTime, content);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                finish();
            }
        });
    }
}
