/*
 * Drives the in-app purchase flow through the bridge calls Unity makes: each test sends a message
 * type with a return function name and a JSON request, then reads the JSON answered under that
 * function name. The billing client's static product list, next purchase and owned set are the
 * state the tests share with the app. The setup registers one product priced at 4,990,000 micros
 * in euros. The tests then load a purchase or an owned item before calling pay, consume or
 * restore. The review and store-page tests instead change which packages and intent handlers the
 * package manager knows.
 */
package com.rallalia.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.rallalia.backgammon.platforms.GooglePlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private static final String GOLD_ORDER = "{\"sku\":\"gold\",\"centerOrderId\":\"o-1\",\"price\":\"499\"}";
    private static final String GOLD_PURCHASE = "{\"productId\":\"gold\",\"purchaseToken\":\"t1\",\"obfuscatedAccountId\":\"o-1\"}";

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Game.launch();
        // Registers the product that the price lookups find: 4,990,000 micros divided by 1,000,000
        // gives 4.99, the amount the pay and price tests expect.
        BillingClient.products.add(new SkuDetails("{\"productId\":\"gold\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}"));
    }

    @Test
    public void payReturnsThePurchaseAndConsumeUsesIt() throws Exception {
        BillingClient.nextPurchase = new Purchase(GOLD_PURCHASE, "sig");
        JSONObject paid = Game.answer(Game.call("GOOGLE_PAY", "onPay", GOLD_ORDER), "onPay");
        assertEquals("o-1", paid.getString("centerOrderNo"));
        assertEquals(GOLD_PURCHASE, paid.getString("purchaseData"));
        assertEquals("sig", paid.getString("dataSignature"));
        assertEquals(4.99f, activity.getPlatform().getLastAmountNum(), 0.001f);

        // Consume answers code 0 and removes the purchase from the owned set. A second consume
        // then finds nothing to act on and sends no message at all, not even an error.
        assertEquals(0, Game.answer(Game.call("GOOGLE_CONSUME", "onConsume", ""), "onConsume").getInt("code"));
        assertTrue(BillingClient.owned.isEmpty());
        // The same purchase again is not owned any more: nothing is sent.
        assertTrue(Game.call("GOOGLE_CONSUME", "onConsume", "").isEmpty());
    }

    @Test
    public void unpaidCancelledOrBadOrdersAnswerErrors() throws Exception {
        // With no next purchase loaded, pay fails, and the billing error code is appended to the
        // error text.
        assertEquals("google purchasing error: 1",
                Game.answer(Game.call("GOOGLE_PAY", "onPay", GOLD_ORDER), "onPay").getString("error"));
        // An order without centerOrderId and price fails with a different error prefix from the
        // billing failure above.
        assertTrue(Game.answer(Game.call("GOOGLE_PAY", "onPay", "{\"sku\":\"gold\"}"), "onPay")
                .getString("error").startsWith("google pay error: "));
        // Emptying the stored purchase data makes consume fail to parse it, which is reported as a
        // JSON error rather than a billing one.
        GooglePlatform.setPurchaseData("");
        assertTrue(Game.answer(Game.call("GOOGLE_CONSUME", "onConsume", ""), "onConsume")
                .getString("error").startsWith("google consume billing json error: "));
    }

    @Test
    public void priceQueryAnswersPriceAndCurrencyOrNoSuchSku() throws Exception {
        JSONObject price = Game.answer(Game.call("QUERY_MONEY", "onPrice", "{\"sku\":\"gold\"}"), "onPrice");
        assertEquals(4.99, price.getDouble("price"), 0.0001);
        assertEquals("EUR", price.getString("currencyCode"));
        // An unknown product id answers an error rather than a price of zero.
        assertEquals("google query money error: no such sku",
                Game.answer(Game.call("QUERY_MONEY", "onPrice", "{\"sku\":\"silver\"}"), "onPrice").getString("error"));
    }

    @Test
    public void restoreAnswersTheOwnedPurchaseOrNone() throws Exception {
        // isHaveData is a string flag, "0" or "1", not a JSON boolean.
        assertEquals("0", Game.answer(Game.call("GOOGLE_QUERY", "onRestore", ""), "onRestore").getString("isHaveData"));
        BillingClient.owned.add(new Purchase(GOLD_PURCHASE, "sig"));
        JSONObject restored = Game.answer(Game.call("GOOGLE_QUERY", "onRestore", ""), "onRestore");
        assertEquals("1", restored.getString("isHaveData"));
        assertEquals("o-1", restored.getString("centerOrderNo"));
        // A restored purchase can be consumed without a pay call first, so restore must keep the
        // purchase that consume then uses.
        assertEquals(0, Game.answer(Game.call("GOOGLE_CONSUME", "onConsume", ""), "onConsume").getInt("code"));
    }

    @Test
    public void reviewNeedsThePlayStoreElseTheStorePageOpens() throws Exception {
        // Without the store package installed, review answers -1. Installing a package named
        // com.android.vending is enough to get code 0.
        assertEquals(-1, Game.answer(Game.call("OPEN_REVIEW", "onReview", ""), "onReview").getInt("code"));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertEquals(0, Game.answer(Game.call("OPEN_REVIEW", "onReview", ""), "onReview").getInt("code"));
    }

    @Test
    public void storePageOpensInTheBrowserWithoutThePlayStore() throws Exception {
        Intent page = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.rallalia.backgammon"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, browser);

        // The jump answers 0 once a handler resolves for the store-page view intent.
        assertEquals(0, Game.answer(Game.call("JUMP_MARKET", "onMarket", ""), "onMarket").getInt("code"));
        // Exactly one activity is started, the view intent for the app's store page; the second
        // read finds none.
        assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
