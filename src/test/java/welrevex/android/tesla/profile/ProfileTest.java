/*
 * Robolectric tests for the user tab and the profile screens, run against the AppServer stub.
 * Before each test, row 1 of the users table is held in user; a test may change its fields before
 * login and read back values after the screens save them. Most flows click an entry, take the next
 * started intent, build that screen from it, and feed the screen's result back to the caller with
 * receiveResult, as the edit helper does for each profile field. The image tests write real
 * bitmaps to the cache directory so that cropping, uploading and the gallery have files to read.
 */
package welrevex.android.tesla.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.DefaultWebViewActivity;
import welrevex.android.tesla.ui.GalleryUrlActivity;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.ModifyAddressActivity;
import welrevex.android.tesla.ui.ModifyEmergencyActivity;
import welrevex.android.tesla.ui.ModifyIDActivity;
import welrevex.android.tesla.ui.ModifyMailActivity;
import welrevex.android.tesla.ui.ModifyNickNameActivity;
import welrevex.android.tesla.ui.ModifyQQActivity;
import welrevex.android.tesla.ui.PeccancyRecordActivity;
import welrevex.android.tesla.ui.PerfectInformationActivity;
import welrevex.android.tesla.ui.UploadIdCardActivity;
import welrevex.android.tesla.ui.ViewCardPhotoActivity;

public class ProfileTest extends AppTest {

    /**
     * Row 1 of the users table, fetched again before each test; tests change its fields and read
     * saved values from it.
     */
    private JSONObject user;

    @Before
    public void seedUser() {
        user = AppServer.findById("users", 1);
    }

    @Test
    public void userTabShowsTheAccount() {
        // With an empty nickname the tab shows the account's full name, and level 3 shows the gold
        // member label.
        user.put("nickName", "");
        user.put("level", 3);
        AppServer.findById("coupons", 1).put("used", true);
        login();
        MainActivity main = userTab();
        // The user tab fills in after its request returns, so await waits until the name appears.
        await(() -> text(main, R.id.tv_username).equals("王小明"));
        assertEquals("金卡会员", text(main, R.id.tv_vipcategory));
        assertEquals("120分", text(main, R.id.tv_personalintegration));
        assertEquals("(2)", text(main, R.id.tv_couponnumber)); // the unused of the user's 3
        assertEquals("10单", text(main, R.id.tv_ordernumber)); // short rent, wedding and shuttle 3 each, chauffeur 1
        assertTrue(text(main, R.id.tv_accountbalance).startsWith("200"));
        // no avatar: the default head portrait (id 2131165754) is asked for
        String avatar = String.valueOf(((SimpleDraweeView) main.findViewById(R.id.iv_headportrait)).getController());
        // The controller's text contains the image URI, so the check is a substring match on the
        // resource id.
        assertTrue(avatar, avatar.contains("/2131165754"));
        // Looking the id up confirms that it names the default head portrait drawable in this
        // build's resources.
        assertEquals("drawable/usercenter_head_portrait", main.getResources().getResourceName(2131165754).split(":")[1]);
    }

