/*
 * Exercises each way into a login against the test server: password and SMS login, the new-device
 * phone check, the automatic login on a later start with its countdown, and a login page rebuilt
 * by activity recreation or fragment detach. Success is read from the calls list, the CommonStatus
 * singleton and the finishing page; failure from the dialog text with calls still empty.
 * restartGame and passTime take control of the test clock so the timed auto login can be stepped
 * through and observed before and after it fires.
 */
package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LoginTest extends SdkTestSupport {
    /**
     * Builds the entry the login callback is expected to add: "login", the account, its server
     * token and its server id, joined by spaces.
     */
    private String loggedIn(String account) {
        Map<String, String> user = server.users.get(account);
        return "login " + account + " " + user.get("token") + " " + user.get("id");
    }

    /** The game process ends and starts again: same device storage, new SDK state. */
    private void restartGame() throws Exception {
        startGame();
        // Unpaused, each frame of the endless spinning image moves the test clock, so any idle
        // would run the whole 3 s count; paused, only passTime moves it.
        ShadowChoreographer.setPaused(true);
        // Every restart leaves player01 on the server with password secret1, which the tests below
        // log in with or change.
        server.addUser("player01", "secret1", "");
    }

    /** Lets time pass on the page in steps shorter than a frame, so frames and the count keep up. */
    private void passTime(int millis) {
        // Steps of 10 ms: passTime(2000) idles the main looper 200 times, each short enough that
        // the paused frame clock and the count advance together.
        for (int t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Runs whatever the last step posted before the test reads the page.
        settle();
    }

    @Test
    public void passwordLoginChecksTheInputThenLogsIn() {
        server.addUser("player01", "secret1", "");
        View root = loginPage();
        // "abc" is refused with a local notice, and no login request reaches the server.
        passLogin(root, "abc", "secret1");
        assertEquals(string("notice_rightDigitAccount"), dialogText());
        assertFalse(server.lastParams.containsKey("login"));
        passLogin(root, "player01", "wrong12");
        assertEquals("账号或密码错误", dialogText());
        assertTrue(calls.isEmpty());

        passLogin(root, "player01", "secret1");
        assertEquals(1, calls.size());
        assertEquals(loggedIn("player01"), calls.get(0));
        assertTrue(CommonStatus.getInstance().getHasLogin());
        // A good login closes the SDK page as well as calling back, and fills CommonStatus with
        // the user.
        assertTrue(page.isFinishing());
        assertEquals("player01", CommonStatus.getInstance().getUserInfo().getAccount());
        // The login also logs the analytics login event.
        assertTrue(ShadowLog.getLogsForTag("UMengStandIn").stream().anyMatch(l -> l.msg.startsWith("MobclickAgent.onEvent __login")));
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() {
        server.addUser("player02", "secret1", "13800000000");
        View root = loginPage();
        click(root, "baseLogin_switchSmsLogin");
        type(root, "smsLogin_phoneEdit", "13800000000");
        click(find(root, "smsLogin_codeEdit"), "sendSms");
        assertEquals(string("notice_successSms"), dialogText());
        // The server records what the code was sent for; here the login purpose.
        assertEquals("login", server.codeTypes.get("13800000000"));
        // A wrong code is refused by the server's message with no callback.
        type(root, "smsLogin_codeEdit", "x");
        click(root, "smsLogin_loginButton");
        assertEquals("验证码错误", dialogText());
        assertTrue(calls.isEmpty());

        type(root, "smsLogin_codeEdit", server.codes.get("13800000000"));
        click(root, "smsLogin_loginButton");
        assertEquals(loggedIn("player02"), calls.get(0));
        assertTrue(CommonStatus.getInstance().getHasLogin());
    }

    @Test
    public void sendSmsTakesOneTapUntilItsReply() {
        View root = loginPage();
        click(root, "baseLogin_switchSmsLogin");
        type(root, "smsLogin_phoneEdit", "13800000000");
        View send = find(find(root, "smsLogin_codeEdit"), "sendSms");
        server.refusals.put("send_sms", "发送过于频繁");
        // Until held is counted down the request cannot finish, so both taps land before any
        // reply.
        CountDownLatch held = holdExecutor();
        send.performClick();
        // The second tap only happens if the button stayed enabled; either way the server must see
        // one send_sms call.
        if (send.isEnabled()) {
            send.performClick(); // a disabled button takes no tap
        }
        held.countDown();
        settle();
        assertEquals(1, (int) server.callCounts.get("send_sms"));
        assertEquals("发送过于频繁", dialogText());
        // A refused send enables the button again for a retry; a successful one below leaves it
        // disabled.
        assertTrue(send.isEnabled());

        server.refusals.clear();
        click(find(root, "smsLogin_codeEdit"), "sendSms");
        assertEquals(string("notice_successSms"), dialogText());
        assertFalse(send.isEnabled());
    }

    @Test
    public void leavingBeforeTheSmsReplyEndsNothing() {
        View root = loginPage();
        click(root, "baseLogin_switchSmsLogin");
        type(root, "smsLogin_phoneEdit", "13800000000");
        // The page is left while the send request is out; one send_sms call and an empty crash
        // list mean the late reply broke nothing.
        tapThenLeave(find(root, "smsLogin_codeEdit"), "sendSms", pageController);
        assertEquals(1, (int) server.callCounts.get("send_sms"));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aRecreatedLoginPageStillOpensRegistration() {
        loginPage();
        // Recreation builds a new activity and login fragment, so the register button is taken
        // from the new decor view and must still work.
        pageController.recreate();
        settle();
        View root = pageController.get().getWindow().getDecorView();
        click(root, "registerButton");
        assertTrue(find(root, "accountRegister_registerButton").isShown());
    }

    @Test
    public void aLoginViewRebuiltOnItsFragmentStillLogsIn() {
        server.addUser("player01", "secret1", "");
        View root = loginPage();
        FragmentManager manager = page.getSupportFragmentManager();
        Fragment login = manager.getFragments().get(0);
        // Detach then attach destroys and rebuilds the fragment's view while keeping the fragment,
        // so the listeners must be set up again with the new view.
        manager.beginTransaction().detach(login).commitNow();
        manager.beginTransaction().attach(login).commitNow();
        settle();
        // The old root is the window's decor view, which holds the rebuilt login view.
        passLogin(root, "player01", "secret1");
        assertEquals(loggedIn("player01"), calls.get(0));
    }

    @Test
    public void aLaterStartLogsInAutomaticallyUnlessTheAccountIsChanged() throws Exception {
        server.addUser("player01", "secret1", "");
        // The first login saves the account, which the restart below then offers for automatic
        // login.
        passLogin(loginPage(), "player01", "secret1");
        restartGame();
        View root = loginPage();
        // The saved account is shown while the count runs.
        assertEquals("player01", ((TextView) find(root, "autoLogin_accountText")).getText().toString());
        // At 2000 ms nothing has happened yet; by 4000 ms the auto login has fired, so the delay
        // lies between them, consistent with the 3 s count noted above.
        passTime(2000);
        assertTrue(calls.isEmpty());
        passTime(2000);
        assertEquals(loggedIn("player01"), calls.get(0));
        assertTrue(CommonStatus.getInstance().getHasLogin());

        calls.clear();
        restartGame();
        root = loginPage();
        // Changing account stops the count: 4000 ms pass with no login, and the password form is
        // shown instead.
        click(root, "autoLogin_changeAccountButton");
        passTime(4000);
        assertTrue(calls.isEmpty());
        assertEquals(View.VISIBLE, find(root, "userLogin_loginButton").getVisibility());
    }

    @Test
    public void aRefusedAutoLoginForgetsTheAccount() throws Exception {
        server.addUser("player01", "secret1", "");
        passLogin(loginPage(), "player01", "secret1");
        restartGame();
        // The server password now differs from the saved one, so the auto login must fail.
        server.users.get("player01").put("password", "changed1");
        View root = loginPage();
        passTime(4000);
        // The refusal shows the server's message and falls back to the password form.
        assertEquals("账号或密码错误", dialogText());
        assertTrue(calls.isEmpty());
        assertEquals(View.VISIBLE, find(root, "userLogin_loginButton").getVisibility());
        // On the next start the password form comes up instead of the auto login, showing the
        // refused account was not kept.
        restartGame();
        find(loginPage(), "userLogin_loginButton");
    }

    @Test
    public void aNewDeviceConfirmsTheBoundPhoneOnce() {
        // A non-zero verification_status turns on the new-device check, so a correct password
        // login waits on a code to the bound phone instead of calling back.
        server.switches.put("verification_status", "1");
        server.addUser("player03", "secret1", "13812345678");
        View root = loginPage();
        passLogin(root, "player03", "secret1");
        assertTrue(calls.isEmpty());
        // The phone is shown masked: 13812345678 appears as 138****5678, the first three and last
        // four digits kept.
        assertTrue(((TextView) find(root, "remoteLogin_text")).getText().toString().contains("138****5678"));
        click(find(root, "remoteLogin_edit"), "sendSms");
        assertEquals(string("notice_successSms"), dialogText());
        type(root, "remoteLogin_edit", "x");
        click(root, "remoteLogin_confirmButton");
        // A wrong code is refused by the server and still no callback.
        assertEquals("验证码错误", dialogText());
        assertTrue(calls.isEmpty());

        type(root, "remoteLogin_edit", server.codes.get("13812345678"));
        click(root, "remoteLogin_confirmButton");
        assertEquals("login player03 " + server.users.get("player03").get("token") + " 100001", calls.get(0));
        // The analytics login event names the user id.
        assertTrue(ShadowLog.getLogsForTag("UMengStandIn").stream().anyMatch(l -> l.msg.equals("MobclickAgent.onEvent __login {userid=100001}")));
        assertTrue(CommonStatus.getInstance().getHasLogin());

        // A second login in the same run needs no code, so the phone is confirmed only once.
        UniversalSDK.getInstance().universalSDKLogin(loginCallback);
        page = openSdkPage();
        passLogin(page.getWindow().getDecorView(), "player03", "secret1");
        assertEquals(loggedIn("player03"), calls.get(1));
    }

    @Test
    public void theAgeTipIconOpensItsPage() {
        View root = loginPage();
        View icon = find(root, "age_appropriate_tips");
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        settle();
        // The icon opens the age tip page over the login page, loaded from the age page address.
        assertTrue(shadowOf((WebView) find(root, "juHeAge_web")).getLastLoadedUrl().endsWith("/page/age"));
        click(root, "juHeAge_closeButton");
        // The close button removes the tip page, web view and all.
        assertEquals(null, root.findViewById(id("juHeAge_web")));
    }

    @Test
    public void noAgeTipWhenItsServerFails() {
        // When the age-tip request fails, the icon stays hidden on the login page.
        server.ageTipSuccess = false;
        assertEquals(View.GONE, find(loginPage(), "age_appropriate_tips").getVisibility());
    }
}
