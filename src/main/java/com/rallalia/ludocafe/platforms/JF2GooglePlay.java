/*
 * Connects Google Play Billing and the in-app review flow to the Unity side. Requests arrive
 * through the IPlatform methods. Results go back through UnityPlayer.UnitySendMessage as JSON
 * holding a "returnFunStr" from JavaBridge and a "data" object, or as JavaBridge.backError. At
 * startup it applies platform and agent ids cached in a local file, then connects a BillingClient;
 * with no cache, it looks up the billing country and a product's price currency in parallel, and
 * once both finish it asks a server over HTTP for the ids and caches the reply. A purchase runs
 * pay, then a product query, the billing flow, the purchases-updated listener and isOkBilling,
 * which stores the purchase JSON and signature in static fields that consumeProduct later reads.
 */
package com.rallalia.ludocafe.platforms;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rallalia.ludocafe.JavaBridge;
import com.rallalia.ludocafe.MainActivity;
import com.rallalia.ludocafe.enums.ErrorMsgType;
import com.rallalia.ludocafe.enums.LogType;
import com.rallalia.ludocafe.enums.MsgType;
import com.rallalia.ludocafe.utils.HttpUtil;
import com.rallalia.ludocafe.utils.Tools;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.collect.ImmutableList;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JF2GooglePlay implements IPlatform {

    /**
     * Product id of the purchase in progress, set by pay; isOkBilling matches each updated
     * purchase's product ids against it and reports a purchase without a match as an error.
     */
    private String SKU = "";
    private String mDeveloperPayload = "";
    /**
     * Price in major units, which pay gets by dividing the request's "price" by 100, e.g. "499"
     * gives 4.99.
     */
    private float mAmount = 0f;

    /**
     * Original JSON and signature of the last purchase reported to Unity by isOkBilling or
     * queryPurchaseData; consumeProduct rebuilds a Purchase from these, so one of those must have
     * stored a purchase first.
     */
    private static String purchaseData = "";
    private static String dataSignature = "";
    /**
     * Filled from the billing config at setup or restored from the cached platform file, and sent
     * to the server together with mPriceCode.
     */
    private String mCountryCode = "";
    private String mPriceCode = "";
    /**
     * Taken from the pay request only; stays null until the first pay call.
     */
    private String currency;
    private ReviewInfo reviewInfo;
    /**
     * True once billing setup reports OK; set back to false after the third disconnect with no
     * successful setup in between.
     */
    private boolean isGooglePlaySetup = false;
    private String TAG = LogType.TAG.getTypeValue();
    private BillingClient billingClient;
    /**
     * Defaults returned by getPlatformId and getAgentId until a server reply or the cached file
     * overwrites them in onGetFinalPlatformId.
     */
    private int apkPlatformId = 670000;
    private int apkAgentId = 670000003;

    /**
     * Disconnects counted since the last successful setup; inIntGooglePaySuccess resets it to 0.
     */
    private int tryTimes = 0;

    // 个位: 国家代码查询完成, 十位: sku商品区域查询完成; 两者都完成(11)时请求平台ID
    private int mInitPlatformState = 0;

    public static String getPurchaseData() {
        return purchaseData;
    }

    public static void setPurchaseData(String purchaseData) {
        JF2GooglePlay.purchaseData = purchaseData;
    }

    public static String getDataSignature() {
        return dataSignature;
    }

    public static void setDataSignature(String dataSignature) {
        JF2GooglePlay.dataSignature = dataSignature;
    }

    @Override
    public String getPlatformIndexPath() {
        return "static/platform/gp/index.html";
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
    public String getLastPayCurrency() {
        return currency;
    }

    @Override
    public int getPlatformId() {
        return apkPlatformId;
    }

    @Override
    public int getAgentId() {
        return apkAgentId;
    }


    /**
     * Cached platform info is applied before connecting, so the cached ids are in place even if
     * billing never connects; googleInit then applies the cache again or starts the lookup.
     */
    @Override
    public void initPlatform(MainActivity mainActivity) {
        String physicalPlatformInfo = getLocalPlatformInfo();
        if (!physicalPlatformInfo.equals("")) {
            onGetFinalPlatformId(physicalPlatformInfo);
        }

        googleInit(mainActivity);
    }

    /**
     * Expects JSON with "sku", "centerOrderId", "price" in hundredths and "currency"; stores them
     * in fields and queries the product with callBackType 0, whose success launches the billing
     * flow.
     */
    @Override
    public void pay(String orderMsgJsonStr) {

        Log.e(TAG, "googlePay start ============ " + orderMsgJsonStr);
        try {
            JSONObject jsonObject = new JSONObject(orderMsgJsonStr);
            SKU = jsonObject.optString("sku");
            mDeveloperPayload = jsonObject.optString("centerOrderId");
            // A missing or non-numeric price makes Float.parseFloat throw, which the catch reports
            // as a GOOGLE_PAY error with the exception message appended.
            mAmount = Float.parseFloat(jsonObject.optString("price")) / 100f;
            currency = jsonObject.optString("currency");
            Log.e(TAG, "googlePay launchPurchaseFlow: " + SKU + "|" + mDeveloperPayload);
            JSONObject skuObj = new JSONObject();
            skuObj.put("sku", SKU);
            // The sku is wrapped in a new JSON object because querySkuDetail reads its product id
            // from a JSON string.
            querySkuDetail(skuObj.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "googlePay Error Exception: " + e.getMessage());
            JavaBridge.backError(MsgType.GOOGLE_PAY, ErrorMsgType.ERROR_GOOGLE_PAY.getMsgType() + e.getMessage());
        }
    }

    /**
     * Launches the review flow when the request succeeds and falls back to opening the store page
     * when it fails.
     */
    @Override
    public void openReview() {
        ReviewManager manager = ReviewManagerFactory.create(MainActivity.getInstance());
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                reviewInfo = request.getResult();
                // The result of launchReviewFlow is not awaited; code 0 goes to Unity right after
                // the launch, and only when a return function is registered for OPEN_REVIEW.
                manager.launchReviewFlow(MainActivity.getInstance(), reviewInfo);

                JSONObject sendObj = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                final String returnObjStr = JavaBridge.getReturnMsgType(MsgType.OPEN_REVIEW);
                if (!returnObjStr.equals("")) {
                    try {
                        sendObj.put("returnFunStr", returnObjStr);
                        jsonObject.put("code", 0);
                        sendObj.put("data", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, sendObj.toString());
                }
            } else {
                Log.e(TAG, "Review Connection Failed : JumpToMarket");
                // Unity gets no OPEN_REVIEW message on this path.
                Tools.jumpToMarket();
            }
        });
    }

    /**
     * sku商品的所在地
     *
     * @return
     */
    @Override
    public String getCurrencyIsoName() {
        return mPriceCode;
    }

    /**
     * 用户所在的国家
     *
     * @return
     */
    @Override
    public String getCountryIsoName() {
        return mCountryCode;
    }

    /**
     * @param msgJsonObj
     * @param callBackType 0->购买，1->查询SKU_生价格  2-> google定位取sku的商品区域
     */
    @Override
    public void querySkuDetail(final String msgJsonObj, final int callBackType) {
        // Queries the "sku" field as an in-app product. The listener routes by callBackType: OK
        // with a list goes to querySkuSuccess, FEATURE_NOT_SUPPORTED retries through the
        // SkuDetails API, and any other failure either ends the region lookup with no price code
        // (type 2) or reports a query error. Invalid JSON is only printed, so the caller gets no
        // callback.
        try {
            final JSONObject msgObj = new JSONObject(msgJsonObj);
            // optString yields an empty id when "sku" is absent, and that id is still queried.
            final String id = msgObj.optString("sku");
            ImmutableList productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            Log.e(TAG, callBackType + "ID:" + id);

            String HULIUPI = "fff";
            billingClient.isFeatureSupported(HULIUPI);

            // billingClient is created in googleInit, so this needs initPlatform to have run; the
            // response arrives asynchronously on the listener.
            billingClient.queryProductDetailsAsync(
                    params,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                                querySkuSuccess(productDetailsList, id, callBackType);
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                                querySkuDetailOld(msgJsonObj, callBackType, id);
                            } else {
                                Log.e(TAG, "googlePay Error purchasing query: " + billingResult.getDebugMessage());
                                if (callBackType == 2) {
                                    onGetLocation(null);
                                } else {
                                    JavaBridge.backError(MsgType.GOOGLE_PAY, ErrorMsgType.ERROR_GOOGLE_QUERY.getMsgType());
                                }
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same query through the older SkuDetails API, with the same failure routing as
     * querySkuDetail.
     */
    private void querySkuDetailOld(final String msgJsonObj, final int callBackType, String id) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(id);
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            querySkuSuccessOld(skuDetailsList, id, callBackType);
                        } else {
                            Log.e(TAG, "googlePay Error purchasing query: " + billingResult.getDebugMessage());
                            if (callBackType == 2) {
                                onGetLocation(null);
                            } else {
                                JavaBridge.backError(MsgType.GOOGLE_PAY, ErrorMsgType.ERROR_GOOGLE_QUERY.getMsgType());
                            }
                        }
                    }
                });
    }

    /**
     * Acts on the first entry whose id matches and returns. Type 0 launches the purchase, type 1
     * sends price and currency to the QUERY_MONEY receiver, and any other type passes the currency
     * code to onGetLocation.
     */
    private void querySkuSuccessOld(List<SkuDetails> skuDetailsList, String id, int callBackType) {
        Log.e("skude:", skuDetailsList.toString());
        JSONObject sendObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(id)) {
                if (callBackType == 0) {
                    confirmBuyGoogleItemOld(skuDetails);
                } else if (callBackType == 1) {
                    Log.e(TAG, "querySku|" + skuDetails.getPrice() + "_" + skuDetails.getPriceCurrencyCode());
                    Log.e(TAG, "SkuDetails->|" + skuDetails.getPriceAmountMicros() + "_" + skuDetails.getPriceCurrencyCode());
                    String returnObjStr = JavaBridge.getReturnMsgType(MsgType.QUERY_MONEY);
                    if (!returnObjStr.equals("")) {
                        try {
                            // Converts micro-units to whole units, e.g. 4990000 gives 4.99.
                            Double dollar = skuDetails.getPriceAmountMicros() / 1000000D;
                            Log.e(TAG, "getPrice->" + dollar);
                            sendObj.put("returnFunStr", returnObjStr);
                            jsonObject.put("price", dollar);
                            jsonObject.put("currencyCode", skuDetails.getPriceCurrencyCode());
                            sendObj.put("data", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, sendObj.toString());
                    }
                } else {
                    onGetLocation(skuDetails.getPriceCurrencyCode());
                }
                return;
            }
        }
        // Reached when no entry matches. Types 0 and 1 both report the error under QUERY_MONEY,
        // and type 2 still completes the region lookup with no price code.
        Log.e(TAG, callBackType + "googlePay Error purchasing query no such sku:" + id);
        if (callBackType == 2) {
            onGetLocation(null);
        } else {
            JavaBridge.backError(MsgType.QUERY_MONEY, ErrorMsgType.ERROR_GOOGLE_QUERY_MONEY.getMsgType());
        }
    }

    /**
     * Reports owned in-app purchases to the GOOGLE_QUERY receiver: "isHaveData" "1" with the first
     * purchase's details, or "0" for a null or empty list. The result code is not checked, so a
     * failed query with no list also reports "0".
     */
    @Override
    public void queryPurchaseData() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @SuppressLint("LongLogTag")
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        try {
                            JSONObject sendObj = new JSONObject();
                            JSONObject jsonObject = new JSONObject();
                            String returnObjStr = JavaBridge.getReturnMsgType(MsgType.GOOGLE_QUERY);
                            // With no return function registered nothing is sent, and the purchase
                            // data is not stored for consumeProduct either.
                            if (!returnObjStr.equals("")) {
                                sendObj.put("returnFunStr", returnObjStr);
                                if (purchases != null && purchases.size() > 0) {
                                    Log.e(TAG, "googleUpdatePurchaseData result.isSuccess = true " + purchases.size());
                                    jsonObject.put("isHaveData", "1");
                                    // Only index 0 is reported and stored; other owned purchases
                                    // stay unreported until a later query.
                                    Purchase lastPurchases = purchases.get(0);
                                    jsonObject.put("centerOrderNo", lastPurchases.getAccountIdentifiers().getObfuscatedAccountId());
                                    jsonObject.put("purchaseData", lastPurchases.getOriginalJson());
                                    jsonObject.put("dataSignature", lastPurchases.getSignature());
                                    sendObj.put("data", jsonObject);

                                    JF2GooglePlay.setPurchaseData(lastPurchases.getOriginalJson());
                                    JF2GooglePlay.setDataSignature(lastPurchases.getSignature());

                                    UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, sendObj.toString());
                                } else {
                                    jsonObject.put("isHaveData", "0");
                                    sendObj.put("data", jsonObject);
                                    UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, sendObj.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "googleUpdatePurchaseData Exception " + e.getMessage());
                            JavaBridge.backError(MsgType.GOOGLE_QUERY, ErrorMsgType.ERROR_GOOGLE_QUERY_PURCHASE_DATA.getMsgType() + e.getMessage());
                        }

                    }
                }
        );
    }

    /**
     * Consumes the purchase whose JSON and signature were last stored, using its purchase token.
     * If the stored JSON cannot be parsed, the Purchase constructor throws JSONException, reported
     * as a GOOGLE_CONSUME error. A failed consume is only logged, so Unity gets no callback for
     * it.
     */
    @Override
    public void consumeProduct() {
        try {
            Purchase PData = new Purchase(getPurchaseData(), getDataSignature());
            Log.e(TAG, "getOriginalJson consumeProduct->" + PData.getOriginalJson());
            Log.e(TAG, "getSignature consumeProduct->" + PData.getSignature());
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(PData.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        consumeProductSuccess(billingResult);
                    } else {
                        Log.e(TAG, billingResult.getDebugMessage() + "googleConsumeProduct Problem setting up In-app Billing Fail_" + billingResult.getResponseCode());
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } catch (JSONException e) {
            Log.e(TAG, "googleConsumeProduct Problem setting up In-app Billing JSONException " + e.getMessage());
            e.printStackTrace();
            JavaBridge.backError(MsgType.GOOGLE_CONSUME, ErrorMsgType.ERROR_GOOGLE_CONSUME_BILLING_JSON.getMsgType() + e.getMessage());
        }
    }

    /**
     * Builds the client only once, so reconnects reuse it and its purchases listener, and starts a
     * connection on every call. The listener passes a non-empty list with OK to isOkBilling,
     * ignores a non-empty list with any other code, and reports a null or empty list as a
     * purchasing error carrying the response code.
     */
    private void googleInit(final MainActivity mainActivity) {
        Log.e(TAG, "billingClient->" + billingClient);
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mainActivity).setListener(new PurchasesUpdatedListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onPurchasesUpdated(BillingResult result, List<Purchase> purchaseList) {
                    String returnMessage = result.getDebugMessage();
                    Log.e(TAG, "googlepay message:" + returnMessage);
                    if (purchaseList != null && purchaseList.size() > 0) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "购买成功，开始消耗商品");
                            isOkBilling(purchaseList);
                        }
                    } else {
                        Log.e(TAG, "googlePay Error purchasing: " + result.getResponseCode());
                        JavaBridge.backError(MsgType.GOOGLE_PAY, ErrorMsgType.ERROR_GOOGLE_PURCHASING.getMsgType() + result.getResponseCode());
                    }
                }
            }).enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
                // On setup failure, cached info is applied again. Without a cache, only the price
                // step of the lookup completes with no code; the server request then waits on
                // onGetCountry, which only the success path triggers.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    inIntGooglePaySuccess();
                } else {
                    String physicalPlatformInfo = getLocalPlatformInfo();
                    if (physicalPlatformInfo.equals("")) {
                        onGetLocation(null);
                    } else {
                        onGetFinalPlatformId(physicalPlatformInfo);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // 断开后立即重连，最多尝试3次
                tryTimes += 1;
                // Reconnects after the first and second disconnect; the third stops retrying and
                // marks billing as not set up.
                if (tryTimes >= 3) {
                    isGooglePlaySetup = false;
                } else {
                    googleInit(MainActivity.getInstance());
                }
            }
        });
    }

    /**
     * For each purchase, looks for a product id equal to SKU. On a match it sends the purchase to
     * the GOOGLE_PAY receiver and stores it for consumeProduct; a purchase without a match reports
     * ERROR_GOOGLE_NO_PURCHASE. With several purchases, both outcomes can be sent in one call.
     */
    @SuppressLint("LongLogTag")
    private void isOkBilling(List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            String currentLocal = purchase.getPurchaseToken();
            Log.e(TAG, "PurchaseToken->" + currentLocal + "SKU->" + SKU);
            ArrayList<String> list = purchase.getSkus();
            Boolean isTarget = false;
            for (int index = 0; index < list.size(); index++) {
                Log.e(TAG, "skus->" + list.get(index));
                if (list.get(index).equals(SKU)) {//是否同一个SKU
                    isTarget = true;
                    Log.e(TAG, "GoogleCheck->" + purchase.getAccountIdentifiers().getObfuscatedAccountId() + "|" + purchase.getOriginalJson() + "|" + purchase.getSignature());
                    JSONObject sendObj = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    String returnObjStr = JavaBridge.getReturnMsgType(MsgType.GOOGLE_PAY);
                    if (!returnObjStr.equals("")) {
                        try {
                            sendObj.put("returnFunStr", returnObjStr);
                            jsonObject.put("centerOrderNo", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                            jsonObject.put("purchaseData", purchase.getOriginalJson());
                            jsonObject.put("dataSignature", purchase.getSignature());
                            sendObj.put("data", jsonObject);

                            // Stored only when a return function is registered, as in
                            // queryPurchaseData.
                            JF2GooglePlay.setPurchaseData(purchase.getOriginalJson());
                            JF2GooglePlay.setDataSignature(purchase.getSignature());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, sendObj.toString());
                    }
                    // Stops at the first matching id so one purchase is reported only once.
                    break;
                }
            }
            if (!isTarget) {
                //购买成功，但SKU不匹配
                JavaBridge.backError(MsgType.GOOGLE_PAY, ErrorMsgType.ERROR_GOOGLE_NO_PURCHASE.getMsgType());
            }
        }
    }

    /**
     * Only called for an OK consume, so the "code" sent is always the OK response code.
     */
    private void consumeProductSuccess(BillingResult billingResult) {
        JSONObject sendObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        Log.e(TAG, "googleConsumeProduct Problem setting up In-app Billing: " + billingResult.getResponseCode());
        try {
            String returnObjStr = JavaBridge.getReturnMsgType(MsgType.GOOGLE_CONSUME);
            if (!returnObjStr.equals("")) {
                jsonObject.put("code", billingResult.getResponseCode());
                sendObj.put("data", jsonObject);
                sendObj.put("returnFunStr", returnObjStr);
                UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, sendObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JavaBridge.backError(MsgType.GOOGLE_CONSUME, ErrorMsgType.ERROR_GOOGLE_CONSUME_JSON.getMsgType());
        }
    }

    /**
     * Same routing as querySkuSuccessOld, but price and currency come from the product's one-time
     * purchase offer details.
     */
    private void querySkuSuccess(List<ProductDetails> productDetailsList, String id, int callBackType) {
        Log.e("skude:", productDetailsList.toString());
        JSONObject sendObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equals(id)) {
                if (callBackType == 0) {
                    confirmBuyGoogleItem(productDetails);
                } else if (callBackType == 1) {
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                    Log.e(TAG, "querySku|" + offerDetails.getFormattedPrice() + "_" + offerDetails.getPriceCurrencyCode());
                    Log.e(TAG, "SkuDetails->|" + offerDetails.getPriceAmountMicros() + "_" + offerDetails.getPriceCurrencyCode());
                    String returnObjStr = JavaBridge.getReturnMsgType(MsgType.QUERY_MONEY);
                    if (!returnObjStr.equals("")) {
                        try {
                            Double dollar = offerDetails.getPriceAmountMicros() / 1000000D;
                            Log.e(TAG, "getPrice->" + dollar);
                            sendObj.put("returnFunStr", returnObjStr);
                            jsonObject.put("price", dollar);
                            jsonObject.put("currencyCode", offerDetails.getPriceCurrencyCode());
                            sendObj.put("data", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage(JavaBridge.receiveObjStr, JavaBridge.receiveCsharpStr, sendObj.toString());
                    }
                } else {
                    // For type 2, the offer's currency code becomes mPriceCode and completes the
                    // price step of the lookup.
                    onGetLocation(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                }
                return;
            }
        }
        Log.e(TAG, callBackType + "googlePay Error purchasing query no such sku:" + id);
        if (callBackType == 2) {
            onGetLocation(null);
        } else {
            JavaBridge.backError(MsgType.QUERY_MONEY, ErrorMsgType.ERROR_GOOGLE_QUERY_MONEY.getMsgType());
        }
    }

    /**
     * Runs launchBillingFlow on the UI thread and reports only a failure to start. The purchase
     * outcome arrives later through the purchases-updated listener set in googleInit.
     */
    private void confirmBuyGoogleItem(ProductDetails productDetails) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("mDeveloperPayload:", mDeveloperPayload);
                ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    );
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(mDeveloperPayload)
                    .build();
                BillingResult billingResult = billingClient.launchBillingFlow(MainActivity.getInstance(), billingFlowParams);
                final int responseCode = billingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "googlePay Error purchasing startup: " + responseCode);
                    JavaBridge.backError(MsgType.GOOGLE_PAY, ErrorMsgType.ERROR_GOOGLE_PURCHASING_STARTUP.getMsgType() + responseCode);
                }
            }
        });
    }

    /**
     * Same launch as confirmBuyGoogleItem, built from the older SkuDetails.
     */
    private void confirmBuyGoogleItemOld(final SkuDetails details) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("mDeveloperPayload:", mDeveloperPayload);
                final BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).setObfuscatedAccountId(mDeveloperPayload).build();
                BillingResult flowResult = billingClient.launchBillingFlow(MainActivity.getInstance(), params);
                final int responseCode = flowResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "googlePay Error purchasing startup: " + responseCode);
                    JavaBridge.backError(MsgType.GOOGLE_PAY, ErrorMsgType.ERROR_GOOGLE_PURCHASING_STARTUP.getMsgType() + responseCode);
                }
            }
        });
    }

    /**
     * Marks billing as set up and resets the retry count. With no cache it starts two independent
     * async lookups: the billing config country, which sets the ones digit through onGetCountry,
     * and a fixed product's price currency, which sets the tens digit through onGetLocation with
     * type 2. Whichever finishes second triggers initIpLocation. With a cache, it applies the
     * cache instead.
     */
    private void inIntGooglePaySuccess() {
        isGooglePlaySetup = true;
        tryTimes = 0;
        String physicalPlatformInfo = getLocalPlatformInfo();
        if (physicalPlatformInfo.equals("")) {
            //2->查询sku的商品区域
            JSONObject skuObj = new JSONObject();
            try {
                // This product's price currency code is what becomes mPriceCode for the server
                // lookup.
                skuObj.put("sku", "com.rallalia.backgammon.coupon10000");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GetBillingConfigParams getBillingConfigParams = GetBillingConfigParams.newBuilder().build();
            billingClient.getBillingConfigAsync(getBillingConfigParams, new BillingConfigResponseListener() {
                @Override
                public void onBillingConfigResponse(@NonNull BillingResult billingResult, BillingConfig billingConfig) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (billingConfig != null) {
                            mCountryCode = billingConfig.getCountryCode();
                        }
                    }
                    // Called whatever the result, so the country step always completes, leaving
                    // mCountryCode unchanged on failure.
                    onGetCountry();
                }
            });

            querySkuDetail(skuObj.toString(), 2);
        } else {
            onGetFinalPlatformId(physicalPlatformInfo);
        }
    }

    /**
     * 获取本地文件保存的平台ID
     */
    private String getLocalPlatformInfo() {
        // Returns the file text only if it is longer than two characters and parses as a JSON
        // object; the parse only checks validity. Any read or parse failure returns an empty
        // string, e.g. "{}" is rejected by its length.
        try {
            String physicalPlatformInfo = Tools.readSdcard("EgPlatform.txt");
            if (physicalPlatformInfo != null && physicalPlatformInfo.length() > 2) {
                new JSONObject(physicalPlatformInfo);
                return physicalPlatformInfo;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 本地保存平台ID
     *
     * @param physicalPlatformInfo 平台ID
     */
    private void setLocalPlatformInfo(String physicalPlatformInfo) {
        // Write failures are only printed; without a cache, the next startup repeats the server
        // lookup.
        try {
            Tools.writeSdcard("EgPlatform.txt", physicalPlatformInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * http 通知平台获取新平台ID
     *
     * @param priceCurrencyCode
     * @param priceCountryCode
     */
    public void initIpLocation(final String priceCurrencyCode, final String priceCountryCode) {
        // Resetting the state to 0 lets a later lookup round reach 11 again. The HTTP request runs
        // on a new thread, and onGetFinalPlatformId runs on that thread too.
        mInitPlatformState = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "send checkLocation: " + priceCurrencyCode);
                    // Both codes are URL-encoded; packageType and projectId are fixed values.
                    String postParm = "packageType=1&JQCode=" + HttpUtil.getEncodeValue(priceCurrencyCode) + "&projectId=3&countryCode=" + HttpUtil.getEncodeValue(priceCountryCode);
                    String resp = HttpUtil.httpGet("login/getRegisterPlatformInfo.do?" + postParm);
                    onGetFinalPlatformId(resp);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception leads to a null reply, which onGetFinalPlatformId fails to
                    // parse and ignores, leaving the ids unchanged.
                    onGetFinalPlatformId(null);
                }
            }
        }).start();
    }

    /**
     * Expects a "ret" of 0 and a "data" object with "platformId" and "agentId". A nonzero "ret" or
     * any exception, including one from a null reply, leaves the ids as they were. The same method
     * handles both server replies and the cached file, since the file holds a saved reply.
     */
    private void onGetFinalPlatformId(String resp) {
        Log.i(TAG, "[JF2GooglePlay][onGetFinalPlatformId] - resp: " + (resp == null ? "null" : resp));

        try {
            JSONObject jsonObj = new JSONObject(resp);
            if (jsonObj.getInt("ret") != 0) {
                return;
            }

            JSONObject jsonData = jsonObj.getJSONObject("data");
            apkPlatformId = jsonData.getInt("platformId");
            apkAgentId = jsonData.getInt("agentId");

            // Without a cache, the reply is saved with the current country and price codes added
            // so the next startup skips the lookup. With a cache, the codes are restored from it;
            // a missing key throws after the ids are already set.
            String physicalPlatformInfo = getLocalPlatformInfo();
            if (physicalPlatformInfo.equals("")) {
                jsonData.put("countryCode", mCountryCode);
                jsonData.put("priceCode", mPriceCode);
                Log.i(TAG, "[JF2GooglePlay][onGetFinalPlatformId] - toString: " + jsonObj.toString());
                setLocalPlatformInfo(jsonObj.toString());
            } else {
                mCountryCode = jsonData.getString("countryCode");
                mPriceCode = jsonData.getString("priceCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2->定位拿取sku的商品区域
     *
     * @param priceCode
     */
    private void onGetLocation(String priceCode) {
        // Finishes the price step; a null code is stored as an empty price code, so the server
        // lookup still runs.
        if (priceCode == null) {
            mPriceCode = "";
        } else {
            mPriceCode = priceCode;
        }
        // Keeps the ones digit and sets the tens digit to 1: 0 gives 10, 1 gives 11, and a
        // repeated call on 10 stays at 10.
        mInitPlatformState = mInitPlatformState % 10 + 10;
        if (mInitPlatformState == 11) {
            initIpLocation(mPriceCode, mCountryCode);
        }
    }

    private void onGetCountry() {
        // Clears the ones digit and sets it to 1: 0 gives 1, 10 gives 11, and a repeated call on 1
        // stays at 1.
        mInitPlatformState = mInitPlatformState - (mInitPlatformState % 10) + 1;
        if (mInitPlatformState == 11) {
            initIpLocation(mPriceCode, mCountryCode);
        }
    }
}
