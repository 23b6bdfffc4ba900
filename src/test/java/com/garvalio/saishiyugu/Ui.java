package com.garvalio.saishiyugu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.view.BaseToast;
import com.garvalio.saishiyugu.activity.ModelScoreActivity;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.view.EmptyView;
import com.garvalio.saishiyugu.request.ApiCallBack;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Before each test: the backend running, and BaseToast's memory of its last toast (kept in a
     * static across tests) forgotten, so that a test sees every toast it causes.
     */
    public static Backend fresh() {
        try {
            java.lang.reflect.Field last = BaseToast.class.getDeclaredField("mToast");
            last.setAccessible(true);
            last.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return backend();
    }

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

    /** The fragment of this type that the activity holds, nested ones included. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : fragments(activity.getSupportFragmentManager())) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragments of this manager, each followed by those of its child manager. */
    public static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            all.add(fragment);
            if (fragment.isAdded()) all.addAll(fragments(fragment.getChildFragmentManager()));
        }
        return all;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the EditText with this id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing this text in the latest dialog. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text (or the item holding it), or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found.isClickable() || !group.isClickable() ? found : group;
            }
        }
        return null;
    }

    /** Scrolls the list to its footer while the backend is down, then taps the failed footer once it is back. */
    public static void retryFailedPage(RecyclerView list) {
        backend().setDown(true);
        try {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> find(list, "加载失败，点击重试") != null);
        } finally {
            backend().setDown(false);
        }
        find(list, "加载失败，点击重试").performClick();
    }

    /** Opens the model score of this match: its score, or the message of the refusal it shows. */
    public static String modelScore(int id) {
        ModelScoreActivity activity = Robolectric.buildActivity(ModelScoreActivity.class,
                new Intent(app(), ModelScoreActivity.class).putExtra("id", id)).setup().get();
        EmptyView empty = activity.findViewById(R.id.empty_view);
        waitFor(() -> !empty.isLoading());
        TextView shown = activity.findViewById(empty.getVisibility() == View.GONE ? R.id.tv_score : R.id.empty_view_detail);
        return shown.getText().toString();
    }

    /** The empty view holds one copy of its layout, and that copy shows no spinner. */
    public static void assertNoSpinner(EmptyView empty) {
        org.junit.Assert.assertEquals(1, empty.getChildCount());
        org.junit.Assert.assertFalse(empty.isLoading());
    }

    /** Pulls a pull-to-refresh layout down past its threshold, as a finger would. */
    public static void pull(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Calls the app's Api and waits for its answer; fails on a refusal. */
    public static String call(Consumer<ApiCallBack> request) {
        String[] result = answer(request);
        if (result[1] != null) throw new AssertionError(result[1]);
        return result[0];
    }

    /** Calls the app's Api and waits for the refusal's message; fails on a success. */
    public static String refusal(Consumer<ApiCallBack> request) {
        String[] result = answer(request);
        if (result[1] == null) throw new AssertionError("not refused: " + result[0]);
        return result[1].substring(result[1].indexOf(' ') + 1);
    }

    private static String[] answer(Consumer<ApiCallBack> request) {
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
        return result;
    }

    /** Runs the main looper for about this long, letting background answers arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep();
        }
    }

    /** Runs the main looper until the condition holds, or fails after timeoutMillis. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            sleep();
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    /** Runs what is due on the main looper, the clock moved on by one frame. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
