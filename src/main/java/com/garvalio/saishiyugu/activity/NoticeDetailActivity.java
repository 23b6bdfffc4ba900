/*
 * Reuses WebTextActivity's screen to show one notice fetched by the "id" intent extra. The fetched
 * title, addTime and content fields are passed to loadWeb. Leaving by back, or after a failed
 * load, always starts NoticeListActivity and finishes this activity.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;

import org.json.JSONObject;

public class NoticeDetailActivity extends WebTextActivity {


    @Override
    protected void initData() {
        super.initData();

        String id = getIntent().getStringExtra("id");
        // The id arrives as a string; NoticeListActivity puts it as one.
        getNoticeDetail(id);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NoticeListActivity.class);
        // NEW_TASK lets the list start even when this activity was not opened from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }




    /**
     * 获取公告详情
     */
    private void getNoticeDetail(String id) {
        Api.getNoticeDetail(id, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The empty view is shown while the request runs and hidden in onAfter.
                empty_view.show(true);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                empty_view.show(false);
            }

            @Override
            public void onSuccess(String response, String message) {
                JSONObject data = JSONTools.parseJSON(response);
                String title = JSONTools.getString(data, "title");
                String addTime = JSONTools.getString(data, "addTime");
                String content = JSONTools.getString(data, "content");
                loadWeb(title, addTime, content);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                // A failed load leaves through the same path as the back button, returning to the
                // notice list.
                onBackPressed();
            }
        });
    }
}
