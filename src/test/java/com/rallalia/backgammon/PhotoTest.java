/*
 * Walks the photo flow: CHOOSE_PHOTO starts a picker for a result, and a picked image is handed to
 * a UCrop crop screen. The crop's output path is then answered under onPhoto. The pick helper
 * checks the picker's request code, and the result helper feeds a result back, settles and reads
 * the answer. Each failure path tested here answers ret -1 or an empty path.
 */
package com.rallalia.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private static final Uri PICKED = Uri.parse("content://media/picked/1");

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Game.launch();
    }

    private ShadowActivity.IntentForResult pick() throws Exception {
        Game.call("CHOOSE_PHOTO", "onPhoto", "");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The permission result below uses this same request code, 10086.
        assertEquals(10086, picker.requestCode);
        return picker;
    }

    private JSONObject result(ShadowActivity.IntentForResult started, int resultCode, Intent data) throws Exception {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        Start.settle();
        return Game.answer(Game.sent(), "onPhoto");
    }

    @Test
    public void pickedPhotoIsCroppedAndItsPathGoesToUnity() throws Exception {
        // A picked Uri produces no answer yet; instead it starts the crop with that Uri as input
        // and an output Uri the app chose.
        shadowOf(activity).receiveResult(pick().intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(PICKED, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        JSONObject photo = result(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertEquals(0, photo.getInt("ret"));
        // On success ret is 0 and the path ends in photo.jpg.
        assertTrue(photo.getString("photoPath").endsWith("/photo.jpg"));
    }

    @Test
    public void cancelsFailuresAndADeniedPermissionAnswerMinusOne() throws Exception {
        assertEquals(-1, result(pick(), Activity.RESULT_CANCELED, null).getInt("ret"));
        // An OK result with no data Uri answers an empty path.
        assertEquals("", result(pick(), Activity.RESULT_OK, new Intent()).getString("photoPath"));

        shadowOf(activity).receiveResult(pick().intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        // A cancelled crop after a successful pick answers -1, the same as a cancelled pick.
        assertEquals(-1, result(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null)
                .getInt("ret"));

        // A denied image permission answers -1 with the literal path permission.
        activity.onRequestPermissionsResult(10086, new String[]{"android.permission.READ_MEDIA_IMAGES"},
                new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject denied = Game.answer(Game.sent(), "onPhoto");
        assertEquals(-1, denied.getInt("ret"));
        assertEquals("permission", denied.getString("photoPath"));
    }
}
