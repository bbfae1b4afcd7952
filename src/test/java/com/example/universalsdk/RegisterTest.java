/*
 * Walks the registration screens reached from the login page's Register button: account
 * registration with its agreement tick and local checks, a taken account refused by the server,
 * the user and privacy agreement pages, phone registration with an SMS code, the register_status
 * switch and the back button. A successful registration logs the new user in at once, which the
 * tests read from the calls list and the finishing page. Fields are often found inside a
 * containing view, because ids such as agreement_text, sendSms and commonEdit_edit repeat within
 * the page.
 */
package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Collections;

public class RegisterTest extends SdkTestSupport {
    /** A new user opens the login page and taps Register. */
    private View registerPage() {
        View root = loginPage();
        click(root, "registerButton");
        return root;
    }

    /**
     * The checkbox sits inside the agreement view named, so the account and SMS forms each have
     * their own box to tick.
     */
    private void tick(View root, String agreement) {
        ((CheckBox) find(find(root, agreement), "agreement_text")).setChecked(true);
    }

    private void fillAccount(View root, String account, String pass, String again) {
        type(root, "accountRegister_accountEdit", account);
        type(root, "accountRegister_passEdit", pass);
        type(root, "accountRegister_passAgainEdit", again);
        click(root, "accountRegister_registerButton");
    }

    @Test
    public void registersAnAccountAndLogsIn() {
        View root = registerPage();
        fillAccount(root, "player01", "secret1", "secret1");
        // With the box unticked the form is refused before any other check.
        assertEquals("请勾选协议", dialogText());
        tick(root, "accountRegister_agreement");
        // Once ticked, mismatched passwords are refused next, then an account of all digits,
        // 12345678.
        fillAccount(root, "player01", "secret1", "secret2");
        assertEquals(string("notice_secondDifferentPass"), dialogText());
        fillAccount(root, "12345678", "secret1", "secret1");
        assertEquals(string("notice_accountAllDigit"), dialogText());
        // None of the refused forms reached the server.
        assertFalse(server.lastParams.containsKey("register"));

        fillAccount(root, "player01", "secret1", "secret1");
        // The server receives the password field as typed.
        assertEquals("secret1", server.lastParams.get("register").get("password"));
        assertEquals(1, calls.size());
        // Registering logs in straight away and closes the page.
        assertTrue(calls.get(0), calls.get(0).startsWith("login player01 " + server.users.get("player01").get("token")));
        assertTrue(page.isFinishing());

        // The new account then works for an ordinary password login, giving a second callback.
        UniversalSDK.getInstance().universalSDKLogin(loginCallback);
        View login = openSdkPage().getWindow().getDecorView();
        passLogin(login, "player01", "secret1");
        assertEquals(2, calls.size());
        assertTrue(calls.get(1), calls.get(1).startsWith("login player01 "));
    }

    @Test
    public void anExistingAccountGetsTheServersMessage() {
        server.addUser("player01", "other1", "");
        View root = registerPage();
        tick(root, "accountRegister_agreement");
        fillAccount(root, "player01", "secret1", "secret1");
        assertEquals("账号已存在", dialogText());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void agreementPagesShowTheirUrlAndComeBack() {
        View root = registerPage();
        type(root, "accountRegister_accountEdit", "player01");
        // Each row: the agreement button id, the expected title and the end of the loaded address.
        String[][] pages = {{"agreement_userButton", "用户协议", "/page/pact"}, {"agreement_privacyButton", "隐私协议", "/page/privacy"}};
        for (String[] p : pages) {
            click(find(root, "accountRegister_agreement"), p[0]);
            assertEquals(p[1], ((TextView) find(find(root, "agreementFull_bar"), "baseFull_title")).getText().toString());
            // The page's WebView is the first child of the agreement container.
            WebView web = (WebView) ((ViewGroup) find(root, "agreementFull_content")).getChildAt(0);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(p[2]));
            // The register form is hidden while the agreement page is up.
            assertFalse(find(root, "accountRegister_accountEdit").isShown());
            click(find(root, "agreementFull_bar"), "baseFull_backButton");
            // Back removes the agreement page and the account typed before is still in the form.
            assertNull(root.findViewById(id("agreementFull_bar")));
            EditText account = (EditText) find(find(root, "accountRegister_accountEdit"), "commonEdit_edit");
            assertTrue(account.isShown());
            assertEquals("player01", account.getText().toString());
        }
    }

    @Test
    public void registersAPhoneWithAnSmsCode() {
        View root = registerPage();
        click(root, "accountRegister_switchSmsRegister");
        assertTrue(find(root, "smsRegister_phoneEdit").isShown());
        assertFalse(find(root, "accountRegister_accountEdit").isShown());
        type(root, "smsRegister_phoneEdit", "13800000001");
        click(find(root, "smsRegister_codeEdie"), "sendSms");
        assertEquals(string("notice_successSms"), dialogText());
        assertEquals("register", server.codeTypes.get("13800000001"));
        tick(root, "smsRegister_agreement");
        type(root, "smsRegister_passEdit", "secret1");
        // A code that cannot match the sent one: 111111 when the server sent 000000, otherwise
        // 000000.
        type(root, "smsRegister_codeEdie", "000000".equals(server.codes.get("13800000001")) ? "111111" : "000000");
        click(root, "smsRegister_registerButton");
        assertEquals("验证码错误", dialogText());
        assertTrue(calls.isEmpty());

        type(root, "smsRegister_codeEdie", server.codes.get("13800000001"));
        click(root, "smsRegister_registerButton");
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("login 13800000001 "));
        // Phone registration uses the phone number as the account and keeps it as the user's
        // phone.
        assertEquals("13800000001", server.users.get("13800000001").get("phone"));
    }

    @Test
    public void registerStatusTwoHidesPhoneRegistration() {
        server.switches.put("register_status", "2");
        View root = registerPage();
        // Setting register_status to "2" hides the switch to phone registration.
        assertEquals(View.GONE, find(root, "accountRegister_switchSmsRegister").getVisibility());
    }

    @Test
    public void backReturnsToTheLoginPage() {
        View root = registerPage();
        click(root, "baseRegister_backButton");
        // Back removes the register form and shows the login button without any callback.
        assertNull(root.findViewById(id("accountRegister_accountEdit")));
        assertTrue(find(root, "userLogin_loginButton").isShown());
        assertEquals(Collections.emptyList(), calls);
    }
}
