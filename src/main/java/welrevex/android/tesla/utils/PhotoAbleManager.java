/*
 * Drives a pick-or-shoot-then-crop flow for a square picture and hands the cropped file to a
 * PhotoAble callback. startDialog offers the given choices. The album pick returns under request
 * code 2 and the camera under code 1, and interceptResult sends either image to the system crop
 * activity. The crop result comes back under code 0 and is delivered as mProtraitFile. The hosting
 * Activity must forward its activity results to interceptResult for the flow to advance, and the
 * temp-file fields are shared state set by the file helpers and read when results arrive.
 */
package welrevex.android.tesla.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordavia.android2.base.ToastHolder;
import com.tordavia.android2.base.util.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import welrevex.android.tesla.ui.interfaces.PhotoAble;

public class PhotoAbleManager {

    /**
     * startDialog matches choices with equals, so callers must pass these same strings; any other
     * label is shown but does nothing when tapped.
     */
    public static String CHOOSE_FROM_ALBUM = "从相册选择";
    public static String TAKE_PHOTO = "拍照";
    /**
     * Side length in pixels of the cropped output; with aspect 1:1 the result is 200 by 200.
     */
    private static final int CROP = 200;
    /**
     * Computed once when the class loads; both temp-file helpers create this directory on demand.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autoGreen/Portrait/";
    /**
     * Weak references keep this manager from holding the Activity or the callback alive;
     * stillAlive checks both before acting.
     */
    private WeakReference<Activity> wkContext;
    private WeakReference<PhotoAble> wkPhotoAble;
    //photo temp
    private String mProtraitPath;
    private Uri mCropUri;
    private File mProtraitFile;
    private Uri mOrgUri;

    private PhotoAbleManager(Activity context, PhotoAble photoAble) {
        wkContext = new WeakReference<Activity>(context);
        wkPhotoAble = new WeakReference<PhotoAble>(photoAble);
    }

    public static PhotoAbleManager newInstance(Activity context, PhotoAble photoAble) {
        return new PhotoAbleManager(context, photoAble);
    }

    public void startDialog(final String... ways) {
        if (!stillAlive()) return;
        if (ways == null || ways.length == 0) return;
        new AlertDialog.Builder(context()).setTitle("请选择方式")
                .setIcon(android.R.drawable.btn_star)
                .setItems(ways, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (CHOOSE_FROM_ALBUM.equals(ways[which])) {
                            startImagePick();
                        } else if (TAKE_PHOTO.equals(ways[which])) {
                            startActionCamera();
                        }
                    }
                }).create().show();
    }

    /**
     * Returns true only when a RESULT_OK result arrives for code 0, 1 or 2 while both references
     * are alive; anything else is left for the caller to handle.
     */
    public boolean interceptResult(int requestCode, int result, Intent data) {
        if (result != Activity.RESULT_OK || !stillAlive()) return false;
        switch (requestCode) {
            case 0:
                // Code 0 is the crop result; the file that getUploadTempFile prepared when the
                // crop started is what gets delivered.
                photoAble().photoAccessResult(mProtraitFile);
                return true;
            case 1:
                // Code 1 is the camera result. The camera intent carried EXTRA_OUTPUT, so the
                // image is read from the stored mOrgUri rather than from data.
                startActionCrop(mOrgUri);
                return true;
            case 2:
                // Code 2 is the album pick; the URI of the picked image comes in the result
                // intent.
                startActionCrop(data.getData());
                return true;
        }
        return false;
    }

    /**
     * Clears every reference. After this the weak-reference fields are null, so no other method
     * should be called on this instance.
     */
    public void destroy() {
        wkPhotoAble = null;
        wkContext = null;
        mProtraitPath = null;
        mCropUri = null;
        mProtraitFile = null;
        mOrgUri = null;
    }

    private void startImagePick() {
        if (!stillAlive()) return;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context().startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
    }

    private void startActionCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to the URI prepared here, and getCameraTempFile also
        // records that URI in mOrgUri for the crop step.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        context().startActivityForResult(cameraIntent, 1);
    }

    private void startActionCrop(Uri data) {
        final Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(data, "image/*");
        // The crop output goes to a new file, separate from the source image.
        it.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
        it.putExtra("crop", "true");
        it.putExtra("aspectX", 1);// 裁剪框比例
        it.putExtra("aspectY", 1);
        it.putExtra("outputX", CROP);// 输出图片大小
        it.putExtra("outputY", CROP);
        it.putExtra("scale", true);
        it.putExtra("scaleUpIfNeeded", true);
        context().startActivityForResult(it, 0);
    }

    private Uri getCameraTempFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = new File(FILE_SAVEPATH);
            if (!filePath.exists()) {
                filePath.mkdirs();// 创建照片的存储目录
            }
            // The timestamp has one-second resolution, which gives each capture its own file name.
            String fileName = "autogreen_camera_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            mProtraitPath = FILE_SAVEPATH + fileName;// 该照片的绝对路径
            mProtraitFile = new File(mProtraitPath);
            mCropUri = Uri.fromFile(mProtraitFile);
            // mOrgUri is set only here, so it keeps pointing at the camera shot even after
            // getUploadTempFile moves mCropUri to the crop file.
            mOrgUri = mCropUri;
            return mCropUri;
        } else {
            // Without mounted external storage no file is prepared: the user sees a toast and the
            // caller gets null as the output URI.
            androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }
    }

    private Uri getUploadTempFile(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = new File(FILE_SAVEPATH);
            if (!filePath.exists()) {
                filePath.mkdirs();// 创建照片的存储目录
            }
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The source extension is looked up first with getAbsolutePathFromNoStandardUri and,
            // if that gives nothing, with getAbsoluteImagePath, so the crop keeps the source
            // format. For example, a source ending in .png yields autogreen_crop_ plus the
            // timestamp plus .png, and a source with no usable extension falls back to jpg.
            String mFormat = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
            mFormat = TextUtils.isEmpty(mFormat) ? ImageUtils.getAbsoluteImagePath(context(), uri) : mFormat;
            mFormat = getFileFormat(mFormat);
            String fileName = "autogreen_crop_" + time + "." + (TextUtils.isEmpty(mFormat) ? "jpg" : mFormat);
            mProtraitPath = FILE_SAVEPATH + fileName;// 该照片的绝对路径
            mProtraitFile = new File(mProtraitPath);
            mCropUri = Uri.fromFile(mProtraitFile);
            return mCropUri;
        } else {
            androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }
    }

    /**
     * Returns the text after the last dot, e.g. png for /x/a.png. With no dot, lastIndexOf gives
     * -1, so the whole string comes back; null or empty input gives an empty string.
     */
    private String getFileFormat(String mPath) {
        if (TextUtils.isEmpty(mPath)) return "";
        return mPath.substring(mPath.lastIndexOf('.') + 1);
    }

    /**
     * Both the Activity and the callback must still be reachable; if either has been collected,
     * the flow stops.
     */
    private boolean stillAlive() {
        return wkContext.get() != null && wkPhotoAble.get() != null;
    }

    private Activity context() {
        return wkContext.get();
    }

    private PhotoAble photoAble() {
        return wkPhotoAble.get();
    }

    private void androidToast(String mText) {
        ToastHolder.showToast(context(), mText, Toast.LENGTH_SHORT);
    }
}
