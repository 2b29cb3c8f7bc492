/*
 * The door between the Unity scripts and Java. Unity calls callJava with a message type, the C#
 * function that should hear the answer and the call's params; every answer goes back through
 * UnityPlayer.UnitySendMessage to receiveObjStr.receiveCsharpStr as
 * {"returnFunStr": <function>, "data": {...}}.
 */
package com.rallalia.backgammon;

import com.rallalia.backgammon.enumType.EMsgType;
import com.rallalia.backgammon.utils.PushNotificationUtil;
import com.rallalia.backgammon.utils.Tools;
import com.rallalia.backgammon.webview.WebViewManager;
import com.rallalia.ludocafe.utils.PhotoChooser;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaBridge {
    /**
     * Name of the Unity object that receives every answer; together with receiveCsharpStr it forms
     * the target of UnitySendMessage.
     */
    public static String receiveObjStr = "JavaBridge";
    public static String receiveCsharpStr = "ReciveJava";
    /**
     * The return function of the call being handled.
     */
    public static String returnFunStr = "";

    /**
     * Holds the latest return function for each message type. A later call of the same type
     * overwrites it, so callbacks that finish afterwards answer the newest caller.
     */
    private static final Map<EMsgType, String> returnMsgTypes = new HashMap<>();

    /**
     * The return function Unity last gave for this message type, "" if none.
     */
    public static String getReturnMsgType(EMsgType msgType) {
        // A type that was never called has no entry, so "" is returned instead of null.
        String returnFun = returnMsgTypes.get(msgType);
        return returnFun == null ? "" : returnFun;
    }

    public static void backError(EMsgType msgType, String error) {
        // Looks up the stored return function, so the error only reaches a caller if callJava
        // recorded one for msgType.
        backErrorJson(getReturnMsgType(msgType), error);
    }

    public static void backErrorJson(String returnFun, String error) {
        // Wraps the text as {"error": error}. A JSONException is only printed, and the message is
        // still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToUnity(returnFun, data);
    }

    /**
     * Sends {"returnFunStr": returnFun, "data": data} to the Unity receiver.
     */
    public static void sendToUnity(String returnFun, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put("returnFunStr", returnFun);
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UnitySendMessage takes only a string, so the envelope is serialized. For example,
        // returnFun "OnPay" with data {"error":"x"} sends
        // {"returnFunStr":"OnPay","data":{"error":"x"}}.
        UnityPlayer.UnitySendMessage(receiveObjStr, receiveCsharpStr, object.toString());
    }

    /**
     * Called by Unity: msgType is an EMsgType name, params the call's argument ("" when it has
     * none).
     */
    public static void callJava(String msgType, String returnFun, String params) {
        // valueOf throws IllegalArgumentException for a name that is not in EMsgType, before
        // anything is recorded.
        EMsgType type = EMsgType.valueOf(msgType);
        // Recorded before dispatch, so an answer sent during the call or later from a callback can
        // find its return function.
        returnMsgTypes.put(type, returnFun);
        // Holds the last return function of any type, unlike returnMsgTypes, which keeps one per
        // type.
        returnFunStr = returnFun;
        MainActivity activity = MainActivity.getInstance();
        // Every EMsgType value has a case here, and each case hands params to a handler. The
        // Facebook and Google logins answer later through sendToUnity or backError, using the
        // return function stored above.
        switch (type) {
            case GOOGLE_PAY:
                activity.getPlatform().pay(params);
                break;
            case QUERY_MONEY:
                activity.getPlatform().querySkuDetail(params, 1);
                break;
            case GOOGLE_QUERY:
                activity.getPlatform().queryPurchaseData();
                break;
            case GOOGLE_CONSUME:
                activity.getPlatform().consumeProduct();
                break;
            case OPEN_REVIEW:
                activity.getPlatform().openReview();
                break;
            case FB_SHARE:
                activity.getShareManager().share(params);
                break;
            case CREATE_GENERATOR_LINK:
                activity.getShareManager().createGeneratorLink(params);
                break;
            case JUMP_OTHER_SHARE:
                activity.getShareManager().jumpOtherApp(params);
                break;
            case CHOOSE_PHOTO:
                PhotoChooser.getInstance().startChoosePhoto();
                break;
            case FRIEND_OFFLINE_INFO:
                PushNotificationUtil.getAppLaunchParams();
                break;
            case FB_LOGIN:
                activity.getFb().login();
                break;
            case GOOGLE_LOGIN:
                activity.getGoogle().signIn();
                break;
            case SYSTEM_INFO:
                Tools.getSystemInfo();
                break;
            case PLATFORM_INFO:
                activity.postPlatformInfo();
                break;
            case HIDE_SPLASH:
                activity.hideSplash();
                break;
            case SET_USER_ID:
                activity.setUserId(params);
                break;
            case NORMAL_EVENT:
                // The event name, then its content after the first space.
                String[] event = params.split(" ", 2);
                // For example, "level_up 5 3" gives the name "level_up" and the content "5 3";
                // "start" gives "start" and "".
                activity.onNormalEvent(event[0], event.length > 1 ? event[1] : "");
                break;
            case CHARGE_EVENT:
                activity.onEventChargeHandler();
                break;
            case RESTART:
                activity.restart();
                break;
            case JUMP_MARKET:
                Tools.jumpToMarket();
                break;
            case SET_CLIPBOARD:
                Tools.setClipboard(params);
                break;
            case SET_USER_INFO:
                Tools.setUserInfo(params);
                break;
            case CLEAR_CACHE:
                Tools.clearCache();
                break;
            case OPEN_WEB_PAGE:
                Tools.openWebPage(params);
                break;
            case VIBRATE:
                Tools.doVibrator(params);
                break;
            case OPEN_WEB_VIEW:
                WebViewManager.getInstance().open(params);
                break;
            case CLOSE_WEB_VIEW:
                WebViewManager.getInstance().close();
                break;
        }
    }
}
