/*
 * Base for screens that get a photo from the camera or gallery, crop it, optionally run an OCR
 * screen, and upload the result. Control runs through onActivityResult by request code: 1 for
 * camera and 2 for gallery both lead to crop, crop returns 0, and the OCR screen returns 100.
 * mProtraitPath is shared state rewritten at each step: camera file, then crop file, then the
 * rotated and recompressed JPEG. The server or Qiniu upload ends in the subclass's uploadFinished
 * with the image URL and JSON built from the "entity" extra kept in mRetValue.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.DataManager;
import com.tordavia.android2.base.net.HttpManager;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.ImageUtils;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.util.QiniuHelper;
import com.tordavia.android2.base.util.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.UploadImgEntity;
import welrevex.android.tesla.entity.UploadSingleImgEntity;
import welrevex.android.tesla.ocr.BaseOcrResultActivity;

public abstract class BaseTakePhotoActivity extends ProgressActivity implements View.OnClickListener, DataCallback, Callback {

    /**
     * Every camera, crop and OCR image of this flow is written under this folder on external
     * storage.
     */
    protected static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autoGreen/cardsinfo/";
    protected static final int CROP_WIDTH = 1000;
    protected static final int CROP_HEIGHT = 600;

    protected TextView tvBack;
    protected TextView tvTakePhoto;
    protected TextView tvChooseFromAlbum;
    protected ImageView ivPhotoShow;

    /**
     * Camera output target, kept so result code 1 can crop the same file.
     */
    protected Uri mOrgUri;
    protected Uri mCropUri;
    protected Uri mOcrUri;
    protected File mProtraitFile;
    protected File mOcrFile;
    /**
     * Path of the current working image; each pipeline step overwrites it and getOcrTempFile
     * copies it to mOcrPath.
     */
    protected String mProtraitPath;
    protected String mOcrPath;
    protected Bitmap mSrcBitmap;
    protected BitmapFactory.Options mOpts;

    /**
     * Arguments saved when an upload starts and read back when its result arrives; null when OCR
     * was skipped.
     */
    private Bundle mRetValue;
    /**
     * Taken from the "ocr" intent extra and decides whether the cropped image goes to the OCR
     * screen before upload.
     */
    private boolean mOcrFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOcrFlag = super.getIntent().getBooleanExtra("ocr", false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_choose_frome_album: {
                // Request code 2 marks the gallery pick in onActivityResult.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intentFromGallery,
                        "选择图片"), 2);
                break;
            }
            case R.id.tv_take_photo:
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size image into this file; if storage is not mounted
                // the extra is null.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
                startActivityForResult(intentFromCapture, 1); // 采用ForResult打开
                break;
        }
    }

    /**
     * use the camera to take pictures, and choose a temporary file to point it
     */
    protected Uri getCameraTempFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = new File(FILE_SAVEPATH);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            // Timestamped name such as autogreen_camera_<yyyyMMddHHmmss>.jpg; mOrgUri remembers it
            // for the crop step.
            mProtraitPath = FILE_SAVEPATH + "autogreen_camera_" + df.format(new Date()) + ".jpg";
            mProtraitFile = new File(mProtraitPath);
            mCropUri = Uri.fromFile(mProtraitFile);
            mOrgUri = mCropUri;
            return mCropUri;
        } else {
            super.androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }
    }

    /**
     * Uploads mOcrFile to Qiniu and, only when info.isOK(), sends the returned key as "imageName"
     * to the api_upload_img call. That call's result arrives in onSuccess.
     */
    private void uploadQiniu(final Bundle args) {
        super.showLoadingDialog(R.string.data_uploading);

        HashMap<String, String> params = new HashMap<String, String>();

        QiniuHelper.upload(mContext, mOcrFile, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    try {
                        mRetValue = args;

                        Bundle bundle = new Bundle();
                        bundle.putString("imageName", response.getString("key"));
                        ApiHelper.load(mContext, R.id.api_upload_img, bundle, BaseTakePhotoActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params);
    }

    /**
     * Multipart-uploads mOcrFile through HttpManager with this activity as the OkHttp Callback, so
     * the outcome lands in onResponse or onFailure(Request, IOException).
     */
    private void uploadServer(Bundle args) {
        super.showLoadingDialog(R.string.data_uploading);

        mRetValue = args;

        HashMap<String, String> params = new HashMap<String, String>();

        Bundle bundle = new Bundle();
        String url = DataManager.getInstance().getRequestUrl(this,
                R.id.api_upload_server, bundle);

        HttpManager.getInstance(this).uploadFile(this, url, params, mOcrFile, this);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        System.out.println("response=====" + response);
        super.closeLoadingProgress();

        // Only status 200 is parsed; any other code just closes the loading dialog.
        if (response.code() == 200) {
            UploadSingleImgEntity entity = JSON.parseObject(response.body().string(), UploadSingleImgEntity.class);
            // The extra is the JSON form of the "entity" serializable saved from the OCR result,
            // or null when no arguments were stored.
            uploadFinished(entity.getData().getUrl(), (mRetValue == null) ? null
                    : JSON.toJSONString(mRetValue.getSerializable("entity")));
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        super.closeLoadingProgress();
    }

    @Override
    public void onFailure(int requestId, Bundle args, AppException e) {
        super.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int requestId, Bundle args, Object response) {
        super.closeLoadingProgress();

        // Only the image-registration request started by uploadQiniu finishes the flow here.
        if (requestId == R.id.api_upload_img) {
            uploadFinished(((UploadImgEntity) response).getImage(), (mRetValue == null) ? null
                    : JSON.toJSONString(mRetValue.getSerializable("entity")));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("recode", resultCode + "结果");
        // A cancelled camera, gallery, crop or OCR screen ends the flow without changing state.
        if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        switch (requestCode) {
            case 1:

                // The camera result carries no data of interest; the image is already in the file
                // behind mOrgUri.
                startActionCrop(mOrgUri);

                break;

            case 2:
                // The gallery returns the chosen image's content URI in the result intent.
                startActionCrop(data.getData());
                break;

            case 0: {
                try {
                    // objs[0] is the downsampled bitmap or null, and objs[1] is true when the
                    // image is taller than wide.
                    Object[] objs = checkBitmap(mProtraitPath);
                    if (objs[0] != null) {
                        try {
                            Bitmap srcBitmap = (Bitmap) objs[0], resultBitmap = srcBitmap;
                            // Portrait images are turned 270 degrees so the saved file is
                            // landscape; the source bitmap is recycled once the copy exists.
                            if (objs[1] != null && (boolean) objs[1]) {
                                resultBitmap = rotateBitmap(srcBitmap);
                                srcBitmap.recycle();
                            }

                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                            // The result is saved as a new JPEG at quality 90, and mProtraitPath
                            // moves to it. If decoding or writing fails, the crop file stays
                            // current.
                            File file = new File(FILE_SAVEPATH, "autogreen_ocr_" + df.format(new Date()) + ".jpg");
                            FileOutputStream fos = new FileOutputStream(file);
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.flush();
                            fos.close();
                            resultBitmap.recycle();

                            mProtraitPath = file.getAbsolutePath();
                        } catch (Exception e) {
                            LogUtils.e(TAG, e);
                        }
                    }

                    getOcrTempFile();

                    if (mOcrFlag) {
                        // The OCR screen gets the image path and answers with request code 100.
                        Intent intent = new Intent(this, getOcrActivity());
                        intent.putExtra("file", mOcrFile.getAbsolutePath());
                        startActivityForResult(intent, 100);
                    } else {
                        uploadServer(null);
                    }
                } catch (OutOfMemoryError err) {
                    // An oversized image that runs out of memory only ends this step instead of
                    // crashing the activity.
                    LogUtils.e(TAG, err.getLocalizedMessage());
                }
                break;
            }
            case 100: {


                // The OCR result's extras become mRetValue, whose "entity" travels on to
                // uploadFinished.
                uploadServer(data != null ? data.getExtras() : null);
            }
            break;
        }
    }

    protected abstract Class<? extends BaseOcrResultActivity> getOcrActivity();

    /**
     * Points the upload file at whatever image mProtraitPath currently names.
     */
    protected Uri getOcrTempFile() {
        mOcrPath = mProtraitPath;
        mOcrFile = new File(mOcrPath);
        mOcrUri = Uri.fromFile(mOcrFile);
        return mOcrUri;
    }

    /**
     * The first decode loads the whole image just to read its size. Either side over 2000 px picks
     * sample size 4, otherwise 2. For example, 3000x4000 decodes to about 750x1000 and is flagged
     * portrait, while 1200x1600 decodes to 600x800.
     */
    protected Object[] checkBitmap(String path) {
        Object[] objs = new Object[2];

        BitmapFactory.Options opts = new BitmapFactory.Options();

        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

        if (bitmap != null) {
            if (bitmap.getWidth() > 2000 || bitmap.getHeight() > 2000) {
                opts.inSampleSize = 4;
            } else {
                opts.inSampleSize = 2;
            }

            objs[1] = bitmap.getHeight() > bitmap.getWidth();

            LogUtils.e("@@@@", bitmap.getWidth() + "  " + bitmap.getHeight());

            bitmap.recycle();
        }

        // If the first decode failed, the sample size stays at its default, objs[1] stays null,
        // and objs[0] holds whatever the second decode returns.
        opts.inMutable = true;
        opts.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(path, opts);

        objs[0] = bitmap;
        return objs;
    }

    protected void startActionCrop(Uri data) {
        // The crop screen writes into the temp file from getUploadTempFile and answers with
        // request code 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output", getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);


        startActivityForResult(intent, 0);
    }

    protected Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A 270-degree turn swaps width and height, e.g. 750x1000 becomes 1000x750; the filter
        // flag smooths the result.
        matrix.postRotate(270);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 上传服务器时的用来裁剪照片的临时文件
     */
    protected Uri getUploadTempFile(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = new File(FILE_SAVEPATH);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

            // The source's real path is resolved only to keep its file extension for the crop
            // output.
            String path = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
            if (TextUtils.isEmpty(path)) {
                path = ImageUtils.getAbsoluteImagePath(mContext, uri);
            }

            String format = getFileFormat(path);
            // For example, a source "/x/IMG.png" gives autogreen_crop_<time>.png, and an
            // unresolved path with no format falls back to .jpg.
            path = "autogreen_crop_" + df.format(new Date()) + "." + (TextUtils.isEmpty(format) ? "jpg" : format);

            mProtraitPath = FILE_SAVEPATH + path;
            mProtraitFile = new File(mProtraitPath);

            mCropUri = Uri.fromFile(mProtraitFile);
            return mCropUri;
        } else {
            super.androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }
    }

    protected abstract void uploadFinished(String imageUrl, String extra);

    /**
     * Returns the text after the last dot, e.g. "a.b.png" gives "png". A name with no dot comes
     * back whole because lastIndexOf yields -1, and null or empty gives "".
     */
    protected String getFileFormat(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }

        int point = fileName.lastIndexOf('.');
        return fileName.substring(point + 1);
    }
}
