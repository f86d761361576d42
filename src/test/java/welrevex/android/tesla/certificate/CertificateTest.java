/*
 * Drives the certificate upload flows end to end under Robolectric against the stub AppServer.
 * Each test goes from the profile screen to an upload screen, then to a take-photo screen and, for
 * the front side, an OCR form, and finally checks what the server stored. Screens are reached with
 * open, which clicks a view, catches the intent started for a result and builds the target
 * activity from it. Results travel back through back, which replays the finished activity's result
 * code and intent to its caller. shoot fakes the camera or gallery and the crop step by writing
 * JPEG bytes where the intents point, and the @Before step logs in and waits for the profile to
 * load.
 */
package welrevex.android.tesla.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordavia.android2.base.util.SpfUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.server.AppServer;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.ocr.DrivingLicenceOcrActivity;
import welrevex.android.tesla.ocr.IDCardOcrActivity;
import welrevex.android.tesla.ocr.VehicleLicenceOcrActivity;
import welrevex.android.tesla.ui.PerfectInformationActivity;
import welrevex.android.tesla.ui.TakeDrivingLicenceActivity;
import welrevex.android.tesla.ui.TakeDrivingLicenceAsideActivity;
import welrevex.android.tesla.ui.TakeIDCardActivity;
import welrevex.android.tesla.ui.TakeIDCardHandActivity;
import welrevex.android.tesla.ui.TakeVehicleLicenceActivity;
import welrevex.android.tesla.ui.TakeVehicleLicenceAsideActivity;
import welrevex.android.tesla.ui.UploadDrivingLicenceActivity;
import welrevex.android.tesla.ui.UploadIdCardActivity;
import welrevex.android.tesla.ui.UploadVehicleLicenceActivity;

public class CertificateTest extends AppTest {

    /**
     * Toast every OCR screen here is awaited for; shootForOcr waits for it, after which the tests
     * type the form fields by hand.
     */
    private static final String OCR_FAILED = "证件识别失败，请手动填写";

    /**
     * Server-side record of user 1, read after submission to see what the upload screens stored on
     * it.
     */
    private JSONObject user;
    private PerfectInformationActivity profile;

    @Before
    public void openProfile() {
        // Storage is marked mounted before any screen starts, so code that checks the storage
        // state sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = AppServer.findById("users", 1);
        login();
        profile = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        // Waiting for the user name field to be filled means the profile request has finished
        // before tests click its views.
        await(() -> text(profile, R.id.tv_user_name).equals("13800000000"));
    }

    @Test
    public void idCardIsPhotographedFilledInAndSubmitted() throws Exception {
        // Registers the fake media store under its real authority; only this test reaches the
        // camera path, since shootForOcr uses the camera for the ID card front alone.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        UploadIdCardActivity upload = open(profile, R.id.iv_id_licence, UploadIdCardActivity.class);
        TakeIDCardActivity take = open(upload, R.id.iv_upload_img, TakeIDCardActivity.class);
        IDCardOcrActivity ocr = shootForOcr(take, IDCardOcrActivity.class);
        type(ocr, R.id.et_idcard, "110105194912310021");
        type(ocr, R.id.et_name, "张伟");
        // The first number is refused by the form's own check with a toast; the corrected number
        // below is then accepted.
        click(ocr, R.id.tv_submit);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(ocr, R.id.et_idcard, "11010519491231002X");
        click(ocr, R.id.tv_submit);
        uploaded(upload, take, ocr);
        // The second slot has no OCR step, so uploaded gets null and picks a gallery picture
        // straight on the take screen.
        uploaded(upload, open(upload, R.id.iv_upload_img2, TakeIDCardHandActivity.class), null);

        click(upload, R.id.tv_submit_audit);
        await(upload::isFinishing);
        // Replaying the finished upload screen's result to the profile is what lets the profile
        // show the submitted ID number.
        back(profile, upload);
        assertEquals("11010519491231002X", text(profile, R.id.et_id_number));
        assertEquals("张伟", user.getString("name"));
        assertEquals(1, user.getIntValue("idCardState"));
        try (InputStream in = new URL(user.getString("idCardInHand")).openStream()) { // the photo is kept: a JPEG
            byte[] photo = in.readAllBytes();
            // The first two bytes are joined big-endian after masking Java's signed bytes: 0xFF
            // and 0xD8 give (0xFF << 8) | 0xD8 = 0xFFD8, the JPEG start-of-image marker.
            assertEquals(0xFFD8, (photo[0] & 0xFF) << 8 | photo[1] & 0xFF);
        }
    }

