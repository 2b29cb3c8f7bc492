/*
 * Shares game links or builds deep links on behalf of the Unity side, replying through
 * UnityPlayer.UnitySendMessage. share and createGeneratorLink store the target in shareTo and the
 * text template in title, then hand the parsed fields to the main activity's link generator. The
 * finished link comes back through onGeneratorLinkCallBack, which reads the same two fields to
 * start an app's share intent, call the activity's getFb() sharer, or return the link to Unity. A
 * request and its callback share this state, so each callback must follow its own request.
 * jumpOtherApp shares a ready link directly, without generation.
 */
package com.rallalia.ludocafe.share;

import android.content.Intent;
import android.util.Log;

import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.ErrorType;
import com.rallalia.backgammon.enumType.ELogType;
import com.rallalia.backgammon.enumType.EMsgType;
import com.rallalia.backgammon.share.IShareManager;
import com.rallalia.ludocafe.enums.ShareType;
import com.rallalia.backgammon.utils.Tools;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.IllegalFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager implements IShareManager {

    private String TAG = ELogType.TAG.getTypeValue();
    /**
     * A format template with %s for the link; it changes only when a request has "title", so a
     * request without one reuses the previous template.
     */
    private String title = "";
    private ShareType shareTo = ShareType.NONE;

    @Override
    public void share(String json) {
        // FACEBOOK is only the default; a shareTo value inside paramJsonStr can replace it.
        shareTo = ShareType.FACEBOOK;
        handleGeneratorLink(json, true);
    }

    private void handleGeneratorLink(String json, boolean share) {
        // The error reply is built before parsing, so any failure below sends Unity the FB_SHARE
        // return, or the CREATE_GENERATOR_LINK one for createGeneratorLink, with {"error":"error"}.
        JSONObject object = new JSONObject();
        JSONObject msgObj = new JSONObject();
        try {
            object.put("returnFunStr", JavaBridge.getReturnMsgType(share ? EMsgType.FB_SHARE : EMsgType.CREATE_GENERATOR_LINK));

            msgObj.put("error", "error");
            object.put("data", msgObj);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("title")) {
                title = jsonObject.optString("title");
            }
            // optInt gives 0 and optString gives "" for missing keys, and these defaults are
            // passed to the generator unchanged.
            int shareType = jsonObject.optInt("shareType");
            String contentUrl = jsonObject.optString("contentUrl");
            String shareUserid = jsonObject.optString("shareUserId");
            String shareUrl = jsonObject.optString("shareUrl");
            String paramJsonStr = "";
            // An absent paramJsonStr gives "", which is passed on as it is.
            if (!jsonObject.optString("paramJsonStr").equals("")) {
                paramJsonStr = jsonObject.optString("paramJsonStr");
                // The value arrives URL-encoded, so for example %7B%22shareTo%22%3A2%7D becomes
                // {"shareTo":2} before it is parsed.
                paramJsonStr = URLDecoder.decode(paramJsonStr, "UTF-8");
                JSONObject paramObj = new JSONObject(paramJsonStr);
                // Only the share path takes shareTo from the parameters; createGeneratorLink keeps
                // GEN_DEEP_LINK.
                if (paramObj.has("shareTo") && share) {
                    shareTo = ShareType.getShareTypeByOrdinal(paramObj.optInt("shareTo"));
                }
            }
            Log.e(TAG, "shareType->" + shareType +
                    "|contentUrl->" + contentUrl +
                    "|shareUserid->" + shareUserid +
                    "|shareUrl->" + shareUrl +
                    "|paramJsonStr->" + paramJsonStr);
            MainActivity.getInstance().getLinkGenerator().generatorLink(shareUserid, shareType, paramJsonStr, contentUrl, shareUrl);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Unity gets a reply here only on failure; on success the reply comes through
            // onGeneratorLinkCallBack.
            UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, object.toString());
        }
    }

    @Override
    public void createGeneratorLink(String json) {
        shareTo = ShareType.GEN_DEEP_LINK;
        handleGeneratorLink(json, false);
    }

    @Override
    public void jumpOtherApp(String json) {
        try {
            JSONObject dt = new JSONObject(json);
            // The link is sent as given, without the title template, and a type outside the four
            // cases does nothing.
            ShareType shareType = ShareType.getShareTypeByOrdinal(dt.optInt("shareTo"));
            String link = dt.optString("link");
            switch (shareType) {
                case MESSENGER:
                    onMessengerShare(link);
                    break;
                case TELEGRAM:
                    onTelegramShare(link);
                    break;
                case WHATSAPP:
                    onWhatsAppShare(link);
                    break;
                case FACEBOOK:
                    MainActivity.getInstance().getFb().share(link);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Bad JSON is reported under the JUMP_OTHER_SHARE return type with the deep-link JSON
            // error.
            JavaBridge.backErrorJson(JavaBridge.getReturnMsgType(EMsgType.JUMP_OTHER_SHARE), ErrorType.ERROR_DEEP_LINK_JSON.getMsgType());
        }
    }

    /**
     * For example the format "Join me %s" with link L gives "Join me L"; "50% off %s" throws in
     * String.format, so only %s is replaced, giving "50% off L".
     */
    private String formatLink(String format, String url) {
        try {
            return String.format(format, url);
        } catch (IllegalFormatException e) {
            // A title with a stray percent sign only has its %s replaced.
            return format.replace("%s", url);
        }
    }

    /**
     * A missing target app is reported under the FB_SHARE return type, and no intent is started.
     */
    private void onWhatsAppShare(String message) {
        boolean isWhatsAppInstalled = Tools.isContainPackName("com.whatsapp");
        if (!isWhatsAppInstalled) {
            JavaBridge.backError(EMsgType.FB_SHARE, ErrorType.NO_INSTALL_WHATSAPP.getMsgType());
            return;
        }
        // A text/plain send aimed at one package, so the system opens that app directly and shows
        // no chooser.
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startIntentInActivity(whatsappIntent);
    }

    private void onTelegramShare(String message) {
        boolean isTelegramInstalled = Tools.isContainPackName("org.telegram.messenger");
        if (!isTelegramInstalled) {
            JavaBridge.backError(EMsgType.FB_SHARE, ErrorType.NO_INSTALL_TELEGRAM.getMsgType());
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("org.telegram.messenger");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startIntentInActivity(shareIntent);
    }

    private void onMessengerShare(String message) {
        boolean isMessengerInstall = Tools.isContainPackName("com.facebook.orca");
        if (!isMessengerInstall) {
            JavaBridge.backError(EMsgType.FB_SHARE, ErrorType.NO_INSTALL_FB.getMsgType());
            return;
        }
        Intent messengerIntent = new Intent(Intent.ACTION_SEND);
        messengerIntent.setPackage("com.facebook.orca");
        messengerIntent.setAction(Intent.ACTION_SEND);
        messengerIntent.setType("text/plain");
        messengerIntent.putExtra(Intent.EXTRA_TEXT, message);
        messengerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startIntentInActivity(messengerIntent);
    }

    /**
     * Needs a live MainActivity; a missing activity or a failed start is only logged, and Unity
     * gets no reply.
     */
    private void startIntentInActivity(Intent intent) {
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null) {
            try {
                mainActivity.startActivity(intent);
            } catch (Exception ex) {
                Log.e(TAG, "startIntentInActivityError");
            }
        } else {
            Log.e(TAG, "startIntentInMainActivityError");
        }
    }

    @Override
    public void onGeneratorLinkCallBack(String link) {
        // The three send apps get the link inside the title template, the FACEBOOK case gets the
        // bare link, and the other two cases return the link to Unity.
        switch (shareTo) {
            case MESSENGER:
                onMessengerShare(formatLink(title, link));
                break;
            case TELEGRAM:
                onTelegramShare(formatLink(title, link));
                break;
            case WHATSAPP:
                onWhatsAppShare(formatLink(title, link));
                break;
            case FACEBOOK:
                MainActivity.getInstance().getFb().share(link);
                break;
            case GEN_DEEP_LINK:
                returnDeepLinkMsg(JavaBridge.getReturnMsgType(EMsgType.CREATE_GENERATOR_LINK), link);
                break;
            case NONE:
                returnDeepLinkMsg(JavaBridge.getReturnMsgType(EMsgType.FB_SHARE), link);
                break;
        }
    }

    private void returnDeepLinkMsg(String returnFunc, String link) {
        JSONObject object = new JSONObject();
        JSONObject msgObj = new JSONObject();
        // An empty return function name means there is no Unity handler to address, so nothing is
        // sent.
        if (returnFunc.equals("")) {
            return;
        }
        try {
            object.put("returnFunStr", returnFunc);
            // With an empty title the bare link is returned; otherwise it is placed into the title
            // template through formatLink.
            if (!title.equals("")) {
                msgObj.put("link", formatLink(title, link));
            } else {
                msgObj.put("link", link);
            }
            object.put("data", msgObj);
            UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            JavaBridge.backErrorJson(returnFunc, ErrorType.ERROR_DEEP_LINK_JSON.getMsgType());
        }
    }
}
