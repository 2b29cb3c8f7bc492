/*
 * Static helpers the Android side of the game calls for device and account work, most reaching the
 * activity through MainActivity.getInstance() and answering Unity with UnitySendMessage. Account
 * JSON is kept twice: in a file under the directory from GetSDResPath and in the backgammonAccount
 * SharedPreferences under the file name minus .txt. writeSdcard writes both copies, while
 * readSdcard falls back to preferences and refills them from the file. getSystemInfo bundles
 * locale, device, push token, advertising id and MAC into one reply and marks the activity
 * initialised. getGaID fetches the advertising id off the main thread into gaId, which stays
 * "unknown" until then.
 */
package com.rallalia.backgammon.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.ELogType;
import com.rallalia.ludocafe.utils.PermissionUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * Created on the first doVibrator call and reused afterwards.
     */
    private static Vibrator vibrator;//震动
    /**
     * Cache for getMacAddress; a non-empty value is returned on every later call without querying
     * the device again.
     */
    private static String macStr = "";

    //获取竖屏横屏状态
    public static String GetScreenOrientation() {
        //获取窗口管理器
        WindowManager wm = MainActivity.getInstance().getWindowManager();
        //获得宽高
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Returns "1" only when strictly taller than wide; a square display, e.g. 1080x1080, gives
        // "0".
        if (dm.heightPixels > dm.widthPixels) {
            return "1";
        } else {
            return "0";
        }
    }

    public static String TAG = ELogType.TAG.getTypeValue();


    //删除文件

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without touching anything.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    //存储SharedPreferences

    public static void writeSharedPreferences(String sharedName, String sharedValue) {
        // Stripping ".txt" lets file-based callers share keys with preferences:
        // "backgammonAccount.txt" is stored under the key "backgammonAccount".
        sharedName = sharedName.replace(".txt", "");
        SharedPreferences.Editor editor = MainActivity.getInstance().getSharedPreferences("backgammonAccount", Context.MODE_PRIVATE).edit();
        editor.putString(sharedName, sharedValue);
        // commit writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }

    //读取SharedPreferences

    public static String readSharedPreferences(String sharedName) {
        sharedName = sharedName.replace(".txt", "");
        SharedPreferences pref = MainActivity.getInstance().getSharedPreferences("backgammonAccount", Context.MODE_PRIVATE);
        // A missing key yields "", which callers treat as no stored account.
        return pref.getString(sharedName, "");
    }


    public static void getSystemInfo() {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String mac = getMacAddress(MainActivity.getInstance());
        String model = Build.MODEL;
        String carrier = Build.MANUFACTURER;
        String osversion = Build.VERSION.RELEASE;
        // Returns "" if the FCM token has not arrived yet.
        String pushToken = PushNotificationUtil.getPushToken();

        String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(MainActivity.getInstance().getApplicationContext());

        JSONObject backData = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            backData.put("returnFunStr", JavaBridge.returnFunStr);
            data.put("language", language);
            data.put("country", country);

            data.put("mac", mac);
            data.put("model", model);
            data.put("carrier", carrier);
            data.put("pushtoken", pushToken);
            // gaId is still "unknown" if getGaID's background fetch has not finished, so the reply
            // can carry that value.
            data.put("gaid", gaId);
            data.put("osversion", osversion);
            data.put("appsFlyerId", appsFlyerId);
            backData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "ReciveJava ====== " + backData.toString());
        UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, backData.toString());
        // The activity is flagged as initialised only after the reply has been sent to Unity.
        MainActivity.getInstance().setInit(true);
    }


    //复制玩家ID到剪贴板

    public static void setClipboard(String playerId) {
        Log.e(TAG, "setClipboard content = " + playerId);
        try {
            ClipboardManager clipboard = (ClipboardManager) MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData playerIdData = ClipData.newPlainText("playerId", playerId);
            clipboard.setPrimaryClip(playerIdData);
        } catch (Exception e) {
            Log.e(TAG, "setClipboard Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    //保存用户数据

    public static void setUserInfo(String strjson) {
        String guest = "backgammonAccount.txt";
        try {
            // An unreadable or non-JSON stored account comes back as "", which leaves obj null
            // below.
            String content = getGuestAccount();
            JSONObject obj = null;
            try {
                obj = new JSONObject(content);
            } catch (JSONException e) {
            }

            if (obj != null) {
                // An identical account string is not written again.
                if (content.equals(strjson)) {
                    strjson = "";
                } else {
                    JSONObject newobj = new JSONObject(strjson);
                    // With an account already stored, a new one is accepted only for the same id
                    // with a password longer than 2 characters that differs from the stored one;
                    // e.g. stored {"id":"abc","pwd":"old"} and new {"id":"abc","pwd":"new1"} is
                    // written, while a new id is ignored.
                    if (obj.getString("id").equals(newobj.getString("id"))) {
                        if (newobj.getString("pwd").length() > 2 && !obj.getString("pwd").equals(newobj.getString("pwd"))) {
                        } else {
                            strjson = "";
                        }
                    } else {
                        strjson = "";
                    }
                }
            } else {
                // With no stored account, the new one is saved only when isCreate is true and both
                // id and pwd are longer than 2 characters.
                JSONObject newobj = new JSONObject(strjson);
                if (newobj.getBoolean("isCreate")) {
                    if (newobj.getString("pwd").length() > 2 && newobj.getString("id").length() > 2) {
                    } else {
                        strjson = "";
                    }
                } else {
                    strjson = "";
                }
            }

            // Every rejected case sets strjson to "", so this length test decides the write; a
            // missing key or bad JSON throws into the empty catch and nothing is written.
            if (strjson.length() > 2) {
                writeSdcard(guest, strjson);
            }
        } catch (Exception ex) {

        }

    }

    public static String getGuestAccount() {
        // Any content that does not parse as a JSON object, including an empty result, is turned
        // into "".
        String account = readSdcard("backgammonAccount.txt");
        try {
            new JSONObject(account);
        } catch (JSONException e) {
            account = "";
        }
        return account;
    }

    public static void writeSdcard(String fileName, String content) {
        File resFile = null;
        FileOutputStream fos = null;
        String dirPath = GetSDResPath();
        File dir = new File(dirPath);
        // mkdirs creates any missing parent folders; its result is not checked, so a failure
        // surfaces later as an exception from the output stream.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        resFile = new File(dir, fileName);
        if (!resFile.exists()) {
            try {
                resFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //存储账号密码

        writeSharedPreferences(fileName, content);

        try {
            fos = new FileOutputStream(resFile);
            // FileOutputStream truncates the file, so the content replaces whatever was stored
            // before.
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readSdcard(String fileName) {
        String result = "";
        InputStream instream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        String line = "";
        File file = null;
        try {
            String dirPath = GetSDResPath();
            File dir = new File(dirPath);
            file = new File(dir, fileName);
            if (!file.exists()) {
            } else {

                instream = new FileInputStream(file);
                inputreader = new InputStreamReader(instream);
                buffreader = new BufferedReader(inputreader);
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so multi-line content comes back joined into one
                // line.
                while ((line = buffreader.readLine()) != null) {
                    sb.append(line);
                }
                Log.i(TAG, "result length:" + sb.length());
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputreader != null) {
                try {
                    inputreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty or missing file falls back to the preference copy; a non-empty file restores
        // that copy when it is blank, keeping both stores in step.
        if (result.equals("")) {
            //从SharedPreferences中获取数据
            result = readSharedPreferences(fileName);
        } else {
            if (readSharedPreferences(fileName).equals("")) {
                //存储数据
                writeSharedPreferences(fileName, result);
            }
        }
        return result;
    }

    //获取sdcard路径
    public static String GetSDResPath() {
        String strPath = "";
        boolean write_external_storage = PermissionUtil.CheckPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        System.out.println("GetSDResPath:WRITE_EXTERNAL_STORAGE->" + write_external_storage);
        boolean media_mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        System.out.println("GetSDResPath:MEDIA_MOUNTED->" + media_mounted);
        // External storage is used only when the write permission is granted and the media is
        // mounted; otherwise the app's private data directory is used.
        if (write_external_storage && media_mounted) {

            strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/higgs/Backgammon";
            System.out.println("GetSDResPath:strPath=" + strPath);
        } else {
            // This path ends in "/" while the external one does not; callers join it with new
            // File(dir, name), where both forms resolve the same way.
            strPath = "/data/data/" + MainActivity.getInstance().getApplicationInfo().packageName + "/";
            System.out.println("GetSDResPath:not find sd card resPath,strPath=" + strPath);

        }
        return strPath;
    }

    //直接跳转google market
    public static void jumpToMarket() {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse("market://details?id=" + MainActivity.getInstance().getPackageName()));
            // Restricting the intent to the Play Store package makes resolveActivity return null
            // when that store is not installed, which selects the browser fallback.
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(MainActivity.getInstance().getPackageManager()) != null) {
                MainActivity.getInstance().startActivity(intent);
                // Code 0 tells Unity the store or browser page was opened; -1 means neither could
                // be started.
                ReturnMsg(0);
            } else {
                //No Google Play Market installed
                Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                httpIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.getInstance().getPackageName()));
                if (httpIntent.resolveActivity(MainActivity.getInstance().getPackageManager()) != null) {
                    MainActivity.getInstance().startActivity(httpIntent);
                    ReturnMsg(0);
                } else {
                    //Can't open the browser for some reason
                    ReturnMsg(-1);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            ReturnMsg(-1);
            Log.e(TAG, "GoogleMarket Intent not found");
        }


    }

    public static void ReturnMsg(int code) {
        JSONObject backData = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // The reply shape is {"returnFunStr":..., "data":{"code":code}}, addressed to the
            // callback name currently held by JavaBridge.
            backData.put("returnFunStr", JavaBridge.returnFunStr);
            data.put("code", code);
            backData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, backData.toString());
    }

    //是否安装了Google-Play

    public static boolean isContainPackName(String checkPackName) {
        boolean check = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves check false.
            PackageInfo packageInfo = MainActivity.getInstance().getPackageManager().getPackageInfo(checkPackName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                //安装了相应应用
                check = true;

            }
        } catch (PackageManager.NameNotFoundException e) {
            //未安装相应应用
        }
        Log.e(TAG, "isContainPackName ========================= " + checkPackName + "|" + check);
        return check;
    }

    public static void clearCache() {
        // Writes "" to both the file and the preference key, so a later readSdcard finds the file
        // empty, falls back to preferences, gets "" again and reports no account.
        writeSdcard("backgammonAccount.txt", "");
    }

    public static void openWebPage(String jsonStr) {
        try {
            String url;
            JSONObject obj = new JSONObject(jsonStr);
            // A missing "url" key gives "", which is still passed to startActivity.
            url = obj.optString("url");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            MainActivity.getInstance().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void doVibrator(String jsonStr) {
        try {
            String duration;
            JSONObject obj = new JSONObject(jsonStr);

            duration = obj.optString("duration");
            // Without a "duration" key nothing happens; otherwise the value is taken as
            // milliseconds.
            if (duration.equals("")) {
                return;
            }
            int dura = Integer.parseInt(duration);
            if (vibrator == null) {
                vibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(dura);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception ex) {
            // Any failure, including an unknown package, returns the fixed "5.0".
            return "5.0";
        }

    }

    public static String gaId = "unknown";

    /**
     * Turns the decimal text of the number into uppercase hex of its bytes, two digits per byte:
     * 1.5 becomes "1.5", bytes 0x31 0x2E 0x35, giving "312E35".
     */
    public static String str2HexStr(Double lng) {
        String str = String.valueOf(lng);
        String hexStr = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // The high nibble is masked and shifted to index 0 to 15 of the hex table, followed by
            // the low nibble.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(hexs[bit]);
            bit = bs[i] & 0x0f;
            sb.append(hexs[bit]);
        }
        return sb.toString().trim();
    }

    /**
     * 获取设备Mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    public static String getMacAddress(final Context context) {

        if (!macStr.equals("")) {
            return macStr;
        }
        // The lookup path depends on the Android version: WifiManager below 6.0, the sysfs file on
        // 6.x, and network interfaces from 7.0 up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macStr = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            macStr = Tools.getMacAddress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            macStr = getMacFromHardware();
        } else {
            macStr = "02:00:00:00:00:00";
        }

        // An empty result is not cached, because the cache check at the top only reuses a
        // non-empty value, so the next call queries again.
        return macStr;
    }

    public static void getGaID(final Context context) {
        // The advertising id lookup runs on a separate thread so it never blocks the caller.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    gaId = GoogleADIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
                    // If the activity instance already exists when the id arrives, the id is
                    // reported right away rather than waiting for another trigger.
                    if (MainActivity.getInstance() != null) {
                        //如果已经在线了，就直接上报gaId

                        reportGaidActive();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void reportGaidActive() {
        String afStateInfo = MainActivity.getInstance().getStartup().getAfStateInfo();
        String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(MainActivity.getInstance().getApplicationContext());
        // No report is sent until getGaID has replaced the default id.
        if ("unknown".equals(gaId)) {
            Log.e(TAG, "reportGaidActive gaid is unknown");
            return;
        }
        final String gidApi = "statistics/gaidActive.do";
        JSONObject obj = new JSONObject();
        try {
            obj.put("gaId", gaId);
            obj.put("afInfo", afStateInfo);
            obj.put("afId", appsFlyerId);
            // The body posted is {"gaId":..., "afInfo":..., "afId":..., "projectId":3}.
            obj.put("projectId", 3);
            HttpAllUtil.httpPost(gidApi, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * android 6.0以下，通过WifiManager获取
     */
    private static String getMacDefault(Context context) {
        // This fixed value is returned when there is no context, no Wi-Fi service or no connection
        // info.
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return mac;
        }
        mac = info.getMacAddress();
        // Only non-empty addresses are uppercased; a null address from WifiInfo is returned as is.
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * android 6.0-7.0 读取 /sys/class/net/wlan0/address 获取
     */
    private static String getMacAddress() {
        String macSerial;
        // Reads only the first line of the interface's address file; any read failure returns the
        // fixed fallback address.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macSerial = reader.readLine();
        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();
            macSerial = "02:00:00:00:00:00";
        }
        return macSerial;
    }

    /**
     * android 7.0及以上 遍历获取
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is examined; if none exists the loop ends and the
                // fixed fallback is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An interface with no hardware address returns "" rather than the fallback,
                    // so getMacAddress does not cache it.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. {0x0A, 0x1B}
                    // gives "0A:1B:", and the trailing colon is removed below to leave "0A:1B".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


}