    @Test
    public void drivingLicenceDatesAndClassArePicked() throws Exception {
        UploadDrivingLicenceActivity upload = open(profile, R.id.iv_driving_licence, UploadDrivingLicenceActivity.class);
        TakeDrivingLicenceActivity take = open(upload, R.id.iv_upload_img, TakeDrivingLicenceActivity.class);
        DrivingLicenceOcrActivity ocr = shootForOcr(take, DrivingLicenceOcrActivity.class);
        type(ocr, R.id.et_card_number, "11010519491231002X");
        click(ocr, R.id.tv_submit);
        // With the number typed but no first-issue date picked, submit is refused with a toast.
        assertEquals("请选择初次领证日期", ShadowToast.getTextOfLatestToast());
        // Ten years back keeps the first-issue date in the past.
        pickDate(ocr, R.id.tv_first_date, -10);
        click(ocr, R.id.tv_acar);
        // The class dialog's entries are TextViews; each one reading C1 is clicked, then the view
        // tagged submit confirms the choice.
        for (View v : views(ocr.findViewById(android.R.id.content), TextView.class)) {
            if ("C1".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        ocr.findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        pickDate(ocr, R.id.tv_atime1, -4);
        // Validity begins four years back and ends six ahead, so the end date sorts after the
        // begin date in the last assertion.
        pickDate(ocr, R.id.tv_atime2, 6);
        assertEquals("C1", text(ocr, R.id.tv_acar));
        click(ocr, R.id.tv_submit);
        uploaded(upload, take, ocr);
        uploaded(upload, open(upload, R.id.iv_upload_img2, TakeDrivingLicenceAsideActivity.class), null);

        click(upload, R.id.tv_submit_audit);
        await(upload::isFinishing);
        assertEquals(1, user.getIntValue("drivingLicenseState"));
        JSONObject info = user.getJSONObject("drivingLicenseInfo");
        assertEquals("C1", info.getString("licenceClass"));
        assertEquals(text(ocr, R.id.tv_first_date), info.getString("dateOfFirstIssue"));
        // Compares the date texts as strings, which follows date order for fixed-width, year-first
        // text.
        assertTrue(info.getString("validDateEnd").compareTo(info.getString("validDateBegin")) > 0);
    }

    @Test
    public void vehicleLicenceIsPhotographedFilledInAndSubmitted() throws Exception {
        UploadVehicleLicenceActivity upload = open(profile, R.id.iv_vehicle_licence, UploadVehicleLicenceActivity.class);
        TakeVehicleLicenceActivity take = open(upload, R.id.iv_upload_img, TakeVehicleLicenceActivity.class);
        VehicleLicenceOcrActivity ocr = shootForOcr(take, VehicleLicenceOcrActivity.class);
        type(ocr, R.id.et_carnumber, "沪A12345");
        type(ocr, R.id.et_model, "特斯拉Model 3");
        type(ocr, R.id.et_car_id_number, "LRW3E7EA1LC012345");
        type(ocr, R.id.et_engine_number, "TG123456");
        click(ocr, R.id.tv_submit);
        uploaded(upload, take, ocr);
        uploaded(upload, open(upload, R.id.iv_upload_img2, TakeVehicleLicenceAsideActivity.class), null);

        click(upload, R.id.tv_submit_audit);
        await(upload::isFinishing);
        assertEquals(1, user.getIntValue("vehicleLicenseState"));
        assertEquals("LRW3E7EA1LC012345", user.getJSONObject("vehicleLicenseInfo").getString("vin"));
        // One upload per side is expected, two in all.
        assertEquals(2, AppServer.table("uploads").size());
        assertEquals("", SpfUtils.getPreference(upload, "1_vehicleLicenceData")); // the typed fields are not kept
    }

    @Test
    public void aPhotoRefusedByTheServerLeavesTheTakeScreenOpen() throws Exception {
        UploadIdCardActivity upload = open(profile, R.id.iv_id_licence, UploadIdCardActivity.class);
        TakeIDCardHandActivity hand = open(upload, R.id.iv_upload_img2, TakeIDCardHandActivity.class);
        AppServer.reset(); // the server forgets the login
        // Gallery path, as the hand-held screen has no camera or OCR step here.
        shoot(hand, picture(), false);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The upload shows a progress dialog with a fixed message while the request runs.
        assertEquals("正在上传…", shadowOf((ProgressDialog) loading).getMessage().toString());
        await(() -> !loading.isShowing());
        // After the refused request ends and the dialog closes, the take screen must still be open
        // and nothing recorded.
        assertFalse(hand.isFinishing());
        assertTrue(AppServer.table("uploads").isEmpty());
    }

    /** Takes a picture for the take-photo screen, sees the OCR screen started with it and its failure shown. */
    private static <T extends Activity> T shootForOcr(Activity take, Class<T> ocrClass) throws Exception {
        // Only the ID card front takes the camera path; every other take screen picks from the
        // gallery.
        shoot(take, picture(), take instanceof TakeIDCardActivity);
        // After the crop returns, the take screen starts the OCR screen for a result; the test
        // builds it from that intent.
        Intent start = shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals(ocrClass.getName(), start.getComponent().getClassName());
        T ocr = Robolectric.buildActivity(ocrClass, start).setup().get();
        // Waiting for the failure toast means the recognition request has ended before the caller
        // types into the form.
        await(() -> OCR_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        return ocr;
    }

    /** The camera (or the gallery) gives the picture, then the crop screen keeps it whole. */
    private static void shoot(Activity take, byte[] picture, boolean camera) throws Exception {
        // Default file for the gallery path; the camera path replaces it with the path the camera
        // intent asked for.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        click(take, camera ? R.id.tv_take_photo : R.id.tv_choose_frome_album);
        Intent start = shadowOf(take).getNextStartedActivityForResult().intent;
        if (camera) {
            file = new File(((Uri) start.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        }
        Files.write(file.toPath(), picture);
        // The camera result carries no data, since the picture already sits at the output path;
        // the gallery result carries the picked file's Uri.
        shadowOf(take).receiveResult(start, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(take).getNextStartedActivityForResult().intent;
        // The take screen then starts a crop; copying its input file to its "output" extra
        // unchanged plays a crop, and REPLACE_EXISTING lets an existing output file be
        // overwritten.
        Files.copy(new File(crop.getData().getPath()).toPath(),
                new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // An empty result intent is enough because the cropped picture is read from the output
        // path.
        shadowOf(take).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** The phone's media store as far as the camera intent needs it (the platform has a file:// output scanned). */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider ready to serve calls.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries, inserts, deletes and updates answer null or 0; only call is used by the
            // camera flow.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The OCR screen's result (if any) goes back to the take screen, whose upload ends it; its result goes back. */
    private static void uploaded(Activity upload, Activity take, Activity ocr) throws Exception {
        if (ocr == null) {
            shoot(take, picture(), false);
        } else {
            back(take, ocr);
        }
        // The upload finishes the take screen; waiting for that means its result code and intent
        // are set before they are forwarded.
        await(take::isFinishing);
        back(upload, take);
    }

    private static byte[] picture() {
        // A 1000 by 600 light grey bitmap compressed as JPEG at quality 90; each call returns a
        // new array of real JPEG bytes the screens can decode.
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Opens the date picker of a field and picks the same day {@code years} from now. */
    private static void pickDate(Activity a, int field, int years) {
        click(a, field);
        View content = a.findViewById(android.R.id.content);
        // The first NumberPicker in the opened dialog is taken as the year column.
        NumberPicker year = views(content, NumberPicker.class).get(0);
        // The year comes from the device clock, so the picked dates move with the current date.
        int now = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        for (int i = year.getMinValue(); i <= year.getMaxValue(); i++) {
            // Labels are the year followed by 年; with years = -4 the label matched is the current
            // year minus four. With no match the picker keeps its value.
            if (year.getDisplayedValues()[i].equals((now + years) + "年")) {
                year.setValue(i);
            }
        }
        // The dialog's confirm view is found by its "submit" tag, as in the licence class dialog.
        content.findViewWithTag("submit").performClick();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        Intent start = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), start.getComponent().getClassName());
        // setup runs create, start and resume, and the built activity keeps the started intent as
        // its own, which back relies on.
        return Robolectric.buildActivity(cls, start).setup().get();
    }

    private static void back(Activity to, Activity from) {
        // Replays the finished activity's recorded result to the caller, using the from activity's
        // own intent, which is the intent the caller started.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void anOcrServiceErrorClosesTheLoadingAndAsksToTypeTheFields() throws Exception {
        // Points the OCR base URL at a stub server path through a system property before any
        // screen opens.
        System.setProperty(AppConfig.KEY_OCR_SERVER, AppConfig.getServerUrl() + "no-ocr/"); // answers HTTP 404
        try {
            UploadDrivingLicenceActivity upload = open(profile, R.id.iv_driving_licence, UploadDrivingLicenceActivity.class);
            shootForOcr(open(upload, R.id.iv_upload_img, TakeDrivingLicenceActivity.class), DrivingLicenceOcrActivity.class);
            // The loading dialog must be closed on the error; shootForOcr has already seen the
            // failure toast.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Clearing in finally keeps the override out of later tests even when an assertion
            // fails.
            System.clearProperty(AppConfig.KEY_OCR_SERVER);
        }
    }
}
