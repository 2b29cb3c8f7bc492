/*
 * Implements the platform contract on Google Play Billing and the in-app review API, and reports
 * each outcome to Unity in one of two ways: a JSON message with "returnFunStr" and "data", or an
 * error through JavaBridge.backError. A purchase runs pay, then querySkuDetail with type 0, then
 * confirmBuyGoogleItem on the UI thread, then the PurchasesUpdatedListener, then isOkBilling.
 * isOkBilling keeps the purchase JSON and signature in static fields, and consumeProduct later
 * rebuilds a Purchase from them to consume it. The platform and agent IDs start at defaults. They
 * are replaced from a JSON record cached on the SD card or, when nothing is cached, fetched from
 * the server using the store currency of a fixed SKU. initPlatform must connect the billing client
 * before any query, pay or consume call.
 */
package com.rallalia.backgammon.platforms;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.ELogType;
import com.rallalia.backgammon.enumType.EMsgType;
import com.rallalia.backgammon.enumType.ErrorType;
import com.rallalia.backgammon.utils.HttpAllUtil;
import com.rallalia.backgammon.utils.Tools;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlatform implements IPlatform {
    /**
     * SKU of the purchase in progress, set by pay and used by isOkBilling to pick the matching
     * purchase out of an update.
     */
    private String SKU = "";
    private String mDeveloperPayload = "";
    /**
     * Order price divided by 100, e.g. a "price" of "499" gives 4.99.
     */
    private float mAmount = 0;
    /**
     * Set true only by a successful billing setup, and set false after the third service
     * disconnection.
     */
    private boolean isGooglePlaySetup = false;

    /**
     * Static, so it is shared across instances; written by isOkBilling and queryPurchaseData, read
     * by consumeProduct to rebuild the purchase.
     */
    private static String purchaseData = "";
    private static String dataSignature = "";

    private String TAG = ELogType.TAG.getTypeValue();


    private BillingClient billingClient;
    private ReviewInfo reviewInfo;

    /**
     * Defaults returned until onGetFinalPlatformId parses a response whose "ret" is 0.
     */
    private int apkPlatformId = 610000;
    private int apkAgentId = 610000001;

    public static String getPurchaseData() {
        return purchaseData;
    }

    public static void setPurchaseData(String purchaseData) {
        GooglePlatform.purchaseData = purchaseData;
    }

    public static String getDataSignature() {
        return dataSignature;
    }

    public static void setDataSignature(String dataSignature) {
        GooglePlatform.dataSignature = dataSignature;
    }

    @Override
    public boolean isPaySetup() {
        return isGooglePlaySetup;
    }

    @Override
    public String getLastOrderId() {
        return mDeveloperPayload;
    }

    @Override
    public float getLastAmountNum() {
        return mAmount;
    }

    @Override
    public int getPlatformId() {
        return apkPlatformId;
    }

    @Override
    public int getAgentId() {
        return apkAgentId;
    }

    @Override
    public String getPlatformIndexPath() {
        return "static/platform/gp/index.html";
    }

    @Override
    public void initPlatform(MainActivity ctx) {
        // A cached record is applied before billing connects so the IDs are ready early; the setup
        // callbacks check the cache again and only go to the server when it is empty.
        String localPlatformInfo = getLocalPlatformInfo();
        if (!localPlatformInfo.equals(""))
            onGetFinalPlatformId(localPlatformInfo);
        googleInit(ctx);
    }

    /****** PAY ******/
    @Override
    public void pay(String jsonParams) {
        Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "PayStart:" + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            SKU = jsonObject.optString("sku");
            mDeveloperPayload = jsonObject.optString("centerOrderId");
            // A missing or non-numeric price makes parseFloat throw, which the catch below reports
            // as a pay error; "1999" gives 19.99.
            mAmount = Float.parseFloat(jsonObject.optString("price")) / 100.0f;

            Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "PayFlow: " + SKU + "|" + mDeveloperPayload);
            JSONObject params = new JSONObject();
            params.put("sku", SKU);
            // querySkuDetail takes a JSON string, so the SKU is rewrapped; type 0 means launch the
            // purchase once details arrive.
            querySkuDetail(params.toString(), 0);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, ELogType.ERROR.getTypeValue() + "PayErrorException: " + e.getMessage());
            JavaBridge.backError(EMsgType.GOOGLE_PAY, ErrorType.ERROR_GOOGLE_PAY.getMsgType() + e.getMessage());
        }
    }

    /****** GOOGLE REVIEW ******/
    @Override
    public void openReview() {
        // A fresh ReviewManager is created on each call; the listener runs when the review request
        // completes.
        ReviewManager manager = ReviewManagerFactory.create(MainActivity.getInstance());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(MainActivity.getInstance(), reviewInfo);
                // The result of the review flow is not awaited; Unity is notified right away.
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObject1 = new JSONObject();
                String msgType = JavaBridge.getReturnMsgType(EMsgType.OPEN_REVIEW);
                // A message goes to Unity only when a non-empty return function name exists for
                // this message type; otherwise a successful review sends nothing.
                if (!msgType.equals("")) {
                    try {
                        jsonObject.put("returnFunStr", msgType);
                        jsonObject1.put("code", 0);
                        jsonObject.put("data", jsonObject1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObject.toString());
                }
            } else {
                // The review flow could not be requested; open the store page instead.
                Log.e(TAG, ELogType.ERROR.getTypeValue() + "ReviewFailed : JumpToM");
                Tools.jumpToMarket();
            }
        });
    }

    /**
     * The type chooses what happens to the result: 0 launches a purchase, 1 reports price and
     * currency to Unity, 2 passes the currency to the server platform lookup. For type 2, a failed
     * query still runs the lookup, without a currency.
     */
    @Override
    public void querySkuDetail(String sku, int type) {
        final List<String> skuList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(sku);
            final String id = jsonObject.optString("sku");
            skuList.add(id);
            Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + type + "ID:" + id);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            // The callback runs asynchronously, so this method returns before any result or error
            // is reported.
            billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    querySkuSuccess(skuDetailsList, id, type);
                } else {
                    Log.e(TAG, ELogType.ERROR.getTypeValue() + "PayErrorQuery: " + billingResult.getDebugMessage());
                    if (type == 2) {
                        onGetLocation(null);
                    } else
                        JavaBridge.backError(EMsgType.QUERY_MONEY, ErrorType.ERROR_GOOGLE_QUERY.getMsgType());
                }
            });
        } catch (JSONException e) {
            // A malformed input string is only printed; no error reaches Unity in this case.
            e.printStackTrace();
        }
    }

    @Override
    public void queryPurchaseData() {
        try {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            String msgType = JavaBridge.getReturnMsgType(EMsgType.GOOGLE_QUERY);
            if (!msgType.equals("")) {
                jsonObject.put("returnFunStr", msgType);
                // With no pending purchases, Unity still gets a reply, with "isHaveData" set to
                // "0".
                if (purchaseList != null && purchaseList.size() > 0) {
                    Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "UpdatePurchase = true " + purchaseList.size());
                    jsonObject1.put("isHaveData", "1");
                    jsonObject1.put("centerOrderNo", purchaseList.get(0).getAccountIdentifiers().getObfuscatedAccountId());
                    jsonObject1.put("purchaseData", purchaseList.get(0).getOriginalJson());
                    jsonObject1.put("dataSignature", purchaseList.get(0).getSignature());
                    jsonObject.put("data", jsonObject1);
                    setPurchaseData(purchaseList.get(0).getOriginalJson());
                    setDataSignature(purchaseList.get(0).getSignature());
                    UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObject.toString());
                } else {
                    jsonObject1.put("isHaveData", "0");
                    jsonObject.put("data", jsonObject1);
                    UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, ELogType.ERROR.getTypeValue() + "UpdatePurchaseDataException" + e.getMessage());
            JavaBridge.backError(EMsgType.GOOGLE_QUERY, ErrorType.ERROR_GOOGLE_QUERY_PURCHASE_DATA.getMsgType() + e.getMessage());
        }
    }

    /****** CONSUME ******/
    @Override
    public void consumeProduct() {
        try {
            // The constructor parses the stored JSON. If nothing parsable has been stored by
            // isOkBilling or queryPurchaseData, it throws the JSONException handled below.
            Purchase purchase = new Purchase(getPurchaseData(), getDataSignature());
            Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "Consume->Origin->" + purchase.getOriginalJson());
            Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "ConsumeProduct->" + purchase.getSignature());
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Only a successful consume is reported to Unity; a failed one is logged and nothing
            // is sent back.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumeProductSuccess(billingResult);
                } else {
                    Log.e(TAG, ELogType.ERROR.getTypeValue() + billingResult.getDebugMessage() + "ConsumeProduct ProblemBilling Fail_" + billingResult.getResponseCode());
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } catch (JSONException e) {
            Log.e(TAG, ELogType.ERROR.getTypeValue() + "ConsumeProduct ProblemJSONException " + e.getMessage());
            e.printStackTrace();
            JavaBridge.backError(EMsgType.GOOGLE_CONSUME, ErrorType.ERROR_GOOGLE_CONSUME_BILLING_JSON.getMsgType() + e.getMessage());
        }
    }

    /**
     * Google Pay
     **/
    private void googleInit(MainActivity ctx) {
        // The client is built once and reused, but startConnection runs on every call, including
        // reconnect attempts from onBillingServiceDisconnected.
        Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "billing->" + billingClient);
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(ctx).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    String billMsg = billingResult.getDebugMessage();
                    Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "googlePay msg:" + billMsg);
                    // A null or empty purchase list is reported as a purchasing error carrying the
                    // response code, whatever that code is, cancellation included.
                    if (purchases != null && purchases.size() > 0) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            Log.i(TAG, "购买成功，开始消耗商品");
                            isOkBilling(purchases);
                        }
                    } else {
                        Log.e(TAG, ELogType.ERROR.getTypeValue() + "PayErrorPurchasing: " + billingResult.getResponseCode());
                        JavaBridge.backError(EMsgType.GOOGLE_PAY, ErrorType.ERROR_GOOGLE_PURCHASING.getMsgType() + billingResult.getResponseCode());
                    }
                }
            }).enablePendingPurchases().build();

        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, ELogType.NORMAL_LOG.getTypeValue() + "BillingSetupFinished: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    initGooglePaySuccess();
                } else {
                    // Even when billing setup fails, the platform IDs are still resolved, from the
                    // cache or from the server with no currency.
                    String oldPlatformInfo = getLocalPlatformInfo();
                    if (oldPlatformInfo.equals(""))
                        onGetLocation(null);
                    else
                        onGetFinalPlatformId(oldPlatformInfo);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Counts disconnections: the first two reconnect by calling googleInit again, the
                // third gives up. A successful setup resets the count.
                tryTimes++;
                if (tryTimes >= 3)
                    isGooglePlaySetup = false;
                else
                    googleInit(MainActivity.getInstance());
            }
        });
    }

    /**
     * Each purchase in an update is matched against the current SKU. Every purchase that does not
     * match sends a separate no-purchase error. A matching purchase is stored and sent to Unity
     * but not consumed here; consuming waits for a consumeProduct call.
     */
    private void isOkBilling(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            ArrayList<String> skus = p.getSkus();
            boolean isMySku = false;
            for (int i = 0; i < skus.size(); i++) {
                Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "Sku->" + skus.get(i));
                if (skus.get(i).equals(SKU)) {
                    isMySku = true;
                    break;
                }
            }
            if (isMySku) {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObject1 = new JSONObject();
                String msgType = JavaBridge.getReturnMsgType(EMsgType.GOOGLE_PAY);
                if (!msgType.equals("")) {
                    try {
                        jsonObject.put("returnFunStr", msgType);
                        jsonObject1.put("centerOrderNo", p.getAccountIdentifiers().getObfuscatedAccountId());
                        jsonObject1.put("purchaseData", p.getOriginalJson());
                        jsonObject1.put("dataSignature", p.getSignature());
                        jsonObject.put("data", jsonObject1);
                        setPurchaseData(p.getOriginalJson());
                        setDataSignature(p.getSignature());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObject.toString());
                }
            } else
                JavaBridge.backError(EMsgType.GOOGLE_PAY, ErrorType.ERROR_GOOGLE_NO_PURCHASE.getMsgType());
        }
    }

    private void consumeProductSuccess(BillingResult billingResult) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        // The consume response code is forwarded as "code"; this is only reached when it is OK.
        Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "consumeProductSuccess" + billingResult.getResponseCode());
        try {
            String msgType = JavaBridge.getReturnMsgType(EMsgType.GOOGLE_CONSUME);
            if (!msgType.equals("")) {
                jsonObject1.put("code", billingResult.getResponseCode());
                jsonObject.put("data", jsonObject1);
                jsonObject.put("returnFunStr", msgType);
                UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObject.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            JavaBridge.backError(EMsgType.GOOGLE_CONSUME, ErrorType.ERROR_GOOGLE_CONSUME_JSON.getMsgType());
        }
    }

    /**
     * Only the first detail whose SKU equals skuID is used, and the method returns after handling
     * it. If none matches, type 2 still runs the currency-less location lookup, while types 0 and
     * 1 report a query-money error.
     */
    private void querySkuSuccess(List<SkuDetails> skuDetailsList, String skuID, int type) {
        Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "sku:" + skuDetailsList.toString());
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuID)) {
                if (type == 0) {
                    confirmBuyGoogleItem(skuDetails);
                } else if (type == 1) {
                    String msgType = JavaBridge.getReturnMsgType(EMsgType.QUERY_MONEY);
                    if (!msgType.equals("")) {
                        try {
                            // Micros are millionths of the currency unit, e.g. 4990000 becomes
                            // 4.99.
                            Double price = skuDetails.getPriceAmountMicros() / 1000000.0;
                            Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "Price->" + price);
                            jsonObject.put("returnFunStr", msgType);
                            jsonObject1.put("price", price);
                            jsonObject1.put("currencyCode", skuDetails.getPriceCurrencyCode());
                            jsonObject.put("data", jsonObject1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, jsonObject.toString());
                    }
                } else {
                    // Type 2 only needs the currency code, which is sent to the server lookup.
                    onGetLocation(skuDetails.getPriceCurrencyCode());
                }
                return;
            }
        }
        Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + type + "googlePayNoSuchSku:" + skuID);
        if (type == 2)
            onGetLocation(null);
        else
            JavaBridge.backError(EMsgType.QUERY_MONEY, ErrorType.ERROR_GOOGLE_QUERY_MONEY.getMsgType());
    }

    private void confirmBuyGoogleItem(final SkuDetails skuDetails) {
        // launchBillingFlow is run on the UI thread. An OK code only means the flow opened; the
        // purchase result arrives later through onPurchasesUpdated.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "mDPayload:" + mDeveloperPayload);
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(mDeveloperPayload)
                        .build();
                int responseCode = billingClient.launchBillingFlow(MainActivity.getInstance(), flowParams).getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, ELogType.NORMAL_LOG.getTypeValue() + "googlePayStartup: " + responseCode);
                    JavaBridge.backError(EMsgType.GOOGLE_PAY, ErrorType.ERROR_GOOGLE_PURCHASING_STARTUP.getMsgType() + responseCode);
                }
            }
        });
    }

    /**
     * Marks billing ready and resets the reconnect counter. With nothing cached, it queries a
     * fixed SKU with type 2 so the server lookup gets the store's currency.
     */
    private void initGooglePaySuccess() {
        isGooglePlaySetup = true;
        tryTimes = 0;
        String oldPlatformInfo = getLocalPlatformInfo();
        if (oldPlatformInfo.equals("")) {
            JSONObject params = new JSONObject();
            try {
                // put only fails for invalid keys or values, so this catch is not expected to run
                // for a constant pair.
                params.put("sku", "com.rallalia.backgammon.coupon10000");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            querySkuDetail(params.toString(), 2);
        } else {
            onGetFinalPlatformId(oldPlatformInfo);
        }
    }

    /**
     * Returns the stored text only if it is longer than two characters and parses as a JSON
     * object; any read or parse failure gives "". For example, "{}" has length 2 and also gives
     * "".
     */
    private String getLocalPlatformInfo() {
        try {
            String fileStr = "EgBackgammonPlatform.txt";
            String readGameInfo = Tools.readSdcard(fileStr);
            if (readGameInfo == null || readGameInfo.length() <= 2)
                return "";
            // Parsed only to make sure the stored content is valid JSON
            new JSONObject(readGameInfo);
            return readGameInfo;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Write errors are only printed, so the next launch simply finds no cache and asks the server
     * again.
     */
    private void setLocalPlatformInfo(String localPlatformInfo) {
        try {
            String fileStr = "EgBackgammonPlatform.txt";
            Tools.writeSdcard(fileStr, localPlatformInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int tryTimes = 0;

    /**
     * The HTTP request runs on a new thread. Its response, or null on an exception, goes to
     * onGetFinalPlatformId, which then updates the ID fields from that background thread.
     */
    public void initIpLocation(final String myCurrency) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "send checkLocation: " + myCurrency);
                    // 请求对象
                    String paramStr = "";
                    // The currency is URL-encoded; an empty currency is still sent as an empty
                    // "moneyCode" value.
                    paramStr += "moneyCode=" + HttpAllUtil.getEncodeValue(myCurrency);
                    paramStr += "&projectId=3";
                    String getPlatformUrl = "login/getRegisterPlatformInfo.do?" + paramStr;
                    String cont = HttpAllUtil.httpGet(getPlatformUrl);
                    onGetFinalPlatformId(cont);
                } catch (Exception e) {
                    e.printStackTrace();
                    onGetFinalPlatformId(null);
                }
            }
        }).start();
    }

    /**
     * A null or non-JSON response throws and is ignored, as is a nonzero "ret"; both keep the
     * current IDs. With ret 0, the IDs are replaced. The raw response is cached only when nothing
     * is cached yet, so the first successful response stays cached.
     */
    private void onGetFinalPlatformId(String resp) {
        Log.i(TAG, "resp: " + (resp == null ? "null" : resp));
        try {
            JSONObject respJSON = new JSONObject(resp);
            int ret = respJSON.getInt("ret");
            if (ret != 0) {
                // 错误略过
                Log.i(TAG, "apkPlatformId: " + apkPlatformId + "apkAgentId:" + apkAgentId);
            } else {
                apkPlatformId = respJSON.getJSONObject("data").getInt("platformId");
                apkAgentId = respJSON.getJSONObject("data").getInt("agentId");
                Log.i(TAG, "apkPlatformId: " + apkPlatformId + "apkAgentId:" + apkAgentId);
                String oldPlatformInfo = getLocalPlatformInfo();
                if (oldPlatformInfo.equals(""))
                    setLocalPlatformInfo(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 错误略过
        }
    }

    /**
     * Converts a missing currency to an empty one so the request is always built.
     */
    private void onGetLocation(String moneyCode) {
        String myCurrency = moneyCode == null ? "" : moneyCode;
        initIpLocation(myCurrency);
    }
}
