/*
 * Robolectric tests of the login flow. Each test starts the game, calls its Login or Logout,
 * drives the ContainerActivity screens by typing and clicking, and checks the JSON that reaches
 * Unity under NotifyLogin or NotifyLogout. The inherited GameServer answers the SDK's requests;
 * some tests reconfigure it, replace it or cut it off. Accounts are made beforehand with register,
 * which calls ApiClient directly. Provider logins are driven either through the web dialog's
 * JSPassport bridge or by setting provider tokens with AccessToken.setCurrentAccessToken before
 * the icon is clicked.
 */
package com.lormebex.sdk.a.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormebex.sdk.ContainerActivity;
import com.lormebex.sdk.GameTestBase;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.R;
import com.lormebex.sdk.SDKSettings;
import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.AccessTokenManager;
import com.lormebex.sdk.passport.fb.FBAccessToken;
import com.lormebex.sdk.passport.google.GoogleAccessToken;
import com.lormebex.sdk.passport.line.LineAccessToken;
import com.lormebex.sdk.util.XorCodec;
import com.lormebex.sdk.web.JSPassport;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * The login screens, third-party logins, auto-login, cancel and logout, started by
 * the game's Login and Logout calls.
 */
public class LoginTest extends GameTestBase {

    /**
     * An expiry one hour after class load, so tokens built with it stay valid for the whole run.
     */
    private static final Date NEXT_HOUR = new Date(System.currentTimeMillis() + 3600000);

