/*
 * Lets the user take a photo or pick one from the gallery, optionally passes it through the system
 * crop activity, and reports the resulting file path to an OnPicSelectListener. A public showCrop
 * or showPicture call stores the context, crop flag, path and size in the shared singleton, checks
 * camera and storage permission, and shows a two-item dialog; the chosen item starts the camera or
 * the gallery for a result. The host Activity must forward its onActivityResult here, and that
 * method sends camera or gallery results to cropRawPhoto and the crop result to the listener. All
 * state lives in one instance, so each new call overwrites the state of any earlier flow.
 */
package com.garvalio.baseframe.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garvalio.baseframe.permission.PermissionsActivity;
import com.garvalio.baseframe.permission.PermissionsChecker;

import java.io.File;

/**
 * 头像选取裁剪工具类 依赖本库中工具类 先做拍照或相册操作，那么就必须有读写手机文件上的权限
 */
public class CropUtil {

    public static CropUtil getInstance() {
        if (mInstance == null)
            mInstance = new CropUtil();
        return mInstance;
    }

    private static CropUtil mInstance;
    private String photoPath;
    private static final int REQUEST_SELECT_PICTURE = 501;
    private static final int REQUEST_TAKE_PHOTO = 502;
    private static final int REQUEST_CROP = 503;
    private Context mContext;
    /**
     * showDialog overwrites this default crop size, so a later overload without a size reuses the
     * last size passed, not 600.
     */
    private int cropWidth = 600;
    private int cropHeight = 600;
    private OnPicSelectListener mPicSelectListener;
    private boolean isCrop;

    /*拍照或相册，得到图片截图*/

    public void showCrop(Context context, OnPicSelectListener listener) {
        // An empty path tells takePhoto to generate a timestamped file name.
        showDialog(context, true, "", cropWidth, cropHeight, listener);
    }

    public void showCrop(Context context, String fullName, OnPicSelectListener listener) {
        showDialog(context, true, fullName, cropWidth, cropHeight, listener);
    }

    public void showCrop(Context context, int width, int height, OnPicSelectListener listener) {
        showDialog(context, true, "", width, height, listener);
    }

    public void showCrop(Context context, String fullName, int width, int height, OnPicSelectListener listener) {
        showDialog(context, true, fullName, width, height, listener);
    }

    /*拍照或相册，点击不截图*/

    public void showPicture(Context context, OnPicSelectListener listener) {
        showDialog(context, false, "", cropWidth, cropHeight, listener);
    }

    public void showPicture(Context context, String fullName, OnPicSelectListener listener) {
        showDialog(context, false, fullName, cropWidth, cropHeight, listener);
    }

