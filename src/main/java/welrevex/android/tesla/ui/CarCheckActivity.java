/*
 * Web page screen that lets page script request a photo, gets it from the gallery or camera, crops
 * it to a CROP-pixel square, uploads it and passes the resulting image URL back to the page.
 * Script calls photo(name) through the "android" bridge, which stores the name and shows a
 * chooser. The picker's result reaches onActivityResult, which starts the crop, and the finished
 * crop triggers uploadServer. The upload response arrives in onResponse, is parsed into entity and
 * forwarded through mHandle, which calls the page's setImage with the URL and the stored name.
 */
package welrevex.android.tesla.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.DataManager;
import com.tordavia.android2.base.net.HttpManager;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.ImageUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.UploadImgEntity;
import welrevex.android.tesla.entity.UploadSingleImgEntity;

public class CarCheckActivity extends DefaultWebViewActivity implements DataCallback,Callback {

    /**
     * One folder on external storage holds both camera captures and cropped images.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autoGreen/Portrait/";
    /**
     * mOrgUri is the camera output file, and mCropUri is where the cropper writes.
     */
    private Uri mOrgUri, mCropUri;
    /**
     * The temp-file builders, the crop output and the upload all share this file.
     */
    private File mProtraitFile;
    private String mProtraitPath;
    private UploadSingleImgEntity entity;

