package com.lormebex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK as the game does: MainActivity with the server stand-in reached through the dev base
 * URL and an HTTP proxy setting. Static state of the SDK is cleared before each test, as a new
 * process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Shared by all tests and started by the first one that runs.
     */
    protected static GameServer server;
    protected MainActivity game;

    @Before
    public void startServerAndClearState() throws Exception {
        if (server == null) {
            server = GameServer.start(0);
        }
        // Set again before each test, as pointAtNoServer changes the port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Each singleton is reset so the next use builds a fresh instance; a renamed field fails
        // here with NoSuchFieldException.
        clearStatic("com.lormebex.sdk.LormeBexSDKImpl", "_inst", null);
        clearStatic("com.lormebex.sdk.LormeBexSDKImpl", "hasLogout", false);
        clearStatic("com.lormebex.sdk.GumpPreference", "instance", null);
        clearStatic("com.lormebex.sdk.GumpPreference", "userHistory", null);
        clearStatic("com.lormebex.sdk.passport.AccessTokenManager", "instance", null);
        clearStatic("com.lormebex.sdk.passport.PassportManager", "instance", null);
        clearStatic("com.lormebex.sdk.net.ApiClient", "instance", null);
        clearStatic("com.lormebex.sdk.pay.ExternalPayHelper", "packageName", null);
        clearStatic("com.soldaren.sdk.analytics.FacebookAnalytics", "_inst", null);
        clearStatic("com.soldaren.sdk.analytics.UMengAnalytics", "_inst", null);
        GumpSDK.appId = null;
        GumpSDK.payChannel = null;
        GumpSDK.getSettings().removeThirdSupport(-1);
        GumpSDK.getSettings().setDebug(true);
        // Cleared so awaitUnity can't match a message from an earlier test.
        UnityPlayer.messages.clear();
    }

    private static void clearStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        // Needed for private fields; a static final field can't be set this way.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts MainActivity as Unity does and waits for the SDK's own init. */
    protected MainActivity startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the SDK's own init 300 ms of looper time to reach the server and back.
        idleFor(300);
        return game;
    }

    /** Points the SDK's requests at a port where no server listens, with no pooled connection left. */
    protected static void pointAtNoServer() throws Exception {
        // Port 0 binds a free port; closing it right after leaves a port nothing listens on.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        // The next ApiClient starts with no pooled connection to the old port.
        clearStatic("com.lormebex.sdk.net.ApiClient", "instance", null);
    }

    /** Runs the main looper for a while, so results from the server arrive. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The looper runs at least once, even for 0 ms.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Returns quietly after ten seconds, so callers must check the condition again.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(10);
        }
    }

    /** Waits for the next message of that name sent to Unity and gives its data. */
    protected static String awaitUnity(String method) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the earliest matching message and leaves the rest; returning right after the
            // removal keeps the loop from iterating a changed list.
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    UnityPlayer.messages.remove(message);
                    return message[2];
                }
            }
            idleFor(10);
        }
        // Reports how many messages are left unmatched.
        throw new AssertionError("no " + method + " sent to Unity; sent: " + UnityPlayer.messages.size());
    }

    /** Whether a line with this text was logged under the tag. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Any line containing the text counts.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Launches the next activity the SDK started, which must be of the given class. */
    protected static <T extends Activity> T launchNext(Class<T> activityClass) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = null;
        long end = System.currentTimeMillis() + 10000;
        while (intent == null && System.currentTimeMillis() < end) {
            idleFor(10);
            intent = shadowOf(app).getNextStartedActivity();
        }
        // The next started activity must be of this class; any other ends the test with the intent
        // it found.
        if (intent == null || !activityClass.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + activityClass.getSimpleName() + ", started: " + intent);
        }
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
