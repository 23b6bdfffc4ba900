/*
 * Sets up process-wide services when the app starts and offers static helpers for navigating from
 * anywhere. onCreate keeps the application context in a static field, configures push
 * notifications, registers crash reporting and builds the shared address picker. The static
 * helpers depend on that stored context, so they only work once onCreate has run. backToLogin and
 * backToMain restart screens from outside any activity, and the push click handler sends a tapped
 * notification to a detail screen or a list screen.
 */
package com.garvalio.saishiyugu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvalio.baseframe.picker.PickerTool;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.activity.AccountLoginActivity;
import com.garvalio.saishiyugu.activity.MainActivity;
import com.garvalio.saishiyugu.activity.NoticeDetailActivity;
import com.garvalio.saishiyugu.activity.NoticeListActivity;
import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MYApplication extends Application {

    /**
     * Set once in onCreate and read by every static helper here.
     */
    private static Context mContext;
    private static PickerTool mPickerTool;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplicationContext();
        initPush();
        PgyCrashManager.register(this);
        mPickerTool = new PickerTool();
        mPickerTool.initAddress(this);
    }

    /**
     * Returns the picker built in onCreate. If none exists yet, it builds one and loads its
     * addresses first.
     */
    public static PickerTool getPickerTool() {
        if (mPickerTool == null) {
            mPickerTool = new PickerTool();
            mPickerTool.initAddress(mContext);
        }
        return mPickerTool;
    }

    /**
     * Empties the stored token and user data first. It then clears the stack back to the main
     * screen on tab 0 and finally opens login on top, so the login screen sits above a fresh main
     * screen.
     */
    public static void backToLogin() {
        SP.setString(mContext, Constant.SP_USER_ACCESS_TOKEN, "");
        SP.setString(mContext, Constant.SP_USER_DATA, "");
        backToMain(0);
        Intent intent = new Intent(mContext, AccountLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 回到首页
     */
    public static void backToMain(int index) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK is required because the context is the application, not an activity. CLEAR_TOP
        // finishes any screens stacked above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("index", index);
        mContext.startActivity(intent);
    }

    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // 通知声音由SDK控制
        mPushAgent.setNotificationPlaySound(1);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                Intent intent = new Intent();
                intent.putExtra("title", uMessage.title);
                intent.putExtra("text", uMessage.text);
                String extra = JSONTools.getString(uMessage.getRaw(), "extra");
                JSONObject object = JSONTools.parseJSON(extra);
                JSONTools.getString(object, "stype");
                String id = JSONTools.getString(object, "linkId");

                // A notification whose extra JSON carries a non-empty linkId opens that item's
                // detail. Any other notification, including one with no extra, opens the notice
                // list. Title and text are passed in both cases.
                if (!TextUtils.isEmpty(id)) {
                    intent.putExtra("id", id);
                    intent.setClass(context, NoticeDetailActivity.class);
                } else {
                    intent.setClass(context, NoticeListActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                UmLog.i(getString(R.string.app_name), "device token: " + deviceToken);
                // An empty token is skipped so it cannot overwrite one saved by an earlier
                // registration.
                if (!TextUtils.isEmpty(deviceToken)) {
                    SP.setString(MYApplication.this, Constant.SP_PUSH_DEVICE_TOKEN, deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }
}
