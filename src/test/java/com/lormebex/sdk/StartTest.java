/*
 * Robolectric tests that drive the launcher and the Unity-facing game activity from the outside.
 * They then check what each call leaves behind: dialogs, started activities, values set on
 * GumpSDK, log lines under named tags, and messages queued in UnityPlayer.messages. Each test
 * builds its activities itself or goes through startGame. One test puts a settings asset into the
 * application's AssetManager before any activity is built, so that step has to come first.
 */
package com.lormebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The start, InitSDK, SubmitGameData and the plain Unity calls.
 */
public class StartTest extends GameTestBase {

    /**
     * These three permissions are granted to the shadow application and also passed to
     * onRequestPermissionsResult. That call takes three PERMISSION_GRANTED results, so the array
     * must keep this length.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launcherAsksForPermissionsThenOpensTheGame() {
        // setup() runs create, start and resume. After that, the launcher must already be showing
        // its rationale dialog, before any permission has been requested.
        PreLoadActivity launcher = Robolectric.buildActivity(PreLoadActivity.class).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.rationale_something), shadowOf(rationale).getMessage().toString());

        // The click starts the permission request. Request code 123 is checked, and the same code
        // is then passed to onRequestPermissionsResult, which is what moves the launcher on.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(123, shadowOf(launcher).getLastRequestedPermission().requestCode);
        // Granting the permissions on the shadow application as well makes later permission checks
        // pass, not only the result callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        launcher.onRequestPermissionsResult(123, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The appId and the init log line together show that the game activity started after the
        // launcher set up the SDK.
        launchNext(MainActivity.class);
        assertEquals("10001", GumpSDK.appId);
        assertTrue(logged("UMengEvents", "init appKey=5f5040d78fcd357f182c2135"));
    }

    /**
     * The zh-rTW qualifier must make the launcher pick the separate tw_ string for its rationale
     * text.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void rationaleIsInTraditionalChineseInTaiwan() {
        PreLoadActivity launcher = Robolectric.buildActivity(PreLoadActivity.class).setup().get();
        assertEquals(launcher.getString(R.string.tw_rationale_something),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void obbFilesAreCheckedWhenUnityAsksForThem() throws Exception {
        // The settings asset switches OBB use on, so MainActivity checks storage and the OBB file
        // before it starts the SDK.
        addUnityAsset("bin/Data/settings.xml", "<resources><bool name=\"useObb\">True</bool></resources>");

        // First case, storage removed: an error dialog appears, appId stays null and the content
        // view keeps a single child.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity noStorage = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("No external storage found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(GumpSDK.appId);
        assertEquals(1, ((ViewGroup) noStorage.findViewById(android.R.id.content)).getChildCount());

        // Second case, storage mounted but no OBB file: the activity starts the downloader and
        // names itself in the unityplayer.Activity extra.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity noObb = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                launchNext(UnityDownloaderActivity.class).getIntent().getStringExtra("unityplayer.Activity"));
        assertNull(GumpSDK.appId);
        assertEquals(1, ((ViewGroup) noObb.findViewById(android.R.id.content)).getChildCount());

        // Third case: a file following the main.<n>.<package>.obb pattern in the package's obb
        // folder lets startGame reach SDK init.
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.lormebex.sdk");
        obbDir.mkdirs();
        new File(obbDir, "main.71.com.lormebex.sdk.obb").createNewFile();
        startGame();
        assertEquals("10001", GumpSDK.appId);
    }

    @Test
    public void initSdkAnswersWithTheGameSettingsAndRetriesAfterAFailure() throws Exception {
        // The proxy port is saved so it can be restored later. In between, pointAtNoServer makes
        // the init request fail with result_code 101.
        String serverPort = System.getProperty("http.proxyPort");
        pointAtNoServer();
        MainActivity game = startGame();
        game.InitSDK();
        assertTrue(awaitUnity("NotifyInitFinish").contains("\"result_code\":\"101\""));
        idleFor(1000); // the retry that a stored failure starts fails too; its answer is not awaited
        UnityPlayer.messages.clear();

        // Once the port is restored, InitSDK first reports 101 again. A second NotifyInitFinish
        // then follows with 100 and the game settings, and the two awaits read them in that order.
        System.setProperty("http.proxyPort", serverPort);
        game.InitSDK();
        assertTrue(awaitUnity("NotifyInitFinish").contains("\"result_code\":\"101\""));
        String reply = awaitUnity("NotifyInitFinish");
        assertEquals("{\"extra_params\":\"\",\"result_code\":\"100\",\"app_id\":\"10001\",\"channel_id\":\"1000\"}",
                reply);
    }

    @Test
    public void submitGameDataSendsTheAnalyticsEvents() {
        MainActivity game = startGame();
        // Each data_type gives a different event: 1 sign-in by user_id, 2 role creation, 3 level,
        // 5 purchase, 101 registration. Fields missing from the payload appear as empty strings in
        // the logged maps.
        game.SubmitGameData("{\"data_type\":1,\"user_id\":\"u9\"}");
        assertTrue(logged("UMengEvents", "onProfileSignIn u9"));
        game.SubmitGameData("{\"data_type\":2,\"role_id\":\"r1\",\"role_level\":\"1\"}");
        assertTrue(logged("FacebookEvents", "fb_create_role {fb_level=1, role_id=r1, role_name=, user_id=}"));
        game.SubmitGameData("{\"data_type\":3,\"role_level\":\"7\"}");
        assertTrue(logged("FacebookEvents", "fb_mobile_level_achieved {fb_level=7, role_id=, role_name=, user_id=}"));
        assertTrue(logged("UMengEvents", "setPlayerLevel 7"));
        game.SubmitGameData("{\"data_type\":5,\"real_price\":\"4.5\",\"item_name\":\"gems\",\"bill_number\":\"b1\"}");
        // The payload carries no currency, so the USD in the log is supplied by the SDK.
        assertTrue(logged("FacebookEvents", "fb_mobile_purchase amount=4.5 currency=USD {cp_order=b1, item_name=gems}"));
        game.SubmitGameData("{\"data_type\":101,\"account_type\":\"Lormebex\"}");
        assertTrue(logged("FacebookEvents", "fb_mobile_complete_registration {fb_registration_method=Lormebex}"));
    }

    @Test
    public void plainCallsAnswerOrLog() {
        MainActivity game = startGame();
        assertEquals("4.7.7", game.GetVersion());
        // The channel comes back as an empty string here, not null.
        assertEquals("", game.GetChannel());
        game.ExitGame();
        assertTrue(logged("UMengEvents", "onKillProcess"));
        game.SwitchAccount();
        game.ShowToolBar(true);
        assertTrue(logged("MoleSDK_Android", "Call ShowToolBar:true"));
        // None of these plain calls queues a message for Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void callAnyFunctionCallsTheImplementationByName() {
        MainActivity game = startGame();
        // CallAnyFunction returns null after running a known call such as AddLocalPush. It returns
        // the string error both for an unknown name and for PayItem.
        assertNull(game.CallAnyFunction("AddLocalPush", "{\"id\":\"7\"}"));
        assertTrue(logged("MoleSDK_Android", "Call AddLocalPush:{\"id\":\"7\"}"));
        assertEquals("error", game.CallAnyFunction("NoSuchCall", "x"));
        assertEquals("error", game.CallAnyFunction("PayItem", "x"));
    }

    /**
     * Writes the text as one entry of a temporary zip file. That zip is then added to the
     * application's AssetManager by calling addAssetPath through reflection, so the activity can
     * read the entry as an asset.
     */
    private static void addUnityAsset(String name, String text) throws Exception {
        File apk = File.createTempFile("unity-assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry has to sit under assets/ so that the AssetManager finds it by its name
            // relative to that folder.
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(text.getBytes("UTF-8"));
        }
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
    }
}
