/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications with a custom layout,
 * and keeps track of the ones it posts so they can be cleared later. onMessageReceived picks the
 * display text and the "data" JSON string. sendNotificationExtra parses that JSON for title,
 * picture URL, avatar and chat message type, and passes the receipt to PushNotificationUtil. It
 * then builds RemoteViews and a NotificationCompat builder, and posts only when the main activity
 * is absent or paused. The NotificationManager and the list of posted messages are static, so they
 * are shared across service instances and read by cleanMsgNotify, which cancels and empties them.
 */
package com.rallalia.ludocafe.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.R;
import com.rallalia.backgammon.utils.PushNotificationUtil;
import com.rallalia.backgammon.utils.StringUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set on the first posted notification, so cleanMsgNotify does nothing before any notification
     * has been shown.
     */
    private static NotificationManager mNotificationManager;
    /**
     * Created on the first save and grows with each posted notification until cleanMsgNotify
     * empties it.
     */
    private static List<PushMessageBean> notifyList;
    @Override
    public void onNewToken(String token) {
        Log.e("MessagingService ", "Refreshed token: " + token);
        PushNotificationUtil.flashPushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("onMessageReceived", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("onMessageReceived", "Message data payload: " + remoteMessage.getData());
        }
        // Holds the whole display text, which sendNotificationExtra later splits on a newline into
        // title and body.
        String title = "";
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getBody();
        }
        Log.e("onMessageReceived", "Message Notification Body: " + title);
        Log.e("onMessageReceived", "Message data text: " + remoteMessage.getData().get("text"));
        // The notification body is preferred, and only a missing or empty body falls back to the
        // data "text" value; with neither, the text is empty.
        if (StringUtil.isNullOrEmpty(title)) {
            title = remoteMessage.getData().get("text");
        }
        if (title == null) {
            title = "";
        }
        // A missing "data" value becomes "", which makes sendNotificationExtra skip all JSON
        // parsing and the receipt call.
        String data = remoteMessage.getData().get("data");
        if (data == null) {
            data = "";
        }
        sendNotificationExtra(title, data);
    }

    /**
     * Posts with no extra data, so only the app name or a newline split can set the title.
     */
    private void sendNotification(String title) {
        sendNotificationExtra(title, "");
    }

    /**
     * Defaults are the app name as title, no picture, the default avatar and chatMsgType -1 (plain
     * text); the optional JSON may replace each of them before the notification is built.
     */
    private void sendNotificationExtra(String title, String data) {
        String mTitle =  getString(R.string.app_name);
        String pictureUrl = "";
        Intent intent = new Intent(this, MainActivity.class);
        // The random value serves both as the PendingIntent request code and as the notification
        // id, which saveNotification keeps for cancelling.
        int requestID = new Random().nextInt();
        String userIcon = "";
        String mIcon = "";
        int chatMsgType = -1;
        // Only non-empty data is attached as the "notificationData" extra and parsed; a JSON error
        // keeps every value assigned before it failed.
        if(!data.equals("")){
            try {
                intent.putExtra("notificationData", data);
                JSONObject dt = new JSONObject(data);
                // optString gives "" for a missing key, so the title is replaced only by a
                // present, non-empty value.
                if(!dt.optString("title").equals("")){
                    mTitle = dt.getString("title");
                }
                pictureUrl = dt.optString("pictureUrl");
                // The nested "data" object carries the avatar and chat type; without it the
                // default avatar and plain text are used.
                if (dt.optJSONObject("data") == null) {
                    userIcon = "";
                    mIcon = "";
                } else {
                    JSONObject chatData = dt.optJSONObject("data");
                    mIcon = chatData.optString("friendIcon");
                    // 纯数字的头像为本地资源编号
                    if(mIcon.matches("[0-9]+")){
                        // For example friendIcon "12" becomes userIcon "12" and is later looked up
                        // as drawable img_icon_12, while a URL stays in mIcon and is downloaded.
                        userIcon = mIcon;
                        mIcon = "";
                    }
                    chatMsgType = -1;
                    // optInt yields 0 when the key is missing or not a number, which falls to the
                    // default case of the switch below.
                    if(chatData.optString("chatMsgType") != null){
                        chatMsgType = chatData.optInt("chatMsgType");
                    }
                }
                // A missing notificationId ends parsing here, while a missing msgType only
                // skips the receipt call.
                String notificationId =dt.getString("notificationId");
                try {
                    PushNotificationUtil.receiveMessageHttp(notificationId,dt.getString("msgType"));
                }catch(JSONException e){

                }
            } catch (JSONException e) {

            }
        }
        // For example "Hi\nSee you" gives title "Hi" and body "See you"; any third line is
        // dropped, and text without a newline becomes the whole body under the earlier title.
        String[] arr = title.split("\\n");
        String msg = title;
        if (arr.length > 1) {
            mTitle = arr[0];
            msg = arr[1];
        }
        // 每条通知使用不同的requestID，避免PendingIntent被复用
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ONE_SHOT lets the intent fire only once, and IMMUTABLE stops whoever sends it from
        // filling in its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        //做好兼容处理-如果大于8.0则使用channelId 否则使用普通的
        String channelID=getString(R.string.default_notification_channel_id);
        try{
            // Class.forName throws where NotificationChannel does not exist, which skips channel
            // setup; every failure in this block is swallowed, and the channel is named with the
            // current title.
            Class.forName("android.app.NotificationChannel");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =new NotificationChannel(channelID, mTitle, NotificationManager.IMPORTANCE_MAX);
            //注册通道，注册后除非卸载再安装否则不改变
            notificationManager.createNotificationChannel(notificationChannel);
        }catch(Exception e){
        }
        // All building and posting happens in one try, so any exception here means no notification
        // is posted and nothing is saved.
        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // 通知栏-自定义布局,设置标题,内容,和图标
            RemoteViews expandView = new RemoteViews(getPackageName(), R.layout.layout_notification);
            // 设置标题
            expandView.setTextViewText(R.id.textView, mTitle);
            //聊天框消息处理
            switch (chatMsgType){
                case 1:
                    String likeMsg=msg;
                    String heatIcon="\uD83D\uDC9F";
                    likeMsg=heatIcon+likeMsg;
                    expandView.setTextViewText(R.id.textView2, likeMsg);
                    break;
                case 3:
                    String voiceMsg="\uD83C\uDFA4"+msg;
                    expandView.setTextViewText(R.id.textView2, voiceMsg);
                    break;
                default:
                    expandView.setTextViewText(R.id.textView2, msg);
                    break;
            }
            // 设置自定义布局里的图标
            expandView.setImageViewResource(R.id.imageView2, R.drawable.ic_icon);
            // 设置头像
            if(!mIcon.equals("")){
                //下载图片并裁成圆形
                Bitmap bitmap = LoadImage(mIcon);
                if(bitmap != null){
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Bitmap output = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    final int color = Color.WHITE;
                    final Paint paint = new Paint();
                    final Rect rect = new Rect(0, 0, width,height);
                    final RectF rectF = new RectF(new Rect(0, 0, width,height));
                    final float roundPx = width;
                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(color);
                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                    // The white rounded shape acts as a mask, and SRC_IN keeps the avatar's pixels
                    // only where that mask was drawn.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, new Rect(0, 0, width,height), rect, paint);

                    expandView.setImageViewBitmap(R.id.imageView, output);
                }
                else{
                    expandView.setImageViewResource(R.id.imageView, R.drawable.img_icon);
                }
            }
            else
            {
                //通过本地配置生成
                if(!userIcon.equals("")) {
                    mIcon = "img_icon_"+userIcon;
                    Resources r = getResources();
                    // getIdentifier returns 0 when no drawable has that name, for example a
                    // missing img_icon_99, which leads to the default image.
                    int iconId = r.getIdentifier(mIcon, "drawable", getPackageName());
                    if(iconId != 0){
                        expandView.setImageViewResource(R.id.imageView, iconId);
                    }else{
                        expandView.setImageViewResource(R.id.imageView, R.drawable.img_icon);
                    }
                }else{
                    expandView.setImageViewResource(R.id.imageView, R.drawable.img_icon);
                }
            }
            // 通知栏-显示文本,内容,设置图标
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
            //badge
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setColor(Color.TRANSPARENT)
                    // 显示时间
                    .setWhen(System.currentTimeMillis())
                    // 当设置了【setContentIntent】pendingIntent后，在notification状态栏中点击Notification，
                    // notification会自动消失（这个是系统默认），setAutoCancel(true)也有自动消失的效果
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);
            // A picture URL adds a big-picture style; if the download fails, the bundled
            // notice_default image is used instead.
            if(!StringUtil.isNullOrEmpty(pictureUrl))
            {
                Bitmap bitmap = LoadImage(pictureUrl);
                if(bitmap==null){
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notice_default);
                }
                if(bitmap!=null)
                {
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap));
                }
            }
            builder.setCustomContentView(expandView);
            builder.setSmallIcon(R.drawable.ic_stat_ic_notification);

            // The manager is cached in the static field so cleanMsgNotify can cancel through it
            // later.
            if (mNotificationManager == null)
            {
                mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // A notification is posted only when there is no MainActivity instance or
            // getIsOnPause() returns 1; otherwise the message is neither shown nor saved.
            if (MainActivity.getInstance() == null
                    || (MainActivity.getInstance() != null && MainActivity.getInstance().getIsOnPause() == 1))
            {
                mNotificationManager.notify(requestID, builder.build());
                // The id and data are recorded so cleanMsgNotify can cancel this notification
                // later.
                PushMessageBean notifyMsg = new PushMessageBean();
                notifyMsg.setMessage(msg);
                notifyMsg.setNotifyId(requestID);
                notifyMsg.setExtraData(data);
                saveNotification(notifyMsg);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on an IO error, a non-200 response or bytes that BitmapFactory cannot decode;
     * the whole body is read into memory in 1024-byte chunks before decoding.
     */
    private Bitmap LoadImage(String imageurl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageurl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            InputStream input = conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 通过输入流循环读取数据,然后解码成bitmap
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int b = 0;
                while ((b = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, b);
                }
                baos.close();
                input.close();
                byte[] bt = baos.toByteArray();
                bitmap= BitmapFactory.decodeByteArray(bt, 0, bt.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void saveNotification(PushMessageBean pushMsg){
        if(notifyList == null){
            notifyList = new ArrayList<>();
        }
        notifyList.add(pushMsg);
    }

    /**
     * 清理推送的消息
     */
     public synchronized static void cleanMsgNotify() {
        // Iterating from the end lets remove(i) drop each entry without shifting the ones not yet
        // visited.
        if(mNotificationManager == null){
            return;
        }
        if(notifyList == null || notifyList.size() == 0){
            return;
        }
        for (int i = notifyList.size() - 1; i >= 0; i--) {
            PushMessageBean item = notifyList.get(i);
            mNotificationManager.cancel(item.getNotifyId());
            notifyList.remove(i);
        }
    }
}
