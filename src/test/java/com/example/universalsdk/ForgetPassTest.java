/*
 * Drives the forgotten-password flow through the login page's views against the test server: look
 * the account up, enter the SMS code sent to its bound phone, set a new password, then log in with
 * it. Each helper types into named fields, taps that step's button and returns the dialog text it
 * leaves, and the tests expect null when a step succeeds and the flow moves on. All helpers work
 * on the root view that forgetPage stores, so forgetPage must run first in every test.
 */
package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Collections;

public class ForgetPassTest extends SdkTestSupport {
    private View root;

    /** A user opens the login page and taps Forgot password. */
    private void forgetPage() {
        // Kept in a field so every helper searches the same window.
        root = loginPage();
        click(root, "forgetPassButton");
    }

    private String account(String account) {
        type(root, "verifyAccount_accountEdit", account);
        click(root, "verifyAccount_submitButton");
        return dialogText();
    }

    private String code(String code) {
        type(root, "verifySave_codeEdit", code);
        click(root, "verifySave_nextStep");
        return dialogText();
    }

    private String newPass(String pass, String again) {
        type(root, "modifyPass_passEdit", pass);
        type(root, "modifyPass_passAgainEdit", again);
        click(root, "modifyPass_nextStep");
        return dialogText();
    }

    private String text(String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    private String login(String pass) {
        passLogin(root, "player01", pass);
        return dialogText();
    }

    @Test
    public void leavingDuringTheAccountLookupEndsNothing() {
        server.addUser("player01", "oldpass1", "13800000001");
        forgetPage();
        type(root, "verifyAccount_accountEdit", "player01");
        tapThenLeave(root, "verifyAccount_submitButton", pageController);
        assertEquals(1, (int) server.callCounts.get("user_info"));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void recoversThePasswordWithTheSmsCodeAndLogsIn() {
        server.addUser("player01", "oldpass1", "13800000001");
        server.addUser("player02", "secret1", "");
        forgetPage();
        // Three refusals that keep the page: an empty account gets a local string resource, an
        // unknown one gets the server's message, and an account with no bound phone gets the
        // no-phone notice.
        assertEquals(string("placeEnterAccount"), account(""));
        assertEquals("账号不存在", account("nobody01"));
        assertEquals(string("noPhoneNotice"), account("player02"));
        assertNull(account("player01"));
        assertEquals(string("accountII") + "player01", text("verifySave_accountText"));
        assertEquals(string("phoneII") + "13800000001", text("verifySave_phoneText"));
        // Going back and looking the account up again must reach the code page once more, which
        // the SMS steps below rely on.
        click(root, "verifySave_lastStep");
        assertTrue(find(root, "verifyAccount_submitButton").isShown());
        account("player01");

        // sendSms is looked up inside the code field's view, because more than one field on a page
        // can carry a button with that id.
        click(find(root, "verifySave_codeEdit"), "sendSms");
        assertEquals(string("notice_successSms"), dialogText());
        assertEquals("findpwd", server.codeTypes.get("13800000001"));
        String sent = server.codes.get("13800000001");
        assertEquals(string("notice_rightCode"), code("12345"));
        // Any six digits other than the sent code pass this step, the zeros or ones picked so they
        // can never equal it; the code is only judged at the password step, as the server's
        // message three lines down shows.
        assertNull(code(sent.equals("000000") ? "111111" : "000000"));
        // A too-short password and then a mismatched pair are refused with local notices; the
        // third try has valid passwords but still carries the wrong code from above.
        assertEquals(string("notice_rightDigitPass"), newPass("abc", "abc"));
        assertEquals(string("notice_secondDifferentPass"), newPass("newpass1", "newpass2"));
        assertEquals("验证码错误", newPass("newpass1", "newpass1"));
        // Back from the password page to the code page, which still shows the phone, so the code
        // actually sent can be entered.
        click(root, "modifyPass_lastStep");
        assertEquals(string("phoneII") + "13800000001", text("verifySave_phoneText"));
        assertNull(code(sent));
        assertNull(newPass("newpass1", "newpass1"));
        assertTrue(find(root, "baseForgetPass_success").isShown());
        assertEquals("newpass1", server.users.get("player01").get("password"));

        click(root, "baseForgetPass_toLogin");
        // The recovery content is removed, not hidden, once the user heads back to login.
        assertNull(root.findViewById(id("baseForgetPass_content")));
        assertTrue(find(root, "forgetPassButton").isShown());
        // The old password is refused and no login callback fires, proving the change reached the
        // server's user record.
        assertEquals("账号或密码错误", login("oldpass1"));
        assertTrue(calls.isEmpty());
        assertNull(login("newpass1"));
        // The callback carries the account, its new token and the id 100001 expected for this
        // account.
        assertEquals(Collections.singletonList("login player01 " + server.users.get("player01").get("token") + " 100001"), calls);
    }

    @Test
    public void titleBarBackReturnsToTheLoginPage() {
        forgetPage();
        // The shared full-page title bar shows the recovery title, and its back button alone must
        // bring the login page back.
        assertEquals(string("forget_title"), text("baseFull_title"));
        click(root, "baseFull_backButton");
        assertNull(root.findViewById(id("baseForgetPass_content")));
        assertTrue(find(root, "forgetPassButton").isShown());
    }
}
