/*
 * Robolectric tests drive the account screens end to end against the stub server AppServer,
 * checking toasts, views, the login state in SecurityHelper and the rows the server keeps. Each
 * test builds activities with Robolectric, types and clicks through helpers inherited from
 * AppTest, and then polls with await until an asynchronous server answer has reached the UI.
 * Logins counts LoginEvent posts on the default EventBus; tests register it around one action and
 * unregister it in finally, so a failed assertion never leaves it subscribed. AppServer tables are
 * read directly, both to get values such as verification codes and to check what was stored.
 */
package welrevex.android.tesla.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.ui.AboutUsActivity;
import welrevex.android.tesla.ui.AutoupdateDialogActivity;
import welrevex.android.tesla.ui.ChangePasswordActivity;
import welrevex.android.tesla.ui.DefaultWebViewActivity;
import welrevex.android.tesla.ui.ForgetPasswordActivity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.RegisterActivity;
import welrevex.android.tesla.ui.RegisterInfoActivity;
import welrevex.android.tesla.ui.RegisterSuccessActivity;
import welrevex.android.tesla.ui.RenamePasswordActivity;
import welrevex.android.tesla.ui.fragment.MainUserFragment;

public class AccountTest extends AppTest {

    /** Counts the LoginEvents posted. */
    public static class Logins {
        /**
         * Read by await conditions on the test thread; stays 0 until a LoginEvent is posted while
         * this instance is registered.
         */
        int count;

        @Subscribe
        public void onEvent(LoginEvent event) {
            count++;
        }
    }

    @Test
    public void logInFromTheUserTabThenLogOut() {
        MainActivity main = userTab();
        // A seven-digit number fails the format check on the device, so the toast is already there
        // after the click and the assertion needs no await.
        type(main, R.id.et_phonenumber, "1380000");
        type(main, R.id.et_password, "abc123456");
        click(main, R.id.btn_login);
        assertEquals("手机号格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A well-formed number with the wrong password reaches the server, so the refusal toast
        // comes back asynchronously and must be awaited; the login state stays false.
        type(main, R.id.et_phonenumber, "13800000000");
        type(main, R.id.et_password, "abc12345");
        click(main, R.id.btn_login);
        await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SecurityHelper.isLogin());

        type(main, R.id.et_password, "abc123456");
        click(main, R.id.btn_login);
        // Success swaps the login button for the logout button; the balance is fetched by a
        // separate request, so it is awaited on its own until it ends with the unit 元.
        await(() -> shown(main, R.id.btn_logout));
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertTrue(SecurityHelper.isLogin());
        await(() -> text(main, R.id.tv_accountbalance).endsWith("元"));

        click(main, R.id.btn_logout);
        await(() -> shown(main, R.id.btn_login));
        assertFalse(SecurityHelper.isLogin());
        // Logging out also empties the phone field rather than keeping the last number typed.
        assertEquals("", text(main, R.id.et_phonenumber));

        login();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab click and the logout both happen inside a block synchronized on AppServer.class,
        // so the account summary's answer lands after logout; the await then checks that the late
        // answer still fills the balance and does not bring the login back.
        synchronized (AppServer.class) { // 退出 while the account summary is on its way: its answer does not crash
            click(again, R.id.tv_main_tab_user);
            // Idling the main looper lets the tab switch run and send its summary request before
            // logout is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            click(again, R.id.btn_logout);
        }
        await(() -> text(again, R.id.tv_accountbalance).endsWith("元"));
        assertFalse(SecurityHelper.isLogin());
    }

