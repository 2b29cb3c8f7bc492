/*
 * Connects Firebase Cloud Messaging and notification taps to the Unity game. initMessage fetches
 * the FCM registration token asynchronously and stores it through flashPushToken, where
 * getPushToken reads it. checkNotificationClick reads the launching intent's notificationData
 * extra, keeps its nested data payload in launchParams and reports the click. getAppLaunchParams
 * later hands that payload to Unity once and then clears it. Receive and click reports share one
 * endpoint, differ only in msgState, and each is sent on its own background thread.
 */
package com.rallalia.backgammon.utils;

import android.content.Intent;
import android.util.Log;

import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.ELogType;
import com.rallalia.backgammon.enumType.EMsgType;
import com.rallalia.backgammon.enumType.ErrorType;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 从推送打开app功能
 */
public class PushNotificationUtil {

    private static String TAG = ELogType.TAG.getTypeValue();

    /**
     * Stays empty until the asynchronous token fetch in initMessage succeeds, so callers reading
     * it early get "".
     */
    private static String pushToken = "";

    /**
     * Filled by checkNotificationClick and consumed, then set back to null, by getAppLaunchParams,
     * so each payload reaches Unity at most once.
     */
    private static JSONObject launchParams = null;//启动app带的推送参数

    public static String getPushToken() {
        return pushToken;
    }

    /**
     * @Description: 初始化
     */
    public static void initMessage() {
        try {
            // getToken returns immediately; the token arrives later in onComplete, so pushToken is
            // not set when this method returns.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure the stored token is left unchanged, which is "" if no
                            // fetch has ever succeeded.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            flashPushToken(token);
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * @Description: 打开应用的时候，查看是否有配置跳转
     */
    public static void checkNotificationClick() {
        Intent intent = MainActivity.getInstance().getIntent();
        String notificationDataStr = intent.getStringExtra("notificationData");
        Log.e("UnityNotificationData", "notificationData->" + notificationDataStr);
        // The extra is a JSON string such as
        // {"notificationId":"n1","msgType":"t","data":"{\"room\":5}"}; the "data" value is itself
        // JSON text and is parsed a second time into launchParams.
        if (notificationDataStr != null && !notificationDataStr.equals("")) {
            try {
                JSONObject notificationData = new JSONObject(notificationDataStr);
                if (!notificationData.optString("data").equals("")) {
                    launchParams = new JSONObject(notificationData.optString("data"));
                    if (MainActivity.getInstance() != null) {
                        // Records whether the activity was paused when the tap arrived, so the
                        // Unity side receives that flag alongside the payload, e.g.
                        // {"room":5,"isPause":true}.
                        launchParams.put("isPause", MainActivity.getInstance().getIsOnPause());
                    }
                }
                //点击之后http上报点击事件
                String notificationId = notificationData.optString("notificationId");
                String msgType = notificationData.optString("msgType");
                // The click is reported even when there is no "data" payload; missing ids are sent
                // as empty values.
                clickMessageHttp(notificationId, msgType);
            } catch (JSONException e) {

            }
        }
        // Blanking the extra means a later call on the same intent finds "" and skips parsing and
        // reporting; it runs even when parsing failed.
        intent.putExtra("notificationData", "");
    }

    /**
     * @Description: 获取app启动带的 推送的 参数
     */
    public static void getAppLaunchParams() {
        JSONObject backData = new JSONObject();
        String returnFunStr = JavaBridge.getReturnMsgType(EMsgType.FRIEND_OFFLINE_INFO);
        // No callback name for this message type means there is no one to answer, so launchParams
        // is kept for a later call.
        if (returnFunStr.equals("")) {
            return;
        }

        if (launchParams == null) {
            // With no stored payload Unity receives an error reply instead of data.
            JavaBridge.backErrorJson(returnFunStr, ErrorType.NO_FRIEND_OFFLINE_INFO.getMsgType());
            return;
        }
        System.out.println("launchParams=" + launchParams.toString());
        try {
            backData.put("returnFunStr", returnFunStr);
            // The payload is sent as a JSON string inside the reply, not as a nested object.
            backData.put("data", launchParams.toString());
            UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, backData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        launchParams = null;
    }

    /**
     * @Description: 存储 pushToken
     */
    public static void flashPushToken(String token) {
        pushToken = token;

    }

    /**
     * @Description: 上报一条接受到的消息到服务端
     */
    public static void receiveMessageHttp(String nId, String mType) {
        // msgState=1 marks a received message; clickMessageHttp sends the same query with
        // msgState=2.
        final String param = "notificationId=" + HttpAllUtil.getEncodeValue(nId) + "&msgType=" + HttpAllUtil.getEncodeValue(mType) + "&msgState=1";
        final String url = "statistics/notificationEvent.do?" + param;
        notificationMessageHttp(url);
    }

    /**
     * @Description: 上报一条点击消息到服务端
     */
    public static void clickMessageHttp(String nId, String mType) {
        final String param = "notificationId=" + HttpAllUtil.getEncodeValue(nId) + "&msgType=" + HttpAllUtil.getEncodeValue(mType) + "&msgState=2";
        final String url = "statistics/notificationEvent.do?" + param;
        notificationMessageHttp(url);
    }

    private static void notificationMessageHttp(final String requestUrl) {
        // Each report starts a new thread so the blocking GET never runs on the caller's thread;
        // failures are only printed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpAllUtil.httpGet(requestUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


}
