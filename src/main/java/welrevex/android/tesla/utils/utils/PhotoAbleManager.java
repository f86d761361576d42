/*
 * Drives picking an avatar picture. A chooser dialog starts either the camera or the gallery, the
 * result goes to a crop screen for a square image, and the cropped file is handed to a PhotoAble
 * callback. The host activity must forward onActivityResult to interceptResult, which maps request
 * codes 1 (camera), 2 (gallery) and 0 (crop) to the next step. Fields keep the capture and crop
 * targets between these asynchronous steps. The activity and the callback are held only weakly and
 * are checked before each dialog, pick or result.
 */
package welrevex.android.tesla.utils.utils;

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
     * startDialog matches these labels by equals against the items it receives, so callers must
     * pass these exact strings.
     */
    public static String TAKE_PHOTO = "拍照";
    public static String CHOOSE_FROM_ALBUM = "从相册选择";
    //sdcard 根目录
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autoGreen/Portrait/";

    /**
     * 拍照、大图剪切都是一系列异步操作，如拍完后进入裁剪界面，裁剪完成后返回结果到当前界面
     * 即便使用静态内部类（持有static的引用）实例，也不能防止内存泄漏
     */
    private WeakReference<PhotoAble> wkPhotoAble;
    /**
     * stillAlive reads both references; they are set in the constructor and cleared by destroy.
     */
    private WeakReference<Activity> wkContext;

    //用来保存头像的裁剪Uri
    private String mProtraitPath;
    /**
     * mCropUri is the current output target; mOrgUri keeps the camera capture so the crop step can
     * still read it after mCropUri and mProtraitFile are replaced.
     */
    private Uri mCropUri;
    private File mProtraitFile;
    private Uri mOrgUri;

    /**
     * Edge length, in pixels, passed as outputX and outputY for the cropped picture.
     */
    private static final int CROP = 200;

    public static PhotoAbleManager newInstance(Activity context, PhotoAble photoAble) {
        return new PhotoAbleManager(context, photoAble);
    }

    private PhotoAbleManager(Activity context, PhotoAble photoAble) {
        wkContext = new WeakReference<>(context);
        wkPhotoAble = new WeakReference<>(photoAble);
    }

    /**
     * 显示提示框
     */
    public void startDialog(final String... ways) {
        if (!stillAlive()) {
            return;
        }
        // A null or empty list of ways shows nothing.
        if (ways == null || ways.length == 0) {
            return;
        }
        new android.app.AlertDialog.Builder(context())
                .setTitle("请选择方式")
                .setIcon(android.R.drawable.btn_star)
                .setItems(ways, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any item other than the two known labels does nothing when tapped.
                        if (CHOOSE_FROM_ALBUM.equals(ways[which])) {
                            startImagePick();
                            return;
                        }
                        if (TAKE_PHOTO.equals(ways[which])) {
                            startActionCamera();
                            return;
                        }
                    }
                })
                .create().show();
    }

    /**
     * Returns true only when the result belongs to one of the three requests and was handled;
     * false tells the caller to process it itself. A cancelled result returns false even for these
     * codes.
     */
    public boolean interceptResult(int requestCode, int resultCode, Intent intent) {
        //取消了拍照、选图或裁剪，或界面、回调已被回收
        if (resultCode != Activity.RESULT_OK || !stillAlive()) {
            return false;
        }
        switch (requestCode) {
            /**
             * 拍照后功能
             */
            case 1:
                // The camera wrote to mOrgUri, set in getCameraTempFile, so the result intent is
                // not read here.
                startActionCrop(mOrgUri);
                return true;
            /**
             * 从相册选择
             */
            case 2:
                // The gallery returns the chosen picture's Uri in the intent data.
                startActionCrop(intent.getData());

                return true;
            /**
             * 调用图片编辑程序截取图片后的返回
             */
            case 0:
                //涉嫌耗时操作，也不能传递Uri给调用者，回传File，再由调用者转换成Bitmap吧
                photoAble().photoAccessResult(mProtraitFile);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * After destroy the manager must not be reused, since the weak references themselves become
     * null.
     */
    public void destroy() {
        wkPhotoAble = null;
        wkContext = null;

        mProtraitPath = null;
        mCropUri = null;
        mProtraitFile = null;
        mOrgUri = null;
    }

    /**
     * 从相册选取图片
     */
    private void startImagePick() {
        if (!stillAlive()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is what interceptResult routes to the crop step.
        context().startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
    }

    /**
     * 选择相机
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera saves the full picture to this Uri; if storage is not mounted, the Uri is
        // null and a toast is shown.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        context().startActivityForResult(intent, 1);
    }

    /**
     * 设置框剪裁
     */
    private void startActionCrop(Uri data) {
        // Sends the picture to a crop activity with request code 0; getUploadTempFile replaces
        // mProtraitFile, so the file delivered later is the crop output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio combined with the equal outputX and outputY gives a square avatar.
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", CROP);
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        context().startActivityForResult(intent, 0);
    }

    /**
     * 拍照保存的绝对路径
     */
    private Uri getCameraTempFile() {
        // Both temp-file methods write only when external storage is mounted, creating the folder
        // if it is absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            // 用当前时间给取得的图片命名
            String photoFileName = "autogreen_camera_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            // The name carries a 14-digit yyyyMMddHHmmss stamp, for example autogreen_camera_
            // followed by the stamp and .jpg.
            mProtraitPath = FILE_SAVEPATH + photoFileName;
            mProtraitFile = new File(mProtraitPath);
            mCropUri = Uri.fromFile(mProtraitFile);
            // mOrgUri keeps the capture target, because the later crop call overwrites mCropUri.
            mOrgUri = mCropUri;
            return mCropUri;
        } else {
            androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }
    }

    /**
     * 裁剪保存的绝对路径
     */
    private Uri getUploadTempFile(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            // 用当前时间给取得的图片命名
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The source path is first read as a nonstandard Uri, then resolved through the media
            // store if that yields nothing; it is used only for its extension.
            String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

            // 如果是标准Uri
            if (TextUtils.isEmpty(thePath)) {
                thePath = ImageUtils.getAbsoluteImagePath(context(), uri);
            }
            String ext = getFileFormat(thePath);
            // A source such as a/b/pic.png keeps png; if no path or extension is found, jpg is
            // used.
            ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
            // 照片命名
            String cropFileName = "autogreen_crop_" + timeStamp + "." + ext;
            // 裁剪头像的绝对路径
            mProtraitPath = FILE_SAVEPATH + cropFileName;
            mProtraitFile = new File(mProtraitPath);
            mCropUri = Uri.fromFile(mProtraitFile);
            return mCropUri;
        } else {
            androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }
    }

    private String getFileFormat(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return "";
        // Takes the text after the last dot, so "/x/y.jpeg" gives "jpeg".
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 判断界面和回调是否还存活
     */
    private boolean stillAlive() {
        // True only while neither the activity nor the callback has been garbage-collected.
        return wkContext.get() != null && wkPhotoAble.get() != null;
    }

    private Activity context() {
        return wkContext.get();
    }

    private PhotoAble photoAble() {
        return wkPhotoAble.get();
    }

    private void androidToast(String msg) {
        ToastHolder.showToast(context(), msg, Toast.LENGTH_SHORT);
    }
}