    @Test
    public void generalLoginClosesOnSuccess() {
        GeneralLoginActivity login = Robolectric.buildActivity(GeneralLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralLoginActivity.class)).setup().get();
        type(login, R.id.et_phonenumber, "13800000000");
        type(login, R.id.et_password, "abc123456");
        click(login, R.id.btn_login);
        // The login screen finishes itself on success, so isFinishing is the signal that the
        // answer has arrived.
        await(login::isFinishing);
        assertTrue(SecurityHelper.isLogin());
    }

    @Test
    public void registerInThreeSteps() {
        MainActivity main = userTab();
        click(main, R.id.btn_redirectregister);
        RegisterActivity step1 = next(main, RegisterActivity.class);
        // The terms link opens the shared web view screen with the protocol page as its link
        // extra.
        click(step1, R.id.tv_user_rules);
        Intent terms = shadowOf(step1).getNextStartedActivity();
        assertEquals(DefaultWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("link").contains("h5/user_protocol"));

        // An already registered number is refused by the server, and the code button keeps its
        // label instead of starting a countdown.
        type(step1, R.id.et_registerphone, "13800000000");
        click(step1, R.id.tv_getcode);
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", text(step1, R.id.tv_getcode));
        type(step1, R.id.et_registerphone, "13900001111");
        click(step1, R.id.tv_getcode);
        // The code request shows a loading dialog; once it closes, the button shows the countdown
        // text.
        awaitLoaded();
        assertTrue(text(step1, R.id.tv_getcode).endsWith("秒后重新获取"));
        // The terms checkbox must be ticked before the verify button moves on to the second step.
        click(step1, R.id.iv_registerallowrules);
        type(step1, R.id.et_registerverificationcode, vcode("13900001111"));
        click(step1, R.id.btn_btnverificater);

        RegisterInfoActivity step2 = next(step1, RegisterInfoActivity.class);
        type(step2, R.id.et_passwordforsure, "pass1234");
        type(step2, R.id.et_password_for_sure_again, "pass1234");
        type(step2, R.id.et_register_name, "李雷");
        type(step2, R.id.et_recommer_phone, "13800000000");
        click(step2, R.id.btn_registe_done);
        // The second step finishes only after the server accepts the registration; the new row's
        // name and recommender are then checked, and the logged-in user id must equal that row's
        // id, so registering also logs in.
        await(step2::isFinishing);
        RegisterSuccessActivity step3 = next(step2, RegisterSuccessActivity.class);
        JSONObject user = AppServer.findBy("users", "mobile", "13900001111");
        assertEquals("李雷", user.getString("name"));
        assertEquals("13800000000", user.getString("recommandedMobile"));
        assertEquals(user.getIntValue("id"), SecurityHelper.findUserData().getUser().getId());

        click(step3, R.id.btn_jump_2_mian);
        assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetAForgottenPasswordLogsInOnce() {
        MainActivity main = userTab();
        click(main, R.id.tv_forgetpassword);
        ForgetPasswordActivity forget = next(main, ForgetPasswordActivity.class);
        type(forget, R.id.et_renamephone, "13800000000");
        click(forget, R.id.tv_getrenamecode);
        awaitLoaded();
        type(forget, R.id.et_renameverificationcode, vcode("13800000000"));
        click(forget, R.id.btn_renameverificater);

        RenamePasswordActivity rename = next(forget, RenamePasswordActivity.class);
        type(rename, R.id.et_renamepassword, "new12345");
        type(rename, R.id.et_renamepasswordagain, "new12345");
        Logins logins = new Logins();
        EventBus.getDefault().register(logins);
        try {
            click(rename, R.id.btn_donerename);
            // After the first LoginEvent, polling goes on for one more second so that a second,
            // late event would also be counted; exactly one is expected.
            await(() -> logins.count > 0);
            long end = System.currentTimeMillis() + 1000;
            await(() -> System.currentTimeMillis() > end);
            assertEquals(1, logins.count);
        } finally {
            EventBus.getDefault().unregister(logins);
        }
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertTrue(rename.isFinishing());
        // The server row holds the new password, which confirms that the reset reached the server
        // and not only the screen.
        assertEquals("new12345", AppServer.findBy("users", "mobile", "13800000000").getString("password"));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        login();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_pre_password, "abc000000");
        type(change, R.id.et_new_password, "xyz98765");
        type(change, R.id.et_sure_password, "xyz98765");
        click(change, R.id.tv_change_password);
        // A wrong old password is refused by the server and the screen stays open, so the user can
        // retry.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.et_pre_password, "abc123456");
        Logins logins = new Logins();
        EventBus.getDefault().register(logins);
        try {
            click(change, R.id.tv_change_password);
            await(change::isFinishing);
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            assertNotEquals("xyz98765", SpfUtils.getString(change, "password")); // the screen keeps no password
            assertEquals("xyz98765", AppServer.findBy("users", "mobile", "13800000000").getString("password"));
            // After the change the app logs in again, so a LoginEvent is posted and the login
            // state is true once more.
            await(() -> logins.count > 0 && SecurityHelper.isLogin());
        } finally {
            EventBus.getDefault().unregister(logins);
        }
    }

    @Test
    public void anExpiredLoginOpensTheTimeoutDialog() {
        login();
        // With the session gone, the next request made with the stored login is refused.
        AppServer.reset(); // the server forgets the session
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_main_tab_user);
        // Both conditions are awaited together: the app drops the login and shows a dialog whose
        // layout has the message view. A plain dialog (for example a loading one) would not match.
        await(() -> !SecurityHelper.isLogin() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已过期，请重新登录", ((TextView) dialog.findViewById(R.id.fw_dialog_message)).getText().toString());
        // Behind the dialog the user tab has already switched back to its login form.
        await(() -> shown(main, R.id.btn_login));
        // Confirming the dialog starts the general login screen.
        dialog.findViewById(R.id.fw_dialog_yes).performClick();
        assertEquals(GeneralLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsDownloaded() {
        newerRelease();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The installed version is shown with the prefix 当前版本号; tapping it checks the server for a
        // newer release.
        assertEquals("当前版本号1.0.0", text(about, R.id.tv_app_version));
        click(about, R.id.tv_app_version);
        await(() -> shadowOf(about).peekNextStartedActivity() != null);
        AutoupdateDialogActivity update = next(about, AutoupdateDialogActivity.class);
        assertEquals("最新版本：1.2.0", text(update, R.id.dialog_version));
        click(update, R.id.layout_dialog_yes);
        // The dialog downloads the package and then starts an install intent with the APK MIME
        // type; the progress text has reached 100% and the downloaded file must be larger than
        // 65536 bytes.
        await(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("100%", text(update, R.id.dialog_progress_text));
        assertTrue(new File(install.getData().getPath()).length() > 65536);
    }

    // ---- driving the screens ----

    /** Waits until the latest loading dialog has closed (the screen has the server's answer). */
    private static void awaitLoaded() {
        // A dialog must already have been shown in this test, or getLatestDialog returns null and
        // this throws; only the most recent dialog is checked.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String vcode(String mobile) {
        // Reads the code the stub server stored for that number under vcodes; it is null if no
        // code was requested for it.
        return AppServer.db().getJSONObject("vcodes").getString(mobile);
    }

    @Test
    public void theServerRefusesAWrongCode() {
        MainActivity main = userTab();
        click(main, R.id.btn_redirectregister);
        RegisterActivity step1 = next(main, RegisterActivity.class);
        type(step1, R.id.et_registerphone, "13900001111");
        click(step1, R.id.tv_getcode);
        awaitLoaded();
        click(step1, R.id.iv_registerallowrules);
        type(step1, R.id.et_registerverificationcode, "000000");
        // The device does not check the code, so the flow still reaches the second step; the
        // server refuses it only when registration is submitted, and no user row is created.
        click(step1, R.id.btn_btnverificater);
        RegisterInfoActivity step2 = next(step1, RegisterInfoActivity.class);
        type(step2, R.id.et_passwordforsure, "pass1234");
        type(step2, R.id.et_password_for_sure_again, "pass1234");
        type(step2, R.id.et_register_name, "李雷");
        click(step2, R.id.btn_registe_done);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppServer.findBy("users", "mobile", "13900001111"));

        // Clearing the toasts stops the next await from matching the identical wrong-code toast
        // left by the registration attempt.
        ShadowToast.reset();
        click(main, R.id.tv_forgetpassword);
        ForgetPasswordActivity forget = next(main, ForgetPasswordActivity.class);
        type(forget, R.id.et_renamephone, "13800000000");
        click(forget, R.id.tv_getrenamecode);
        awaitLoaded();
        type(forget, R.id.et_renameverificationcode, "000000");
        click(forget, R.id.btn_renameverificater);
        RenamePasswordActivity rename = next(forget, RenamePasswordActivity.class);
        type(rename, R.id.et_renamepassword, "new12345");
        type(rename, R.id.et_renamepasswordagain, "new12345");
        click(rename, R.id.btn_donerename);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused reset leaves the stored password at its original value.
        assertEquals("abc123456", AppServer.findBy("users", "mobile", "13800000000").getString("password"));
    }

    @Test
    public void aboutUsRoundsAWideLogo() {
        // The logo bitmap is decoded as 120 by 64; the screen must still show a drawable whose
        // intrinsic width equals its height.
        ShadowBitmapFactory.provideWidthAndHeightHints(R.drawable.about_us_logo, 120, 64);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        android.graphics.drawable.Drawable logo = ((android.widget.ImageView) about.findViewById(R.id.iv_aboutus_logo)).getDrawable();
        assertEquals(logo.getIntrinsicHeight(), logo.getIntrinsicWidth());
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() {
        newerRelease();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about, R.id.tv_app_version);
        await(() -> shadowOf(about).peekNextStartedActivity() != null);
        AutoupdateDialogActivity update = next(about, AutoupdateDialogActivity.class);
        // Removing the last versions row makes the package download fail; the row is kept so it
        // can be put back.
        JSONObject release = (JSONObject) AppServer.table("versions").remove(AppServer.table("versions").size() - 1);
        click(update, R.id.layout_dialog_yes); // the package is gone: not found
        // After the failure the button shows its update label again and no install intent has been
        // started, so the user can retry.
        await(() -> "立即更新".equals(text(update, R.id.text_btn1)));
        assertNull(shadowOf(update).peekNextStartedActivity());

        AppServer.table("versions").add(release);
        // With the release restored, the same button downloads and starts the install intent.
        click(update, R.id.layout_dialog_yes);
        await(() -> shadowOf(update).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(update).getNextStartedActivity().getType());
    }

    /** The user tab rebuilt (detached, attached again); then 退会 tapped once the stored user is gone. */
    @Test
    public void rebuiltUserTabThenMemberOutWithoutAUser() {
        login();
        MainActivity main = userTab();
        // Detaching and attaching with commitNow runs each transaction at once, so the user
        // fragment's view is torn down and rebuilt before the click.
        Fragment tab = main.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainUserFragment).findFirst().get();
        main.getFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getFragmentManager().beginTransaction().attach(tab).commitNow();
        // With the stored user cleared, the member-out row must start no screen and must not
        // crash.
        SecurityHelper.findUserData().setUser(null);
        click(main, R.id.rl_member_out);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Logging in keeps the account on the device, not the password. */
    @Test
    public void loginKeepsNoPassword() {
        login();
        // The phone number is kept under loginCode, while the password key reads back empty.
        assertEquals("13800000000", SpfUtils.getString(RuntimeEnvironment.getApplication(), "loginCode"));
        assertEquals("", SpfUtils.getString(RuntimeEnvironment.getApplication(), "password"));
    }
}
