package com.lormebex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The example host does the game's part and no more: it starts the server stand-in, launches the
 * app from its launcher activity under Robolectric with its permissions granted, makes the Unity
 * calls given one per line (as arguments or on standard input) on MainActivity, and prints each
 * message sent to Unity, each analytics event and each activity the SDK starts. With
 * EXAMPLE_SERVER=off in the environment the server stand-in is stopped before the first call.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Index of the next UnityPlayer.messages entry to print; it only grows, as messages are read
     * in the order they were added.
     */
    private int printedMessages;
    /**
     * The same for the Robolectric log buffer; it counts every entry, skipped tags included, so it
     * keeps in step with ShadowLog.getLogs().
     */
    private int printedLogs;

    public static void main(String[] args) {
        if (args.length > 0) {
            // JUnitCore builds the test class itself and can't pass arguments, so they travel as
            // one newline-joined property that calls() splits again.
            System.setProperty("example.calls", String.join("\n", args));
        }
        Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        if ("off".equals(System.getenv("EXAMPLE_SERVER"))) {
            server.stop();
        }
        GumpSDK.getSettings().setDebug(true);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher comes from the manifest, so whatever activity the app declares starts
        // first; setup() runs it through create, start and resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch " + launcher.getComponent().getShortClassName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup();
        MainActivity game = null;
        // The launcher may hand over to MainActivity; the last MainActivity that settle launched
        // becomes the call target, and game stays null if none was started.
        for (Activity started : settle()) {
            if (started instanceof MainActivity) {
                game = (MainActivity) started;
            }
        }
        for (String line : calls()) {
            System.out.println("> " + line);
            Object returned = call(game, line.trim());
            if (returned != null) {
                System.out.println("returned " + returned);
            }
            // Settling after each call lets server replies, and the Unity messages they cause,
            // print before the next call's line.
            settle();
        }
        server.stop();
    }

    private static List<String> calls() throws Exception {
        String given = System.getProperty("example.calls");
        if (given != null) {
            // Argument lines are kept as given, blank ones too, while lines from standard input
            // skip blanks; run trims each line before the call.
            return Arrays.asList(given.split("\n"));
        }
        List<String> lines = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Calls MainActivity's method of the line's first word with the rest of the line. */
    private static Object call(MainActivity game, String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        // getMethods lists public methods, inherited ones included; the first one of that name
        // with a parameter count handled below is called, and one with three or more parameters is
        // passed over.
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(parts[0])) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0) {
                return method.invoke(game);
            } else if (types.length == 1 && types[0] == boolean.class) {
                // Boolean.parseBoolean gives true only for "true" in any case, so "ShowToolBar
                // yes" passes false.
                return method.invoke(game, Boolean.parseBoolean(rest));
            } else if (types.length == 1) {
                return method.invoke(game, rest);
            } else if (types.length == 2) {
                // Two parameters split the rest at its first space: "a b c" gives "a" and "b c",
                // and "a" alone gives "a" and "".
                String[] args = rest.split(" ", 2);
                return method.invoke(game, args[0], args.length > 1 ? args[1] : "");
            }
        }
        System.out.println("MainActivity has no call " + parts[0]);
        return null;
    }

    /**
     * Runs the main looper until nothing new has happened for a while, printing what happened and
     * launching each activity the SDK started.
     */
    private List<Activity> settle() throws Exception {
        List<Activity> launched = new ArrayList<>();
        long quietSince = System.currentTimeMillis();
        // The loop ends after one second with nothing new; any output restarts that second, so a
        // message at 300 ms keeps settle running to at least 1300 ms.
        while (System.currentTimeMillis() - quietSince < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean news = false;
            while (printedMessages < UnityPlayer.messages.size()) {
                String[] message = UnityPlayer.messages.get(printedMessages++);
                System.out.println("UnitySendMessage " + message[0] + " " + message[1] + " " + message[2]);
                news = true;
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            while (printedLogs < logs.size()) {
                ShadowLog.LogItem item = logs.get(printedLogs++);
                if (item.tag.equals("FacebookEvents") || item.tag.equals("UMengEvents")) {
                    System.out.println("analytics " + item.tag + ": " + item.msg);
                    news = true;
                }
            }
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                System.out.println("started " + describe(intent));
                // Intents with only an action are printed but not launched; those with a component
                // are built and set up, so their own startup runs.
                if (intent.getComponent() != null) {
                    launched.add(Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                            .setup().get());
                }
                news = true;
            }
            if (news) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        return launched;
    }

    private static String describe(Intent intent) {
        // The component's short name, else the action ("null" when neither is set), then each
        // extra as key=value.
        StringBuilder text = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getShortClassName() : String.valueOf(intent.getAction()));
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return text.toString();
    }
}
