/*
 * Runs a pick-then-crop photo flow and reports each outcome to Unity as JSON. startChoosePhoto
 * opens the image-only picker through a launcher that must first be supplied with setPickMedia. A
 * CHOOSE_PHOTO result with a Uri goes to cropPhoto, which starts a square UCrop session, and the
 * REQUEST_CROP result then sends the cropped file's path. Failure branches and a denied permission
 * send a failure message through the same callUnity path.
 */
package com.rallalia.ludocafe.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.EMsgType;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoChooser {
    private static PhotoChooser instance;
    public static final int CHOOSE_PHOTO = 10086;

    /**
     * Created on first call and reused afterwards, so the launcher set on it is shared by every
     * caller.
     */
    public static PhotoChooser getInstance(){
        if(instance==null){
            instance=new PhotoChooser();
        }
        return instance;
    }
    public void startChoosePhoto(){
        // Launches the photo picker restricted to images.
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }
    /**
     * Null until setPickMedia is called; startChoosePhoto dereferences it, so the launcher must be
     * registered first.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    public ActivityResultLauncher<PickVisualMediaRequest> getPickMedia() {
        return pickMedia;
    }
    public void setPickMedia(ActivityResultLauncher<PickVisualMediaRequest> pickMedia) {
        this.pickMedia = pickMedia;
    }
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == CHOOSE_PHOTO) {// 选择照片
            // Only denial is reported here: an empty grant array or a first result other than
            // granted sends ret -1 with photoPath "permission", while a grant sends nothing.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //Permission Denied
                callUnity(false,"permission");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful crop reports the output file's path; a cancelled crop or a missing output
        // Uri reports failure with an empty path.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    callUnity(true,resultUri.getPath());
                }else{
                    callUnity(false,"");
                }
            }else{
                callUnity(false,"");
            }
        }else if(requestCode == CHOOSE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                //选择图片回调
                if (data != null && data.getData() != null) {//是否选择，没选择就不会继续
                    Uri uri = data.getData();//得到图片的全路径
                    // A picked image is not reported yet; the report comes later from the crop
                    // result.
                    cropPhoto(true,uri);
                }else{
                    System.out.println("照片是空的");
                    callUnity(false,"");
                }
            } else {
                callUnity(false,"");
            }
        }
    }

    public void cropPhoto(boolean ifSuccess,Uri photoUri) {// 裁剪图片
        if (!ifSuccess) {
            callUnity(false,"");
            return;
        }else {
            // Every crop writes to the same cache file, so any leftover from an earlier crop is
            // deleted first.
            File file = new File(MainActivity.getInstance().getCacheDir(), "photo.jpg");
            if (file.exists()) file.delete();
            System.out.println("目标照片路径->" + file.getAbsolutePath());
            UCrop uCrop = UCrop.of(photoUri, Uri.fromFile(file));
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(1, 2, 3);//手势
            //图片输出格式和质量
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(60);
            options.setCircleDimmedLayer(true);
            options.setShowCropFrame(false);//圆形头像设置为false
            options.setHideBottomControls(true);
            options.setToolbarTitle("قص");//剪裁
            uCrop = uCrop.withOptions(options);
            //修改剪裁框为正方形
            uCrop = uCrop.withAspectRatio(1f, 1f);
            //压缩后最大尺寸
            uCrop.withMaxResultSize(250, 250);
            // The crop result arrives with UCrop.REQUEST_CROP and is handled only if the activity
            // forwards it to this class's onActivityResult.
            uCrop.start(MainActivity.getInstance());
            return;
        }
    }

    private void callUnity(boolean ifSuccess, String imagePath){
        System.out.println("是否成功:"+ifSuccess+" imagePath路径："+imagePath);
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject _returnData = new JSONObject();
            jsonObj.put("returnFunStr", JavaBridge.getReturnMsgType(EMsgType.CHOOSE_PHOTO));
            // ret is 0 on success and -1 on failure, so a successful crop sends data {ret: 0,
            // photoPath: cropped file path}.
            _returnData.put("ret", ifSuccess?0:-1);
            _returnData.put("photoPath", imagePath);
            jsonObj.put("data", _returnData);

            UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObj.toString());
        } catch (JSONException e) {
        }
    }
}
