/*
 * Static factory helpers that each return a new builder for an Android platform type: measurement
 * deletion requests, web source parameters, topics requests and keystore key specs. The remaining
 * void methods have empty bodies and do nothing when called.
 */
package com.dallatro.sdk.core.synthetic;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.security.keystore.KeyGenParameterSpec;

public final class b$$ExternalSyntheticApiModelOutline0 {
    public static DeletionRequest.Builder m() {
        return new DeletionRequest.Builder();
    }

    public static WebSourceParams.Builder m(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    public static GetTopicsRequest.Builder m_2() {
        return new GetTopicsRequest.Builder();
    }

    public static KeyGenParameterSpec.Builder m(String str, int i) {
        return new KeyGenParameterSpec.Builder(str, i);
    }

    public static void m_3() {
    }

    public static void m$1() {
    }
}
