package com.garvalio.saishiyugu;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in on the port of the app's base-URL setting, waiting for
 * answers that come back on the main looper, and users made through the app's own Api.
 */
public final class Ui {
    public static final String PASSWORD = "abc123";
    private static int sPhones;

    /** The backend stand-in, started once for this test run. */
    public static Backend backend() {
        try {
            return Backend.start(backendPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static int backendPort() {
        return Uri.parse(app().getString(R.string.api_base_url)).getPort();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no one has registered yet. */
    public static String newPhone() {
        return String.format("1370000%04d", ++sPhones);
    }

    /** Registers a new user and logs in as the app does, keeping the token; returns the phone. */
    public static String loginNewUser() {
        final String phone = newPhone();
        backend();
        call(cb -> Api.getSMSCode(phone, 1, cb));
        call(cb -> Api.register(phone, backend().lastCode(phone, 1), PASSWORD, cb));
        login(phone, PASSWORD);
        return phone;
    }

    /** Logs in as the app does, keeping the token and the phone. */
    public static void login(String phone, String password) {
        backend();
        String data = call(cb -> Api.login(app(), phone, password, cb));
        SP.setString(app(), Constant.SP_USER_ACCESS_TOKEN, JSONTools.getString(data, "userAccessToken"));
        SP.setString(app(), Constant.SP_USERNAME, phone);
    }

    /** Tops up the balance by WeChat, the payment service then confirming the order. */
    public static void topUp(String amount) {
        String data = call(cb -> Api.recharge(amount, "1", cb));
        backend().notifyPaid(JSONTools.getString(data, "orderNo"));
    }

    /** Calls the app's Api and waits for its answer; fails on a refusal. */
    public static String call(Consumer<ApiCallBack> request) {
        final String[] result = new String[2];
        final boolean[] done = {false};
        request.accept(new ApiCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                result[0] = data;
            }

            @Override
            public void onFail(int code, String message) {
                result[1] = code + " " + message;
            }

            @Override
            public void onAfter() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0], 10000);
        if (result[1] != null) throw new AssertionError(result[1]);
        return result[0];
    }

    /** Runs the main looper for about this long, letting background answers arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Runs the main looper until the condition holds, or fails after timeoutMillis. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            sleep();
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