    /**
     * Side length in pixels of the cropped output.
     */
    private static final int CROP = 200;
    /**
     * Name passed in by the page. It is sent back to setImage so the page knows which slot the
     * image belongs to.
     */
    private String mName;
    private View vRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vRoot = findViewById(R.id.root);
        // Exposes photo() to page script as window.android.photo(name).
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
    }

    private class JavaScriptInterface {
        private CarCheckActivity activity;

        JavaScriptInterface(CarCheckActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void photo(String name) {
            mName = name;
            // Bridge methods run off the UI thread, so the dialog is shown through runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageChooseItem(new CharSequence[]{"从相册选择", "拍照"});
                }
            });
        }
    }

    @Override
    public void onSuccess(int apiId, Bundle reqBundle, Object result) {
        // Results from the app's own image API are reported to the page the same way, using the
        // same stored name.
        if (apiId == R.id.api_upload_img) {
            UploadImgEntity entity = (UploadImgEntity) result;
            mWebView.loadUrl("javascript:setImage(" + toJsString(entity.getImage()) + ", " + toJsString(mName) + ");");
        }
    }

    /**
     * The handler is created on the main thread, so a message posted from the network callback is
     * handled there, where the WebView can be touched.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // A response without data or without a URL counts as a failed upload.
                if (entity.getData() == null || entity.getData().getUrl() == null) {
                    androidToast("上传失败");
                } else {
                    mWebView.loadUrl("javascript:setImage(" + toJsString(entity.getData().getUrl()) + ", " + toJsString(mName) + ");");
                }
            }
        }
    };

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                // A char is at most 0xFFFF, so hex has one to four digits and the padding always
                // gives exactly four.
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.append('\'').toString();
    }


    @Override
    public void onFailure(int apiId, Bundle reqBundle, AppException e) {
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The upload callback runs on the HTTP client's thread. The body is parsed here, then
        // what=100 is posted so the page is updated from mHandle.
        System.out.println("response=====" + response);
        closeLoadingProgress();
        if (response.code() == 200) {
            entity = JSON.parseObject(response.body().string(), UploadSingleImgEntity.class);
            Message msg = new Message();
            msg.what = 100;
            mHandle.sendMessage(msg);
        } else {
            androidToast("上传失败");
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        closeLoadingProgress();
        androidToast("上传失败");
    }


    /**
     * 开始剪切
     *
     * @param uri 原始uri
     */
    private void startActionCrop(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to CROP pixels, written to a fresh
        // file from getUploadTempFile. Its result returns with request code 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("output", getUploadTempFile(uri));// 传入目标文件
        intent.putExtra("crop", "true");// 设置裁剪
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);// 输出图片大小
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    /**
     * 构建剪切文件的uri
     *
     * @param uriSrc 原始uri, 通过原始图片的文件后缀，来构建目标剪切图片的文件后缀
     * @return 目标uri
     */
    private Uri getUploadTempFile(Uri uriSrc) {
        // Returns null without creating a file when external storage is not mounted, after telling
        // the user.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // The source path is resolved only to copy its extension. The non-standard resolver is
        // tried first, then ImageUtils.getAbsoluteImagePath as the fallback.
        String path = ImageUtils.getAbsolutePathFromNoStandardUri(uriSrc);
        String imagePath = TextUtils.isEmpty(path) ? ImageUtils.getAbsoluteImagePath(mContext, uriSrc) : path;
        String fileFormat = getFileFormat(imagePath);
        // A source ending in .png gives autogreen_crop_ plus a 14-digit time stamp plus .png. With
        // no extension found, jpg is used.
        String filename = "autogreen_crop_" + format.format(date) + "."
                + (TextUtils.isEmpty(fileFormat) ? "jpg" : fileFormat);

        // Replaces mProtraitFile, so the later upload sends the cropped file rather than the
        // camera original.
        mProtraitPath = FILE_SAVEPATH + filename;
        mProtraitFile = new File(mProtraitPath);

        mCropUri = Uri.fromFile(mProtraitFile);
        return this.mCropUri;
    }

    /**
     * 获得文件名的后缀
     */
    private String getFileFormat(String imagePath) {
        if (TextUtils.isEmpty(imagePath))
            return "";

        // With no dot, point is -1 and the whole path is returned as the extension.
        int point = imagePath.lastIndexOf('.');
        return imagePath.substring(point + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("recode", resultCode + "结果");
        // Any non-OK result, including a cancelled picker or crop, ends the flow here.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        // Request code 0 means the crop has finished, 1 is a camera capture into mOrgUri, and 2 is
        // a gallery pick whose URI comes in data.
        switch (requestCode) {
            case 0:
                uploadServer();
                break;
            case 1:
                startActionCrop(mOrgUri);// 拍照后裁剪
                break;
            case 2:
                startActionCrop(data.getData());// 选图后裁剪
                break;
        }
    }

    private void uploadServer() {
        // The progress dialog is closed in onResponse or onFailure. The upload sends mProtraitFile
        // with this activity as its callback.
        super.showLoadingDialog(R.string.data_uploading);
        HashMap<String, String> headers = new HashMap<String, String>();
        Bundle bundle = new Bundle();
        HttpManager.getInstance(CarCheckActivity.this).uploadFile(
                CarCheckActivity.this,
                DataManager.getInstance().getRequestUrl(CarCheckActivity.this,
                        R.id.api_upload_server, bundle), headers, mProtraitFile, CarCheckActivity.this);
    }

    private void imageChooseItem(CharSequence[] items) {
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("请选择方式")
                .setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the gallery entry and 1 the camera entry, in the order
                        // photo() passes them.
                        if (which == 0) {
                            startImagePick();
                        } else if (which == 1) {
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }

    /**
     * 选择图片裁剪
     */
    private void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
    }

    /**
     * 相机拍照
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight to the temp file, so its location is taken from mOrgUri
        // rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, 1);
    }

    /**
     * 拍照后照片的存放目录,改为存放在sd卡上
     */
    private Uri getCameraTempFile() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            androidToast("无法保存上传的照片，请检查SD卡是否挂载");
            return null;
        }

        //照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // Names have one-second resolution: autogreen_camera_ plus a 14-digit time stamp plus
        // .jpg.
        String filename = "autogreen_camera_" + format.format(date) + ".jpg";

        mProtraitPath = FILE_SAVEPATH + filename;
        mProtraitFile = new File(mProtraitPath);

        mOrgUri = Uri.fromFile(mProtraitFile);
        // mCropUri starts as the capture file. getUploadTempFile replaces it when cropping begins.
        mCropUri = mOrgUri;
        return this.mOrgUri;
    }
}
