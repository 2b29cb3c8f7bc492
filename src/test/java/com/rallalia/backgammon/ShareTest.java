/*
 * Tests sharing and link generation through FB_SHARE, CREATE_GENERATOR_LINK and JUMP_OTHER_SHARE.
 * The share target is an int from 1 to 3 carried in paramJsonStr, a percent-encoded JSON string.
 * With no target, the share goes to the Facebook activity. The install helper registers a package
 * so the package manager reports it as installed, which a messenger target requires.
 */
package com.rallalia.backgammon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final int MESSENGER = 1;
    private static final int TELEGRAM = 2;
    private static final int WHATSAPP = 3;

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Game.launch();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * The params are percent-encoded: %7B%22shareTo%22%3A3%7D decodes to {"shareTo":3} for
     * WHATSAPP.
     */
    private static String shareJson(String title, int shareTo) {
        return "{\"title\":\"" + title + "\",\"shareUrl\":\"U\",\"shareUserId\":\"7\","
                + "\"paramJsonStr\":\"%7B%22shareTo%22%3A" + shareTo + "%7D\"}";
    }

    @Test
    public void shareGoesToFacebookByDefault() throws Exception {
        // Empty params, %7B%7D, choose the default target, and the shared text is the bare URL.
        Game.call("FB_SHARE", "onShare", "{\"shareUrl\":\"U\",\"paramJsonStr\":\"%7B%7D\"}");
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", shared.getComponent().getClassName());
        assertEquals("U", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToAMessengerNeedsItInstalled() throws Exception {
        assertEquals("whatsapp not installed",
                Game.answer(Game.call("FB_SHARE", "onShare", shareJson("Play %s", WHATSAPP)), "onShare").getString("error"));

        install("com.whatsapp");
        Game.call("FB_SHARE", "onShare", shareJson("Play %s", WHATSAPP));
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.whatsapp", shared.getPackage());
        // The title's %s is replaced by the share URL: Play %s with U gives Play U.
        assertEquals("Play U", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void generatedLinkReturnsToUnityWithOrWithoutTitle() throws Exception {
        assertEquals("Play U", Game.answer(Game.call("CREATE_GENERATOR_LINK", "g",
                "{\"title\":\"Play %s\",\"shareUrl\":\"U\",\"paramJsonStr\":\"%7B%7D\"}"), "g").getString("link"));
        // A share target in the params does not turn a generated link into a share.
        assertEquals("U", Game.answer(Game.call("CREATE_GENERATOR_LINK", "g", shareJson("", WHATSAPP)), "g")
                .getString("link"));
        // Without params the link is made all the same; a request that does not parse gets the error.
        assertEquals("U", Game.answer(Game.call("CREATE_GENERATOR_LINK", "g", "{\"shareUrl\":\"U\"}"), "g")
                .getString("link"));
        // A request that is not JSON answers the literal text error.
        assertEquals("error", Game.answer(Game.call("CREATE_GENERATOR_LINK", "g", "not json"), "g").getString("error"));
    }

    @Test
    public void jumpToAnotherAppSharesTheLinkOrSaysWhatIsMissing() throws Exception {
        // Missing-app errors from JUMP_OTHER_SHARE are answered under onShare, the return function
        // of this FB_SHARE call, not under j.
        Game.call("FB_SHARE", "onShare", "not json");
        assertEquals("telegram not installed", Game.answer(Game.call("JUMP_OTHER_SHARE", "j",
                "{\"shareTo\":" + TELEGRAM + ",\"link\":\"L\"}"), "onShare").getString("error"));
        assertEquals("messenger not installed", Game.answer(Game.call("JUMP_OTHER_SHARE", "j",
                "{\"shareTo\":" + MESSENGER + ",\"link\":\"L\"}"), "onShare").getString("error"));
        // A request that does not parse is answered under the call's own return function j.
        assertEquals("deep link json error", Game.answer(Game.call("JUMP_OTHER_SHARE", "j", "{"), "j").getString("error"));

        install("org.telegram.messenger");
        // With that package installed, the link is sent to it as the EXTRA_TEXT of a share intent.
        Game.call("JUMP_OTHER_SHARE", "j", "{\"shareTo\":" + TELEGRAM + ",\"link\":\"L\"}");
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.telegram.messenger", shared.getPackage());
        assertEquals("L", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
