/*
 * Robolectric tests that drive app commands through Game.call, with a command name, a user
 * argument and a JSON or text payload, and then check the effects through Tools and Android
 * shadows. They cover guest-account storage, clipboard, browser intent, vibration, package lookup,
 * version and hex helpers, file deletion, and the storage path chosen by the write-storage
 * permission. JUnit runs launch() before every test, so each test works on the activity that
 * Game.launch returns.
 */
package com.rallalia.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.rallalia.backgammon.utils.Tools;
import com.rallalia.ludocafe.utils.PermissionUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The account the tests expect to be kept: id "abc", password "secret" and isCreate true.
     */
    private static final String ACCOUNT = "{\"id\":\"abc\",\"pwd\":\"secret\",\"isCreate\":true}";

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Game.launch();
    }

    /**
     * Sends the account through SET_USER_INFO for user "u" and returns what Tools then reports as
     * stored. Each assertion therefore sees the state left by the calls before it.
     */
    private static String saved(String account) throws Exception {
        Game.call("SET_USER_INFO", "u", account);
        return Tools.getGuestAccount();
    }

    @Test
    public void guestAccountIsSavedByItsRulesReadBackAndCleared() throws Exception {
        // Order matters here. Nothing is stored for an account with isCreate false or for the
        // two-letter id "ab". The same "abc" account with isCreate true is then kept.
        assertEquals("", saved("{\"id\":\"abc\",\"pwd\":\"secret\",\"isCreate\":false}"));
        assertEquals("", saved("{\"id\":\"ab\",\"pwd\":\"secret\",\"isCreate\":true}"));
        assertEquals(ACCOUNT, saved(ACCOUNT));
        // Another account does not replace it, nor does a too short password; a new password does.
        assertEquals(ACCOUNT, saved("{\"id\":\"xyz\",\"pwd\":\"secret\",\"isCreate\":true}"));
        assertEquals(ACCOUNT, saved("{\"id\":\"abc\",\"pwd\":\"ab\",\"isCreate\":true}"));
        // The test expects this JSON to replace the stored one as it is, even though it has no
        // isCreate field.
        String changed = "{\"id\":\"abc\",\"pwd\":\"newpass\"}";
        assertEquals(changed, saved(changed));

        // CLEAR_CACHE for the same user empties the stored guest account back to "".
        Game.call("CLEAR_CACHE", "u", "");
        assertEquals("", Tools.getGuestAccount());
    }

    @Test
    public void deviceUtilitiesDoTheirWork() throws Exception {
        // SET_CLIPBOARD is expected to put the text as item 0 of the clipboard's primary clip.
        Game.call("SET_CLIPBOARD", "", "player-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The url is read from the JSON payload. Robolectric records the started ACTION_VIEW
        // intent, and getNextStartedActivity reads it back.
        Game.call("OPEN_WEB_PAGE", "", "{\"url\":\"https://rules.example/\"}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://rules.example/"), page.getData());

        // The duration arrives as the string "50", and the shadow vibrator must report 50
        // milliseconds.
        Game.call("VIBRATE", "", "{\"duration\":\"50\"}");
        assertEquals(50, ((ShadowVibrator) Shadow.extract(activity.getSystemService(Context.VIBRATOR_SERVICE))).getMilliseconds());

        assertEquals("1", Tools.GetScreenOrientation());
        assertFalse(Tools.isContainPackName("com.whatsapp"));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        assertTrue(Tools.isContainPackName("com.whatsapp"));
        assertEquals("1.0", Tools.getVersionName(activity));
        // Each character of "1.5" becomes its two-digit ASCII hex code: '1' gives 31, '.' gives 2E
        // and '5' gives 35, which makes "312E35".
        assertEquals("312E35", Tools.str2HexStr(1.5));
        assertFalse(Tools.getMacAddress(activity).isEmpty());

        File file = new File(activity.getCacheDir(), "old.txt");
        assertTrue(file.createNewFile());
        // The first delete removes the file and gives true. The second finds nothing and gives
        // false.
        assertTrue(Tools.deleteFile(file.getPath()));
        assertFalse(Tools.deleteFile(file.getPath()));
    }

    @Test
    public void sdCardIsUsedOnlyWithTheWritePermission() throws Exception {
        // The permission is granted in this environment until the test denies it, and the SD path
        // then ends in "/higgs/Backgammon".
        assertTrue(PermissionUtil.CheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(Tools.GetSDResPath().endsWith("/higgs/Backgammon"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(PermissionUtil.CheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // A failed check also requests the permission, so the activity's last request names it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the path falls back to the app's data directory.
        assertEquals("/data/data/com.rallalia.backgammon/", Tools.GetSDResPath());
    }
}