    /**
     * 弹出选择框
     *
     * @param context
     * @param pathOrName 自定义图片路径或图片名，可为空
     * @param width
     * @param height
     */
    private void showDialog(Context context, boolean isCrop, String pathOrName, int width, int height, OnPicSelectListener listener) {
        // These fields carry the request through the dialog and the later activity results; they
        // are set before the permission check, so they change even when no dialog is shown.
        this.mContext = context;
        this.isCrop = isCrop;
        this.photoPath = pathOrName;
        this.cropWidth = width;
        this.cropHeight = height;
        this.mPicSelectListener = listener;

        // When the check returns false, nothing else happens here and the listener is not called.
        boolean result = PermissionsActivity.checkPermission(mContext, "请打开相机及存储权限", PermissionsChecker.PERMISSIONS_TAKE_PHOTO);
        if (result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String[] items = {"拍照", "相册"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                // which is the index into items: 0 opens the camera and 1 opens the gallery.
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            takePhoto();
                            break;
                        case 1:
                            selectPicture();
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Without a given path, the photo goes to Pictures/IMG_<yyyyMMdd_HHmmss>.jpg under
        // external storage; a name without a folder goes to that Pictures folder too.
        if (TextUtils.isEmpty(photoPath))
            photoPath = StorageUtil.getExternalStorageDirectory() + "Pictures/IMG_" + TimeUtil.format("yyyyMMdd_HHmmss") + ".jpg";
        else if (new File(photoPath).getParentFile() == null)
            photoPath = StorageUtil.getExternalStorageDirectory() + "Pictures/" + photoPath;

        // The parent folder is created when the target file is missing, so the camera app has a
        // folder to write the photo into.
        File cameraFile = new File(photoPath);
        if (!cameraFile.exists()) {
            File dirPath = cameraFile.getParentFile(); // 得到图片的文件夹
            dirPath.mkdirs(); // 创建文件夹
        }

        // 启动相机程序拍照
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定照片保存路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // Results are requested with startActivityForResult, so a context that is not an Activity
        // starts nothing and the flow ends without a callback.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * 从相册选择
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_SELECT_PICTURE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result needs data for its URI, while a camera result needs none because the
        // photo was written to photoPath through EXTRA_OUTPUT; any result other than RESULT_OK is
        // ignored.
        if (requestCode == REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null) { // 取得照片URI
            cropRawPhoto(data.getData());
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The URI is built before cropRawPhoto replaces photoPath, so the media scan broadcast
            // below still targets the camera file rather than the crop output.
            Uri photoUri = Uri.fromFile(new File(photoPath)); // 文件转URI
            cropRawPhoto(photoUri); // 发送系统裁剪
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));

        } else if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) { // 系统裁剪返回，图片已写入 photoPath
            if (mPicSelectListener != null) {
                mPicSelectListener.onPicSelect(photoPath);
            }
        }
    }

    /**
     * 发送裁剪信息
     */
    private void startPhotoZoom(Uri uri) {
        // Without cropping, the listener gets the current photoPath unchanged.
        if (!isCrop) {
            if (mPicSelectListener != null) {
                mPicSelectListener.onPicSelect(photoPath);
            }
        } else {
            // Equal sizes are made unequal before they are sent; for example, 600 by 600 becomes
            // 601 by 600, and the change stays in the fields for later calls.
            if (cropWidth == cropHeight) {
                cropWidth++;
            }
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", cropWidth);// 裁剪框比例
            intent.putExtra("aspectY", cropHeight);
            intent.putExtra("outputX", cropWidth);// 输出图片大小
            intent.putExtra("outputY", cropHeight);
            intent.putExtra("return-data", true);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CROP);
            }
        }
    }

    /**
     * 系统裁剪
     *
     * @param uri
     */
    public void cropRawPhoto(Uri uri) {
        // Without cropping, the path is resolved from the URI with PictureUtil and reported at
        // once, so no REQUEST_CROP result follows.
        if (!isCrop) {
            photoPath = PictureUtil.getPathFromUri(mContext, uri);
            if (mPicSelectListener != null) {
                mPicSelectListener.onPicSelect(photoPath);
            }
        } else {
            String imageDir = StorageUtil.getExternalStorageDirectory() + "temp/";
            FileUtil.getInstance().deleteFile(imageDir); // 保证每次只有一张裁剪文件
            // uptimeMillis gives each crop output a new file name inside the cleared temp folder.
            photoPath = imageDir + SystemClock.uptimeMillis() + ".jpg"; // 设置裁剪后的路径
            FileUtil.getInstance().createFile(photoPath);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例，这里设置正方形截取
            // 识别华为、荣耀机型进行裁剪
            String brand = Build.BRAND.toUpperCase();
            // Devices whose brand matches neither string get a 1:1 aspect, and matching brands get
            // aspect values derived from the requested size; for example, 600 wide by 400 high
            // gives aspectY 400*9999/600 = 6666 with integer division.
            if (brand.indexOf("HUAWEI") == -1 && brand.indexOf("HONOR") == -1) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            } else {
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", cropHeight * 9999 / cropWidth);
            }

            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", cropWidth);
            intent.putExtra("outputY", cropHeight);
            // return-data is false, so the cropped image comes back only as the file at photoPath,
            // which onActivityResult then reports.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath))); // 设置裁剪后的路径
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // 关闭人脸识别
            intent.putExtra("return-data", false);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CROP);
            }
        }
    }

    public interface OnPicSelectListener {
        public void onPicSelect(String photoPath);
    }
}