    @Test
    public void changeAvatarCropsThePickedImage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login();
        MainActivity main = userTab();
        click(main, R.id.rl_changeheadportrait);
        // The avatar entry opens a choice dialog whose first item is picking from the album.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("从相册选择", shadowOf(dialog).getItems()[0]);
        shadowOf(dialog).clickOnItem(0);
        // The pick request is wrapped in a chooser, so ACTION_PICK is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The picked file is never written; only its Uri is passed on to the crop request.
        Uri picked = Uri.fromFile(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        // Returning the picked image starts a crop on that same Uri, 200 pixels wide, which writes
        // to a .jpg output Uri.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().endsWith(".jpg"));

        // the crop writes its output; the fragment uploads it to the image store and saves it as the avatar
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // Writes a 200 by 200 JPEG to the crop's output path, so the upload has a file to
            // send.
            android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A successful crop result starts the upload, and the success toast marks its end.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = user.getString("avatar");
        // The saved avatar is a download link from the image store that includes the file's key.
        assertTrue(avatar, avatar.contains("download/qiniu_file?key="));
        assertTrue(String.valueOf(((SimpleDraweeView) main.findViewById(R.id.iv_headportrait)).getController())
                .contains(avatar));
        // Downloading the link gives back exactly the bytes written to the output file.
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new java.io.File(output.getPath()).toPath()),
                    in.readAllBytes()));
        }
    }

    @Test
    public void accountWebPagesOpenFromTheUserTab() {
        login();
        MainActivity main = userTab();
        // Entries and pages are paired by index: each click must start a web screen whose link
        // contains the matching path.
        int[] entries = {R.id.ll_personalintegration, R.id.rl_coupon, R.id.rl_chargerecord, R.id.rl_member_out};
        String[] pages = {"h5/user_point", "h5/coupon_list?opType=1", "h5/charge_history", "h5/withdraw"};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertTrue(intent.getStringExtra("link"), intent.getStringExtra("link").contains(pages[i]));
        }
        // The points entry is clicked again and followed into the web screen to check its title
        // and the URL its WebView loaded.
        click(main, R.id.ll_personalintegration);
        DefaultWebViewActivity web = next(main, DefaultWebViewActivity.class);
        assertEquals("我的积分", text(web, R.id.tv_menuname));
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()
                .contains("h5/user_point"));
    }

    @Test
    public void aLockedAccountCannotWithdraw() {
        // Status 3 locks the account, so withdraw only shows a toast and starts no screen.
        user.put("status", 3);
        login();
        MainActivity main = userTab();
        click(main, R.id.rl_member_out);
        assertEquals("您的账户已锁定，请联系客服。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void peccancyRecordsPageCallsToPayFines() {
        login();
        MainActivity main = userTab();
        click(main, R.id.rl_peccancyrecord);
        PeccancyRecordActivity page = next(main, PeccancyRecordActivity.class);
        assertEquals("违章记录", text(page, R.id.tv_menuname));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .contains("h5/peccancy_detail"));
        // Paying a fine through the service opens the dialer with the number in the URI;
        // ACTION_DIAL does not place the call.
        click(page, R.id.rl_replace_pay_fine);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void completeTheProfile() {
        login();
        MainActivity main = userTab();
        click(main, R.id.rl_completefiles);
        PerfectInformationActivity profile = next(main, PerfectInformationActivity.class);
        // The profile shows the phone number as the user name once it has loaded.
        await(() -> text(profile, R.id.tv_user_name).equals("13800000000"));

        // Each edit opens that field's own screen, saves the value there, and checks that the
        // profile shows it.
        edit(profile, R.id.tv_nickname, ModifyNickNameActivity.class, R.id.et_modify_nickname, R.id.btn_modify_nickname, "阿明");
        edit(profile, R.id.et_mail, ModifyMailActivity.class, R.id.et_modify_mail, R.id.btn_modify_mail, "ming@example.com");
        edit(profile, R.id.et_qq, ModifyQQActivity.class, R.id.et_modify_qq, R.id.btn_modify_qq, "123456789");
        edit(profile, R.id.et_address, ModifyAddressActivity.class, R.id.et_modify_address, R.id.btn_modify_address, "上海市浦东新区世纪大道100号");
        edit(profile, R.id.et_emergency_contact_number, ModifyEmergencyActivity.class,
                R.id.et_modify_emergency_contact, R.id.btn_modify_emergency_contact, "13911112222");
        edit(profile, R.id.et_id_number, ModifyIDActivity.class, R.id.et_modify_id_number, R.id.btn_modify_id_number, "31010119900101123X");
        // The automatic-deduction toggle saves scoreDeduct as 1 on the server.
        click(profile, R.id.iv_gredit_automatic_deduction);
        await(() -> user.getIntValue("scoreDeduct") == 1);
        assertEquals("阿明", text(main, R.id.tv_username)); // NickNameChangedEvent

        // A new profile screen reads every value back from the server, proving the values were
        // saved and not only shown.
        PerfectInformationActivity again = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        await(() -> text(again, R.id.et_id_number).equals("31010119900101123X"));
        assertEquals("阿明", text(again, R.id.tv_nickname));
        assertEquals("ming@example.com", text(again, R.id.et_mail));
        assertEquals("123456789", text(again, R.id.et_qq));
        assertEquals("上海市浦东新区世纪大道100号", text(again, R.id.et_address));
        assertEquals("13911112222", text(again, R.id.et_emergency_contact_number));
        // shortrent_on is the drawable the toggle shows when it is on.
        assertEquals(R.drawable.shortrent_on, shadowOf(((ImageView) again.findViewById(R.id.iv_gredit_automatic_deduction))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRefusedChangeKeepsTheEditScreen() {
        login();
        ModifyIDActivity id = Robolectric.buildActivity(ModifyIDActivity.class).setup().get();
        // A five-digit ID number is refused: the failure toast shows, the screen stays open and
        // idCardNo stays null.
        type(id, R.id.et_modify_id_number, "12345");
        click(id, R.id.btn_modify_id_number);
        await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!id.isFinishing() && user.getString("idCardNo") == null);
    }

    @Test
    public void viewCertificatePhotosAndResubmit() {
        user.put("idCard", "http://img.example.com/id.jpg");
        user.put("idCardInHand", "http://img.example.com/id_hand.jpg");
        // Review state 3, with both photos set, shows the failed-review label on the profile.
        user.put("idCardState", 3);
        login();
        PerfectInformationActivity profile = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        await(() -> text(profile, R.id.tv_id_card_state_again).trim().equals("审核失败"));
        // The ID image opens the photo viewer for a result; its submit button returns a result
        // that makes the profile start the upload screen with the in-hand photo as url2.
        click(profile, R.id.iv_id_licence);
        Intent start = shadowOf(profile).getNextStartedActivityForResult().intent;
        ViewCardPhotoActivity view = Robolectric.buildActivity(ViewCardPhotoActivity.class, start).setup().get();
        assertEquals("查看身份证", text(view, R.id.tv_menuname));
        assertEquals("审核未通过，请重新上传", text(view, R.id.tv_state_descp));
        click(view, R.id.tv_submit);
        // The viewer's result code and intent are fed back to the profile by hand.
        shadowOf(profile).receiveResult(start, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        Intent upload = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(UploadIdCardActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("http://img.example.com/id_hand.jpg", upload.getStringExtra("url2"));
    }

    @Test
    public void galleryShowsTheGivenImages() throws Exception {
        // Three 4 by 4 PNG files are written to the cache directory and passed by path.
        String[] urls = new String[3];
        for (int i = 0; i < urls.length; i++) {
            java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            urls[i] = f.getPath();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryUrlActivity.class);
        // Index 1 makes the gallery open on the middle image.
        intent.putExtra("index", 1);
        intent.putExtra("url", urls);
        GalleryUrlActivity gallery = Robolectric.buildActivity(GalleryUrlActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.viewer);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // After moving to the last page, await waits until the pager holds three page views and
        // the third one has a drawable.
        pager.setCurrentItem(2);
        await(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(2)).getDrawable() != null);
    }

    // ---- driving the screens ----

    /** Opens a field's edit screen from the profile, saves the value, and hands the result back. */
    private void edit(PerfectInformationActivity profile, int field, Class<? extends Activity> cls, int et, int btn,
                      String value) {
        // The field's click must start the expected screen for a result; that screen is built from
        // the intent and given 300 ms of looper time for posted setup before typing.
        click(profile, field);
        Intent start = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), start.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        type(screen, et, value);
        click(screen, btn);
        // Saving finishes the screen once the server replies; its result is then handed to the
        // profile, which must show the value.
        await(screen::isFinishing);
        shadowOf(profile).receiveResult(start, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(value, text(profile, field));
    }

    @Test
    public void a19xEmergencyContactAndAFailedToggle() {
        login();
        PerfectInformationActivity profile = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        await(() -> text(profile, R.id.tv_user_name).equals("13800000000"));
        // A number starting with 199 is accepted as the emergency contact and stored in the user's
        // phone field.
        edit(profile, R.id.et_emergency_contact_number, ModifyEmergencyActivity.class,
                R.id.et_modify_emergency_contact, R.id.btn_modify_emergency_contact, "19912345678");
        assertEquals("19912345678", user.getString("phone"));

        ImageView toggle = (ImageView) profile.findViewById(R.id.iv_gredit_automatic_deduction);
        // With the server stopped, the toggle request fails and the icon ends up showing off.
        AppServer.stop(); // the network is down
        try {
            click(profile, R.id.iv_gredit_automatic_deduction);
            await(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.shortrent_off);
        } finally {
            AppServer.ensureStarted();
        }
        // After the failure the profile still responds: the nickname opens its edit screen.
        click(profile, R.id.tv_nickname);
        assertEquals(ModifyNickNameActivity.class.getName(),
                shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
