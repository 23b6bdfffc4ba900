package com.garvalio.saishiyugu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.baseframe.permission.PermissionsActivity;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.activity.AccountLoginActivity;
import com.garvalio.saishiyugu.activity.AccountRegisterActivity;
import com.garvalio.saishiyugu.activity.AccountSettingActivity;
import com.garvalio.saishiyugu.activity.MainActivity;
import com.garvalio.saishiyugu.activity.PasswordChangeActivity;
import com.garvalio.saishiyugu.activity.PasswordForgotActivity;
import com.garvalio.saishiyugu.activity.PhoneChange2Activity;
import com.garvalio.saishiyugu.activity.PhoneChangeActivity;
import com.garvalio.saishiyugu.activity.UserDataActivity;
import com.garvalio.saishiyugu.activity.UserSettingActivity;
import com.garvalio.saishiyugu.activity.WebTextActivity;
import com.garvalio.saishiyugu.fragment.MineFragment;
import com.garvalio.saishiyugu.request.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens: register, log in, password, phone, user data and logout, each through Api
 * to the backend stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.fresh();
    }

    @Test
    public void register() {
        AccountRegisterActivity activity = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        String phone = Ui.newPhone();
        Ui.type(activity, R.id.et_phone, "1370");
        Ui.click(activity, R.id.btn_code);
        assertEquals("请输入有效的手机号", Ui.toast());

        Ui.type(activity, R.id.et_phone, phone);
        Ui.click(activity, R.id.btn_code);
        Ui.waitFor(() -> backend.lastCode(phone, 1) != null);
        Button code = activity.findViewById(R.id.btn_code);
        Ui.waitFor(() -> code.getText().toString().contains("秒后可重新发送"));
        assertFalse(code.isEnabled());

        Ui.type(activity, R.id.et_code, backend.lastCode(phone, 1));
        Ui.type(activity, R.id.et_password, Ui.PASSWORD);
        Ui.click(activity, R.id.btn_register);
        assertEquals(activity.getString(R.string.agree_hint), Ui.toast());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        Ui.click(activity, R.id.btn_register);
        Ui.waitFor(activity::isFinishing);
        assertEquals("注册成功", Ui.toast());
        Ui.login(phone, Ui.PASSWORD);
    }

    @Test
    public void registerRefusals() {
        AccountRegisterActivity activity = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        // a registered phone gets no code, and the button comes back
        Ui.type(activity, R.id.et_phone, "13800138000");
        Ui.click(activity, R.id.btn_code);
        Button code = activity.findViewById(R.id.btn_code);
        Ui.waitFor(code::isEnabled);
        assertEquals("该手机号已注册", Ui.toast());
        assertEquals("发送验证码", code.getText().toString());

        // a wrong code is refused by the server
        String phone = Ui.newPhone();
        Ui.call(cb -> Api.getSMSCode(phone, 1, cb));
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        Ui.type(activity, R.id.et_phone, phone);
        Ui.type(activity, R.id.et_code, wrong(backend.lastCode(phone, 1)));
        Ui.type(activity, R.id.et_password, Ui.PASSWORD);
        Ui.click(activity, R.id.btn_register);
        Ui.waitFor(() -> "验证码错误".equals(Ui.toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementOpensTheBundledPage() {
        AccountRegisterActivity activity = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        Ui.click(activity, R.id.tv_text);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebTextActivity.class.getName(), intent.getComponent().getClassName());
        WebTextActivity page = Robolectric.buildActivity(WebTextActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(Ui.find(page.getWindow().getDecorView(), "《注册协议》") != null);
    }

    @Test
    public void loginFromTheMineTab() throws Exception {
        String phone = Ui.newPhone();
        Ui.call(cb -> Api.getSMSCode(phone, 1, cb));
        Ui.call(cb -> Api.register(phone, backend.lastCode(phone, 1), Ui.PASSWORD, cb));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();

        Ui.type(login, R.id.et_phone, phone);
        Ui.type(login, R.id.et_password, "wrong1");
        Ui.click(login, R.id.btn_login);
        Ui.waitFor(() -> "手机号或密码错误".equals(Ui.toast()));
        assertFalse(login.isFinishing());

        Ui.type(login, R.id.et_password, Ui.PASSWORD);
        Ui.click(login, R.id.btn_login);
        Ui.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(SP.getString(login, Constant.SP_USER_ACCESS_TOKEN).isEmpty());

        ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(3).performClick();
        TextView shown = main.findViewById(R.id.tv_phone);
        Ui.waitFor(() -> shown.getText().toString().equals(phone.substring(0, 3) + "****" + phone.substring(7)));
        assertEquals(phone, JSONTools.getString(SP.getString(main, Constant.SP_USER_DATA), "phone"));

        // the phone is remembered for the next login, the password is not kept
        assertFalse(login.getSharedPreferences("sp_data", 0).getAll().containsValue(Ui.PASSWORD));
        AccountLoginActivity again = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        assertEquals(phone, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void forgottenPassword() {
        String phone = Ui.loginNewUser();
        PasswordForgotActivity activity = Robolectric.buildActivity(PasswordForgotActivity.class).setup().get();
        Ui.type(activity, R.id.et_phone, phone);
        Ui.click(activity, R.id.btn_code);
        Ui.waitFor(() -> backend.lastCode(phone, 2) != null);
        Ui.type(activity, R.id.et_code, backend.lastCode(phone, 2));
        Ui.type(activity, R.id.et_password, "new456");
        Ui.click(activity, R.id.btn_confirm);
        Ui.waitFor(activity::isFinishing);

        assertEquals("手机号或密码错误", Ui.refusal(cb -> Api.login(activity, phone, Ui.PASSWORD, cb)));
        Ui.login(phone, "new456");
    }

    @Test
    public void changePassword() {
        String phone = Ui.loginNewUser();
        AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        Ui.click(setting, R.id.tv_change_password);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        PasswordChangeActivity activity = Robolectric.buildActivity(PasswordChangeActivity.class, intent).setup().get();
        Ui.click(activity, R.id.btn_code);
        Ui.waitFor(() -> backend.lastCode(phone, 3) != null);

        Ui.type(activity, R.id.et_code, backend.lastCode(phone, 3));
        Ui.type(activity, R.id.et_password_old, "wrong1");
        Ui.type(activity, R.id.et_password, "new456");
        Ui.click(activity, R.id.btn_confirm);
        Ui.waitFor(() -> "原密码错误".equals(Ui.toast()));

        Ui.type(activity, R.id.et_password_old, Ui.PASSWORD);
        Ui.click(activity, R.id.btn_confirm);
        Ui.waitFor(() -> SP.getString(activity, Constant.SP_USER_ACCESS_TOKEN).isEmpty());
        assertLoginOpened();
        Ui.login(phone, "new456");
    }

    @Test
    public void changePhone() {
        String phone = Ui.loginNewUser();
        AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        Ui.click(setting, R.id.ll_account_bind);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        PhoneChangeActivity step1 = Robolectric.buildActivity(PhoneChangeActivity.class, intent).setup().get();
        Ui.click(step1, R.id.btn_code);
        Ui.waitFor(() -> backend.lastCode(phone, 4) != null);
        Ui.type(step1, R.id.et_code, backend.lastCode(phone, 4));
        Ui.click(step1, R.id.btn_next_step);
        Ui.waitFor(step1::isFinishing);

        String newPhone = Ui.newPhone();
        PhoneChange2Activity step2 = Robolectric.buildActivity(PhoneChange2Activity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        assertFalse(step2.isFinishing());
        Ui.type(step2, R.id.et_phone, newPhone);
        Ui.click(step2, R.id.btn_code);
        Ui.waitFor(() -> backend.lastCode(newPhone, 5) != null);
        Ui.type(step2, R.id.et_code, backend.lastCode(newPhone, 5));
        Ui.click(step2, R.id.btn_confirm);
        Ui.waitFor(step2::isFinishing);

        assertEquals(newPhone, SP.getString(step2, Constant.SP_USERNAME));
        assertEquals("手机号或密码错误", Ui.refusal(cb -> Api.login(step2, phone, Ui.PASSWORD, cb)));
        Ui.login(newPhone, Ui.PASSWORD);
    }

    @Test
    public void phoneChangeSecondStepNeedsTheFirst() {
        Ui.loginNewUser();
        assertTrue(Robolectric.buildActivity(PhoneChange2Activity.class).setup().get().isFinishing());
    }

    @Test
    public void userDataUploadsANewHead() throws Exception {
        String phone = Ui.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(3).performClick();
        Ui.waitFor(() -> !SP.getString(main, Constant.SP_USER_DATA).isEmpty());
        RecyclerView menu = Ui.fragment(main, MineFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.settle(50);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UserDataActivity.class.getName(), intent.getComponent().getClassName());

        UserDataActivity activity = Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(activity.getString(R.string.vip_normal), ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());

        // without the camera and storage permissions they are asked for first
        Ui.click(activity, R.id.ll_head);
        assertEquals(PermissionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Ui.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Ui.click(activity, R.id.ll_head);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = image(new File(Ui.app().getCacheDir(), "picked.jpg"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File cropped = image(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Ui.waitFor(() -> "头像已更新".equals(Ui.toast()));

        String img = JSONTools.getString(Ui.call(Api::getUserInfo), "img");
        assertTrue(img.startsWith(Ui.app().getString(R.string.api_base_url)));
        try (InputStream in = new URL(img).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(cropped.toPath()), readAll(in));
        }
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void logout() {
        Ui.loginNewUser();
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Ui.click(activity, R.id.btn_logout);
        Ui.clickInDialog("取消");
        assertFalse(SP.getString(activity, Constant.SP_USER_ACCESS_TOKEN).isEmpty());

        Ui.click(activity, R.id.btn_logout);
        Ui.clickInDialog("退出");
        assertEquals("", SP.getString(activity, Constant.SP_USER_ACCESS_TOKEN));
        assertEquals("", SP.getString(activity, Constant.SP_USER_DATA));
        assertLoginOpened();
    }

    /** backToLogin: the main screen on its home tab, then login on top. */
    private static void assertLoginOpened() {
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
        Intent main = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("index", -1));
        assertNull(shadowOf(Ui.app()).getNextStartedActivity());
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