    /**
     * Every test begins with a running game activity and reaches it through the inherited game
     * field.
     */
    @Before
    public void startTheGame() {
        startGame();
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        register("ann@example.com", "secret1");
        ContainerActivity screen = openLogin();
        signIn(screen, "ann@example.com", "secret1");
        // A successful sign-in sends code 100, the stored session token as session_id and a
        // user_id starting with u. It also logs a registration event and finishes the screen.
        JSONObject login = new JSONObject(awaitUnity("NotifyLogin"));
        assertEquals("100", login.getString("result_code"));
        assertEquals("Lormebex", login.getString("account_type"));
        assertEquals(AccessTokenManager.getInstance().getSessionKey().getToken(), login.getString("session_id"));
        assertTrue(login.getString("user_id").startsWith("u"));
        assertTrue(logged("FacebookEvents", "fb_mobile_complete_registration {fb_registration_method=Lormebex}"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInChecksTheInputAndShowsTheServersAnswer() {
        register("bob@example.com", "secret1");
        ContainerActivity screen = openLogin();
        // Checks run in this order: name rule, then email format, then password length, and all of
        // them give errors at once. "bob" fails the name rule, "bobby" fails the email check and
        // "12345" fails the password check. Only the last two sign-ins reach the server, so they
        // need idleUntil.
        signIn(screen, "bob", "secret1");
        assertEquals(screen.getString(R.string.illegal_uname_tip), text(screen, R.id.tv_error));
        signIn(screen, "bobby", "secret1");
        assertEquals(screen.getString(R.string.invalid_email), text(screen, R.id.tv_error));
        signIn(screen, "bob@example.com", "12345");
        assertEquals(screen.getString(R.string.illegal_pwd_tip), text(screen, R.id.tv_error));
        signIn(screen, "bob@example.com", "wrong12");
        idleUntil(() -> text(screen, R.id.tv_error).equals(screen.getString(R.string.illegal_pwd_invalid)));
        assertEquals(screen.getString(R.string.illegal_pwd_invalid), text(screen, R.id.tv_error));
        signIn(screen, "nobody@example.com", "secret1");
        idleUntil(() -> text(screen, R.id.tv_error).equals(screen.getString(R.string.illegal_user_not_exist)));
        assertEquals(screen.getString(R.string.illegal_user_not_exist), text(screen, R.id.tv_error));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void signUpRegistersThenSignsIn() throws Exception {
        register("taken@example.com", "secret1");
        ContainerActivity screen = openLogin();
        click(screen, R.id.gump_reg);
        type(screen, R.id.username, "taken@example.com");
        type(screen, R.id.pwd, "secret1");
        // A mismatched confirmation is caught locally. The taken name is then rejected by the
        // server. Changing only the name keeps both password fields, so the third click signs up
        // and logs in.
        type(screen, R.id.confirm_pwd, "secret2");
        click(screen, R.id.signup);
        assertEquals(screen.getString(R.string.illegal_confirm_pwd), text(screen, R.id.tv_error));
        type(screen, R.id.confirm_pwd, "secret1");
        click(screen, R.id.signup);
        idleUntil(() -> text(screen, R.id.tv_error).equals(screen.getString(R.string.illegal_user_exist)));
        assertEquals(screen.getString(R.string.illegal_user_exist), text(screen, R.id.tv_error));

        type(screen, R.id.username, "new@example.com");
        click(screen, R.id.signup);
        JSONObject login = new JSONObject(awaitUnity("NotifyLogin"));
        assertEquals("100", login.getString("result_code"));
        assertEquals("Lormebex", login.getString("account_type"));
    }

    @Test
    public void signUpBackReturnsToSignIn() {
        ContainerActivity screen = openLogin();
        click(screen, R.id.gump_reg);
        // The sign-up form is recognised by its confirm_pwd field and the sign-in form by its
        // gump_login button.
        assertTrue(screen.findViewById(R.id.confirm_pwd) != null);
        click(screen, R.id.btn_back);
        idleFor(0);
        assertNull(screen.findViewById(R.id.confirm_pwd));
        assertTrue(screen.findViewById(R.id.gump_login) != null);
    }

    @Test
    public void guestLogin() throws Exception {
        // The play icon logs in as a guest, reported as account type QuickRegist.
        click(openLogin(), R.id.ic_play);
        JSONObject login = new JSONObject(awaitUnity("NotifyLogin"));
        assertEquals("100", login.getString("result_code"));
        assertEquals("QuickRegist", login.getString("account_type"));
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() throws Exception {
        register("cat@example.com", "secret1");
        ContainerActivity screen = openLogin();
        // The reset form reports through toasts. Waiting on the toast count (2, then 3) matches
        // each server answer to its submit.
        click(screen, R.id.mod_pwd);
        type(screen, R.id.username, "cat");
        type(screen, R.id.new_pwd, "secret9");
        click(screen, R.id.submit);
        assertEquals(screen.getString(R.string.illegal_uname_tip), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.username, "dog@example.com");
        click(screen, R.id.submit);
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(screen.getString(R.string.illegal_user_not_exist), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.username, "cat@example.com");
        click(screen, R.id.submit);
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(screen.getString(R.string.mail_sent_success), ShadowToast.getTextOfLatestToast());
        // The new password is in force on the server once the reset succeeds, so signing in with
        // it returns 100.
        signIn(screen, "cat@example.com", "secret9");
        assertEquals("100", new JSONObject(awaitUnity("NotifyLogin")).getString("result_code"));
    }

    @Test
    public void accountHistoryFillsTheName() throws Exception {
        // Signing in once and logging out puts the name into the history that the drop-down shows.
        signedInAs("eve@example.com");
        game.Logout();
        awaitUnity("NotifyLogout");

        ContainerActivity screen = openLogin();
        // Clearing the field first proves that the name below comes from the history row.
        type(screen, R.id.username, "");
        click(screen, R.id.drop_down);
        SignInFragment signIn = (SignInFragment) screen.getSupportFragmentManager().findFragmentByTag("SignInFragment");
        assertTrue(signIn.historyPopup.isShowing());
        ListView history = (ListView) signIn.historyPopup.getContentView().findViewById(R.id.history_list);
        assertEquals(1, history.getAdapter().getCount());
        // Clicking the only row fills the name field and closes the popup.
        history.performItemClick(null, 0, 0);
        assertEquals("eve@example.com", text(screen, R.id.username));
        assertFalse(signIn.historyPopup.isShowing());
    }

    @Test
    public void providerIconsOpenTheWebLoginWithoutAToken() throws Exception {
        // With three providers requested, the three icons carry the tags 1, 8 and 16, and the
        // third icon is visible.
        GumpSDK.getSettings().requestThirdSupport(SDKSettings.THIRD_SUPPORT_FB | SDKSettings.THIRD_SUPPORT_GOOGLE
                | SDKSettings.THIRD_SUPPORT_LINE);
        ContainerActivity screen = openLogin();
        assertEquals(1, screen.findViewById(R.id.ic_login1).getTag());
        assertEquals(8, screen.findViewById(R.id.ic_login2).getTag());
        assertEquals(16, screen.findViewById(R.id.ic_login3).getTag());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ic_login3).getVisibility());

        // With no provider token held, the first icon opens a dialog whose WebView loads the
        // provider's init_login page.
        click(screen, R.id.ic_login1);
        WebView page = webViewOf(ShadowDialog.getLatestDialog());
        assertEquals("http://devsdk.northwind.example/v5/facebook/init_login.do", shadowOf(page).getLastLoadedUrl());
        // An error marker that is only encoded inside a query value does not count as an error, so
        // the page keeps loading.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://devsdk.northwind.example/cb?next=a%26error%3D1"));
        ((JSPassport) shadowOf(page).getJavascriptInterface("sdk")).closeWin("u77", "fbtok_3600", "sess77@3600");
        // closeWin gets user id, token and session, each of the last two with a lifetime after its
        // separator. "sess77@3600" becomes session_id sess77, and "fbtok_3600" is stored as the
        // token fbtok.
        JSONObject login = new JSONObject(awaitUnity("NotifyLogin"));
        assertEquals("u77", login.getString("user_id"));
        assertEquals("sess77", login.getString("session_id"));
        assertEquals("Facebook", login.getString("account_type"));
        assertEquals("fbtok", AccessTokenManager.getInstance().getFbToken().getToken());
    }

    @Test
    public void webLoginErrorClosesTheDialog() throws Exception {
        GumpSDK.getSettings().requestThirdSupport(SDKSettings.THIRD_SUPPORT_FB | SDKSettings.THIRD_SUPPORT_GOOGLE);
        ContainerActivity screen = openLogin();
        click(screen, R.id.ic_login2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("http://devsdk.northwind.example/v5/google/init_login.do",
                shadowOf(webViewOf(dialog)).getLastLoadedUrl());
        // A load error closes the dialog, removes the fragment tagged google and leaves the
        // sign-in screen showing.
        shadowOf(webViewOf(dialog)).getWebViewClient().onReceivedError(webViewOf(dialog), -2, "host lookup", "x");
        idleFor(0);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("google"));
        assertFalse(dialog.isShowing());
        assertTrue(screen.findViewById(R.id.gump_login) != null);

        click(screen, R.id.ic_login1);
        WebView page = webViewOf(ShadowDialog.getLatestDialog());
        // A callback whose fragment holds an error is intercepted and ends the fb login in the
        // same way.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://devsdk.northwind.example/cb#error=code=1"));
        idleFor(0);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fb"));

        click(screen, R.id.ic_login1);
        // An empty token from closeWin gives code 202 and finishes the screen, unlike the two
        // errors above, which return to sign-in.
        page = webViewOf(ShadowDialog.getLatestDialog());
        ((JSPassport) shadowOf(page).getJavascriptInterface("sdk")).closeWin("u8", "", "s8@3600");
        assertEquals("202", new JSONObject(awaitUnity("NotifyLogin")).getString("result_code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void heldProviderTokensAreCheckedWithTheServer() throws Exception {
        GumpSDK.getSettings().requestThirdSupport(SDKSettings.THIRD_SUPPORT_FB | SDKSettings.THIRD_SUPPORT_GOOGLE
                | SDKSettings.THIRD_SUPPORT_LINE);
        // Held tokens make each icon check the token with the server instead of opening the web
        // page. The Line token also needs a user id and a refresh token.
        AccessToken.setCurrentAccessToken(new FBAccessToken("fb-1", NEXT_HOUR));
        AccessToken.setCurrentAccessToken(new GoogleAccessToken("google-1", NEXT_HOUR));
        AccessToken.setCurrentAccessToken(new LineAccessToken("line-user-1", "line-1", "refresh-1", NEXT_HOUR));
        String[] names = {"Facebook", "google", "Line"};
        int[] icons = {R.id.ic_login1, R.id.ic_login2, R.id.ic_login3};
        for (int i = 0; i < 3; i++) {
            click(openLogin(), icons[i]);
            JSONObject login = new JSONObject(awaitUnity("NotifyLogin"));
            assertEquals("100", login.getString("result_code"));
            assertEquals(names[i], login.getString("account_type"));
            // Logging out after each round keeps the next Login from logging in again by itself.
            GumpSDK.logout(game);
            awaitUnity("NotifyLogout");
        }
    }

    @Test
    public void laterLoginLogsInAgainByTheLastLoginType() throws Exception {
        String userId = new JSONObject(signedInAs("fay@example.com")).getString("user_id");
        // After a sign-in, a bare Login logs straight in again with the last login type. This is
        // the email account first and the fb account after the web login below.
        openLogin();
        JSONObject again = new JSONObject(awaitUnity("NotifyLogin"));
        assertEquals(userId, again.getString("user_id"));
        assertEquals("Lormebex", again.getString("account_type"));

        GumpSDK.getSettings().requestThirdSupport(SDKSettings.THIRD_SUPPORT_FB);
        game.Logout();
        awaitUnity("NotifyLogout");
        click(openLogin(), R.id.ic_login1);
        JSPassport page = (JSPassport) shadowOf(webViewOf(ShadowDialog.getLatestDialog())).getJavascriptInterface("sdk");
        page.closeWin("u5", "fb-2_3600", "web@3600");
        awaitUnity("NotifyLogin");
        openLogin();
        assertEquals("Facebook", new JSONObject(awaitUnity("NotifyLogin")).getString("account_type"));

        // A token that expired long ago makes Login add a FacebookDialogFragment tagged
        // fb_token_refresh instead of logging in silently.
        AccessToken.setCurrentAccessToken(new FBAccessToken("fb-2", new Date(1000)));
        ContainerActivity screen = openLogin();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("fb_token_refresh") instanceof
                FacebookDialogFragment);
    }

    @Test
    public void providerLoginErrorAfterLeavingTheSignInScreenDoesNotCrash() throws Exception {
        GumpSDK.getSettings().requestThirdSupport(SDKSettings.THIRD_SUPPORT_FB);
        AccessToken.setCurrentAccessToken(new FBAccessToken("fb-1", NEXT_HOUR));
        ContainerActivity screen = openLogin();
        // The server is cut off and the user moves to sign-up, so the provider request fails after
        // the sign-in screen has gone.
        pointAtNoServer();
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on this thread are collected rather than ending the test. The
        // handler is reset once the loading dialog closes.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        screen.findViewById(R.id.gump_reg).performClick();
        screen.findViewById(R.id.ic_login1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertFalse(loading.isShowing());
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void backOnTheSignInScreenCancels() throws Exception {
        ContainerActivity screen = openLogin();
        click(screen, R.id.gump_reg);
        // Volume up is ignored. The first back returns from sign-up to sign-in without a message
        // to Unity. The second back, on sign-in, cancels with code 201.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(0);
        assertTrue(screen.findViewById(R.id.gump_login) != null);
        assertTrue(nothingSentToUnity());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("201", new JSONObject(awaitUnity("NotifyLogin")).getString("result_code"));
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginShowsSignIn() throws Exception {
        signedInAs("gus@example.com");
        game.Logout();
        assertEquals("100", new JSONObject(awaitUnity("NotifyLogout")).getString("result_code"));
        // Logout clears the session key, and the next Login opens the screen with action_type -1.
        assertNull(AccessTokenManager.getInstance().getSessionKey());
        assertEquals(-1, openLogin().getIntent().getIntExtra("action_type", 0));
    }

    @Test
    public void sessionTheServerNoLongerKnowsLogsOutAndShowsSignIn() throws Exception {
        signedInAs("hal@example.com");
        // A new server on a new port knows none of the old sessions, so the stored session is
        // rejected.
        server.stop();
        server = GameServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        game.Login();
        // Two screens open in turn. The second, started after the rejection, has action_type -1,
        // and Unity hears nothing.
        launchNext(ContainerActivity.class);
        ContainerActivity signInAgain = launchNext(ContainerActivity.class);
        assertEquals(-1, signInAgain.getIntent().getIntExtra("action_type", 0));
        assertTrue(nothingSentToUnity());
    }

    @Test
    public void expiredSessionShowsSignIn() throws Exception {
        register("ida@example.com", "secret1");
        // A one-second session lifetime applies only to this sign-in. The finally block puts it
        // back even if a step fails.
        server.setSetting("session_lifetime", "1");
        try {
            signIn(openLogin(), "ida@example.com", "secret1");
            awaitUnity("NotifyLogin");
        } finally {
            server.setSetting("session_lifetime", "3600");
        }
        // Waiting just past the lifetime makes the session expire, so Login then opens with
        // action_type 1 and the sign-in fragment.
        Thread.sleep(1100);
        ContainerActivity screen = openLogin();
        assertEquals(1, screen.getIntent().getIntExtra("action_type", 0));
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("SignInFragment") != null);
    }

    /**
     * Calls the game's Login, takes the ContainerActivity it starts, and idles briefly so the
     * first fragment is in place before the test clicks.
     */
    private ContainerActivity openLogin() {
        game.Login();
        ContainerActivity screen = launchNext(ContainerActivity.class);
        idleFor(50);
        return screen;
    }

    private static boolean nothingSentToUnity() {
        // The pause gives a message that is still on its way time to arrive before the queue is
        // checked.
        idleFor(300);
        return UnityPlayer.messages.isEmpty();
    }

    /** Registers an account through the SDK's own client, as the sign-up screen does. */
    private static void register(String email, String password) {
        // A one-element array lets the callback record the answer. idleUntil waits for it, and the
        // assert fails if no answer arrives. The password goes through XorCodec before it is sent.
        final boolean[] done = {false};
        ApiClient.getInstance().gumpRegister(email, XorCodec.encode(password)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        assertTrue(done[0]);
    }

    /** Registers the account, signs in with it on the sign-in screen and gives the NotifyLogin data. */
    private String signedInAs(String email) {
        register(email, "secret1");
        signIn(openLogin(), email, "secret1");
        return awaitUnity("NotifyLogin");
    }

    /**
     * Errors from checking the input appear at once; answers from the server need idleUntil
     * afterwards.
     */
    private static void signIn(Activity screen, String email, String password) {
        type(screen, R.id.username, email);
        type(screen, R.id.pwd, password);
        click(screen, R.id.gump_login);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs work posted by the click before the test goes on.
        idleFor(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static WebView webViewOf(Dialog dialog) {
        // Expects the WebView to be the first child of the dialog's content view.
        View content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content).getChildAt(0);
    }
}
