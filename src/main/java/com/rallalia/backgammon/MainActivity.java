/*
 * Hosts the Unity player as the activity's full-screen view and connects it to the Android side.
 * onCreate builds the player first, then the login helpers and the platform/report pair chosen by
 * the packageType string resource. It then sets up push and the customer-service web client, and
 * lays a splash image over the player. Lifecycle, key, touch and memory callbacks are forwarded to
 * the UnityPlayer, and results go back to the engine as JSON strings through
 * UnityPlayer.UnitySendMessage to the JavaBridge receiver. A static instance gives other classes
 * access to the activity, and onPause and onResume share the pause state and the last pause time.
 */
package com.rallalia.backgammon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;

import com.rallalia.backgammon.enumType.ELogType;
import com.rallalia.backgammon.enumType.EPackageType;
import com.rallalia.backgammon.enumType.EReturnType;
import com.rallalia.backgammon.facebook.FacebookLogin;
import com.rallalia.backgammon.google.GoogleLogin;
import com.rallalia.backgammon.platforms.IPlatform;
import com.rallalia.backgammon.receiver.NetWorkStateReceiver;
import com.rallalia.backgammon.report.DefaultStartup;
import com.rallalia.backgammon.report.EmptyGenerator;
import com.rallalia.backgammon.report.ILinkGenerator;
import com.rallalia.backgammon.report.IReport;
import com.rallalia.backgammon.report.IStartup;
import com.rallalia.backgammon.share.IShareManager;
import com.rallalia.backgammon.utils.PushNotificationUtil;
import com.rallalia.backgammon.utils.Tools;
import com.rallalia.backgammon.webview.UdeskWebClient;
import com.rallalia.backgammon.webview.WebViewManager;
import com.rallalia.ludocafe.services.MyFirebaseMessagingService;
import com.rallalia.ludocafe.share.ShareManager;
import com.rallalia.ludocafe.utils.PhotoChooser;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IUnityPlayerLifecycleEvents {
	public boolean isInit() {
		return bInit;
	}

	/**
	 * A deep-link query that DeepLinkActivity stored before init is held there until this is
	 * called with true. It is forwarded only when longer than two characters: "a=1" has length 3
	 * and is sent. It is then cleared, so a later call does not send it again.
	 */
	public void setInit(boolean init) {
		if (init && DeepLinkActivity.deepLinkQuery.length() > 2) {
			onGetDeepLinkData(DeepLinkActivity.deepLinkQuery);
			DeepLinkActivity.deepLinkQuery = "";
		}

		this.bInit = init;
	}

	private boolean bInit;
	/**
	 * Set in onCreate only after the Unity player exists, so getInstance returns null before the
	 * first onCreate.
	 */
	private static MainActivity _instance = null;
	protected UnityPlayer mUnityPlayer;

	private IPlatform platform;
	private IReport reporter;
	private IShareManager shareManager;
	private FacebookLogin fb;
	private GoogleLogin google;
	private NetWorkStateReceiver netWorkStateReceiver;
	UdeskWebClient udeskWebClient;
	private ImageView splashImg = null;
	private String userId = "";
	/**
	 * 0 until the first onPause, 1 after onPause, and 2 after an onResume that follows a pause.
	 */
	private int isOnPause = 0;
	/**
	 * Epoch milliseconds of the last onPause; it stays 0 until one happens, so a resume before any
	 * pause reports the current time as its elapsed value.
	 */
	private long lastPauseStamp = 0;
	public static MainActivity getInstance(){
		return _instance;
	}
	private String TAG = ELogType.TAG.getTypeValue();
	private boolean isProduct = true;
	private final String GAMEURL_TEST = "https://itest.game.example/";
	private final String GAMEURL_PRODUCT = "https://i.game.example/";
	/**
	 * isProduct is private and only assigned at its declaration, so this returns the product base
	 * URL.
	 */
	public String INTERFACE_URL(){
		if (isProduct){
			return GAMEURL_PRODUCT;
		}else {
			return GAMEURL_TEST;
		}
	}
	/**
	 * Relaunches the launch intent with CLEAR_TASK and NEW_TASK, which starts a fresh task. The
	 * relaunch is handed to the system before the current process is killed.
	 */
	public void restart()
	{
		// 获取包名
		Intent restartIntent = this.getApplication().getPackageManager().getLaunchIntentForPackage(this.getPackageName());

		// 设置启动模式
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

		//启动页面并关闭当前Activity
		this.startActivity(restartIntent);
		// Zero resources disable the transition animation, so the relaunch shows no visible
		// switch.
		this.overridePendingTransition(0,0);
		ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);

		manager.killBackgroundProcesses(this.getPackageName());

		Process.killProcess(Process.myPid());

		System.exit(0);

		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before any content is set, and createUnityEngine calls setContentView, so this
		// line has to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The player must exist before initSplash, because the splash is added on top of the
		// player's view with addContentView.
		createUnityEngine();

		_instance = this;
		shareManager = new ShareManager();
		setIsOnPause(0);
		createFaceBookMgr();
		createGoogleMgr();
		createPhotoPicker();

		initPlatformGaId();
		createUdesk();
		initSplash();

		clearFireBaseNotify();
	}

	private void createUnityEngine() {
		// The "unity" extra is passed through updateUnityCommandLineArguments and written back so
		// the player reads the adjusted value. Here the method returns it unchanged.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);
		mUnityPlayer = new UnityPlayer(this, this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	private void createFaceBookMgr() {
		fb = new FacebookLogin();
		try {
			fb.init();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,ELogType.ERROR.getTypeValue()+"Error->:FBUnInit");
		}
	}

	private void createGoogleMgr() {
		google = new GoogleLogin();
		google.InitGoogleSignIn();
	}
	/**
	 * The photo chooser's launcher: the system image picker, started for result with
	 * CHOOSE_PHOTO so that onActivityResult hands the picked image on to cropping.
	 */
	private void createPhotoPicker() {
		PhotoChooser.getInstance().setPickMedia(new ActivityResultLauncher<PickVisualMediaRequest>() {
			@Override
			public void launch(PickVisualMediaRequest input, ActivityOptionsCompat options) {
				startActivityForResult(getContract().createIntent(MainActivity.this, input), PhotoChooser.CHOOSE_PHOTO);
			}

			@Override
			public void unregister() {
			}

			@Override
			public ActivityResultContract<PickVisualMediaRequest, ?> getContract() {
				return new ActivityResultContracts.PickVisualMedia();
			}
		});
	}
	private void createUdesk() {
		try {
			udeskWebClient = new UdeskWebClient(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs platform and report setup, push message setup and the Tools.getGaID call in that order.
	 */
	private void initPlatformGaId() {
		initPlatformAndReport();
		PushNotificationUtil.initMessage();
		Tools.getGaID(this);
	}

	private void initSplash() {
		splashInit();
		setFullScreen();
	}
	private void clearFireBaseNotify(){
		try {
			MyFirebaseMessagingService.cleanMsgNotify();
		} catch (Exception e) {
			Log.e(TAG,ELogType.ERROR.getTypeValue()+"Un->CleanNotify");
		}
	}

	/**
	 * Every EPackageType whose package name equals the packageType resource gets its report and
	 * platform classes built through no-argument reflection. Both are initialised, and event 20000
	 * is sent off the UI thread. The loop does not break, so if several values match, the last one
	 * wins. Any exception leaves the fields as they were and is logged.
	 */
	private void initPlatformAndReport() {
		try {
			final String packageType = getString(R.string.packageType);
			for (EPackageType type : EPackageType.values()) {
				if (packageType.equals(type.getPackageName())) {
					reporter = (IReport) type.getReportClass().newInstance();
					platform = (IPlatform) type.getPlatformClass().newInstance();
					reporter.init(this, type);
					platform.initPlatform(this);
					asyncSendReport(20000);
				}
			}


			// A null here means no match or a failed construction. onNormalEvent,
			// onEventChargeHandler and postPlatformInfo use these fields without checks, so they
			// rely on a match.
			if (platform == null) {
				Log.e(TAG,ELogType.ERROR.getTypeValue()+"init->Platform>Empty!");
			}
			if (reporter == null) {
				Log.e(TAG,ELogType.ERROR.getTypeValue()+"init->PlatformRep>Empty!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,ELogType.ERROR.getTypeValue()+"initPlatform");
		}
	}

	/**
	 * Runs sendReport on a new thread so startup is not blocked. Any exception is printed and the
	 * thread ends.
	 */
	private void asyncSendReport(final int eventId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendReport(eventId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Sends {"returnFunStr": normal, "data": {"msgType": deep-link, "query": queryStr}} to the
	 * JavaBridge receiver object in Unity.
	 */
	public void onGetDeepLinkData(String queryStr){
		Log.e(TAG,ELogType.NORMAL_LOG.getTypeValue()+"query:"+queryStr);
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			String returnFunction = EReturnType.RETURN_FUNCTION_NORMAL.getMsgType();
			String msgType = EReturnType.HANDLE_DEEPLINK_PARAMS.getMsgType();
			jsonObject.put("returnFunStr",returnFunction);
			data.put("msgType",msgType);
			data.put("query",queryStr);
			jsonObject.put("data",data);
			UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr,
					jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * instanceof is false for a null reporter, so callers get the shared default rather than null
	 * when platform setup failed.
	 */
	public IStartup getStartup() {
		if (reporter instanceof IStartup) {
			return (IStartup) reporter;
		}
		return DefaultStartup.getInstance();
	}

	/**
	 * Same fallback as getStartup: a reporter that does not implement ILinkGenerator, or a null
	 * one, yields the shared empty generator.
	 */
	public ILinkGenerator getLinkGenerator() {
		if (reporter instanceof ILinkGenerator) {
			return (ILinkGenerator) reporter;
		}
		return EmptyGenerator.getInstance(); // never returns null
	}

	private void sendReport(final int eventId) {
		onNormalEvent(String.valueOf(eventId), "");
	}
	/**
	 * Reports the event with the current userId and the device MAC from Tools. userId is "" until
	 * setUserId is called.
	 */
	public void onNormalEvent(String types, String content){
		Log.e(TAG,ELogType.NORMAL_LOG.getTypeValue()+"NormalEvent->"+types);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("mac",  Tools.getMacAddress(this));
		reporter.reportEvent(types,params);
	}
	/**
	 * Charges are reported from whatever order id and amount the platform last recorded, together
	 * with the current userId.
	 */
	public void onEventChargeHandler(){
		final String orderId = platform.getLastOrderId();
		reporter.onEventCharge(orderId,platform.getLastAmountNum(),userId);
	}
	public void reportAddRes(final String res) {
	}

	/**
	 * 设置后，可以支持刘海屏全屏显示
	 */
	private void setFullScreen() {
		// From API 28 the window may extend into short-edge cutouts, and the stable and fullscreen
		// layout flags let content draw behind system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		// 小米刘海屏幕使用全屏模式
		if (isNotch()) {
			setDisplayInNotch(this);
		}
	}

	/**
	 * 判断小米是否是使用刘海屏
	 */
	private static boolean isNotch() {
		// Reads the ro.miui.notch system property through reflection on the hidden
		// SystemProperties class with a default of 0. It returns true only when the value is 1,
		// and any failure, including a missing class, gives false.
		boolean ret = false;
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			//参数类型
			Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
			//参数
			Integer notch = (Integer) getInt.invoke(null, "ro.miui.notch", 0);
			if (notch == 1) {
				ret = true;
			}
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * 适配刘海屏的使用可以使用
	 */
	public void setDisplayInNotch(Activity activity) {
		// 小米刘海屏
		try {
			// Window.addExtraFlags is looked up through reflection. If it is absent or the call
			// throws, the window is left as it was.
			Method method = Window.class.getMethod("addExtraFlags", int.class);
			method.invoke(activity.getWindow(), 0x00000100 | 0x00000200 | 0x00000400);
		} catch (Exception e) {
		}
	}

	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}

	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replace the stored intent so the player sees the latest one.
		setIntent(intent);
		// Without this the player would keep acting on the intent it was started with.
		mUnityPlayer.newIntent(intent);
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		// The player is torn down before the activity, while its context is still valid.
		mUnityPlayer.destroy();
		super.onDestroy();
	}

	// If the activity is in multi window mode or resizing the activity is allowed we will use
	// onStart/onStop (the visibility callbacks) to determine when to pause/resume.
	// Otherwise it will be done in onPause/onResume as Android normally does it.

	@Override protected void onStart()
	{
		super .onStart();

		// In resizable or multi-window mode, resume and pause are driven here and in onStop, and
		// onResume and onPause return early. Exactly one pair drives the player.
		if (!MultiWindowSupport.getAllowResizableWindow(this))
			return;

		mUnityPlayer.resume();
	}

	@Override protected void onStop() {
		super.onStop();

		if (!MultiWindowSupport.getAllowResizableWindow(this))
			return;

		mUnityPlayer.pause();
	}
	@Override public void onRestart() {
		super.onRestart();
	}
	@Override protected void onResume() {
		// The receiver is created once and reused. It is registered on every resume and
		// unregistered in onPause, keeping the two calls paired.
		if(netWorkStateReceiver==null){
			netWorkStateReceiver = new NetWorkStateReceiver();
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netWorkStateReceiver,filter);
		super.onResume();

		// Returning here in resizable mode also skips the resume message to Unity and the
		// isOnPause update below.
		if (MultiWindowSupport.getAllowResizableWindow(this))
			return;

		mUnityPlayer.resume();

		WebViewManager.getInstance().onResume();

		// The timestamp is taken now, before the Runnable runs. A pause at 1000 and a resume at
		// 4500 send "time": 3500 under the resume return function.
		final long stampNow = System.currentTimeMillis();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					jsonObject.put("returnFunStr",EReturnType.RETURN_FUNCTION_RESUME.getMsgType());
					data.put("time",(stampNow - lastPauseStamp));
					jsonObject.put("data",data);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr,
						jsonObject.toString());
			}
		});
		Log.e(TAG,ELogType.NORMAL_LOG.getTypeValue()+"onResume->:"+(stampNow - lastPauseStamp));
		// Moves to state 2 only after a real pause. A first resume with state 0 leaves it at 0.
		if (getIsOnPause() != 0){
			setIsOnPause(2);
		}
		PushNotificationUtil.checkNotificationClick();
	}
	@Override protected void onPause() {
		// Unregisters the receiver that onResume registered. This runs before the resizable-mode
		// early return, so the pairing holds in both modes.
		unregisterReceiver(netWorkStateReceiver);
		super.onPause();

		// In resizable mode pausing is done in onStop, so isOnPause and lastPauseStamp are not
		// updated here.
		if (MultiWindowSupport.getAllowResizableWindow(this))
			return;

		mUnityPlayer.pause();

        setIsOnPause(1);
		lastPauseStamp = System.currentTimeMillis();

		Log.e(TAG,ELogType.NORMAL_LOG.getTypeValue()+"onPause->:"+lastPauseStamp);
	}
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super .onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	@Override public void onUnityPlayerQuitted()
	{
	}
	@Override public void onUnityPlayerUnloaded()
	{
		// When Unity unloads, the activity is moved to the back rather than finished, so the
		// process and this instance stay alive.
		moveTaskToBack(true);
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical running level is passed to the player, while onLowMemory always
		// forwards.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Multiple actions go straight to the player; down and up go through onKeyDown and onKeyUp,
		// so the back key is swallowed there. Other actions fall back to default dispatch.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			return onKeyDown(event.getKeyCode(), event);
		if (event.getAction() == KeyEvent.ACTION_UP)
			return onKeyUp(event.getKeyCode(), event);
		return super.dispatchKeyEvent(event);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key is consumed here, so it neither closes the activity nor reaches Unity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	@Override protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Every result is fanned out to the Facebook, Google, photo-chooser and customer-service
		// handlers in that order, and only then to super.
		fb.onActivityResult(requestCode,resultCode,data);
		google.onActivityResult(requestCode,resultCode,data);

		PhotoChooser.getInstance().onActivityResult(requestCode,resultCode,data);
		udeskWebClient.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * Sends the platform id, agent id and the secondChannel resource string to Unity under
	 * JavaBridge.returnFunStr.
	 */
	public void postPlatformInfo()
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			jsonObject.put("returnFunStr",JavaBridge.returnFunStr);
			data.put("platformId",platform.getPlatformId());
			data.put("agentId",platform.getAgentId());
			data.put("secondChannel",getResources().getString(R.string.secondChannel));
			jsonObject.put("data",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObject.toString());
	}
	/**
	 * The ImageView is built once and reused on later calls, and it is added to the content above
	 * the player. Event 20001 is then sent in the background.
	 */
	public void splashInit() {

		if (splashImg == null) {
			splashImg = new ImageView(this);
			splashImg.setImageResource(R.drawable.splash);
			splashImg.setBackgroundColor(Color.parseColor("#ffffff"));
			splashImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(splashImg, params);
		asyncSendReport(20001);
		Log.e(TAG,ELogType.NORMAL_LOG.getTypeValue()+"SplashDone");
	}

	/**
	 * Can be called from any thread because the change is posted to the UI thread. splashInit must
	 * have run first so splashImg is not null.
	 */
	public void hideSplash() {
		Log.e(TAG,ELogType.NORMAL_LOG.getTypeValue()+"HideSplash");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				splashImg.setVisibility(View.INVISIBLE);
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the photo chooser's request code is forwarded to it, and other permission results
		// are not handled here.
		if (requestCode == PhotoChooser.CHOOSE_PHOTO){
			PhotoChooser.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	public UdeskWebClient getUdeskWebChromeClient(){
		return udeskWebClient;
	}
	public void setUserId(String id)
	{
		userId = id;
	}
	public String getUserId_2()
	{
		return userId;
	}

	public int getIsOnPause() {
		return isOnPause;
	}

	public void setIsOnPause(int isOnPause) {
		this.isOnPause = isOnPause;
	}
	public IShareManager getShareManager()
	{
		return shareManager;
	}
	public FacebookLogin getFb(){
		return fb;
	}
	public GoogleLogin getGoogle(){
		return google;
	}
	public NetWorkStateReceiver GetNetWorkReceiver(){return netWorkStateReceiver;}
	public IPlatform getPlatform() {
		return platform;
	}
}
