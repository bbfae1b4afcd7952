package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.FloatWindowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Map;

public class UserCenterTest extends SdkTestSupport {
    private ActivityController<Activity> gameController;
    /**
     * This field hides the base class's page field, which holds the activity. Here page is the
     * controller, which is what tapThenLeave needs to destroy the page.
     */
    private ActivityController<UniversalActivity> page;
    private Map<String, String> user;
    private View root;

    /** The game starts and initialises the SDK. */
    private void launch() {
        // Replaces the game activity that startGame built, so this class holds its controller and
        // can pause and resume the game around SDK pages.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        initSdk();
    }

    /** The SDK page the SDK started comes to the front over the game. */
    private void openPage() {
        settle();
        // The game is paused before the page is built, as when a new activity comes to the front.
        gameController.pause();
        page = Robolectric.buildActivity(UniversalActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        root = page.get().getWindow().getDecorView();
    }

    /** The page finished itself; it goes away and the game is in front again. */
    private void pageClosed() {
        // The page only called finish, and Robolectric does not carry out the rest. The steps
        // therefore follow Android's order for returning to the activity below: the page is
        // paused, the game is resumed, then the page is stopped and destroyed.
        assertTrue(page.get().isFinishing());
        page.pause();
        gameController.resume();
        page.stop().destroy();
        settle();
    }

    /** The user logs in on the login page. */
    private void login(String account, String pass, String phone) {
        // The server gives the first user of a test id 100001, which is 100000 plus the number of
        // users so far plus one.
        user = server.addUser(account, pass, phone);
        UniversalSDK.getInstance().universalSDKLogin(loginCallback);
        openPage();
        passLogin(root, account, pass);
        pageClosed();
    }

    private FloatWindowLayout floatView() {
        return CommonStatus.getInstance().getFloatView();
    }

    /** A tap on the floating button opens the user centre. */
    private void openUserCenter() {
        floatView().getChildAt(0).performClick();
        openPage();
    }

    private boolean inGameWindow() {
        // Being shown is not enough; the matching window token proves the button sits in the
        // game's own window.
        return floatView().isShown() && floatView().getApplicationWindowToken() == game.getWindow().getDecorView().getWindowToken();
    }

    private String text(String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    /** Confirms the dialog on screen and returns its message. */
    private String confirmDialog() {
        // Unlike dialogText, this does not check that the dialog is showing, and it taps the exit
        // button instead of dismissing. It then settles, because the tap can change the page.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) dialog.findViewById(id("notifyContentView"))).getText().toString();
        dialog.findViewById(id("notifyExitButton")).performClick();
        settle();
        return text;
    }

    private String sendSms(String row, String phone) {
        click(find(root, row), "sendSms");
        assertEquals(string("notice_successSms"), dialogText());
        // The server makes up a random six-digit code and stores it by phone, so phone must be the
        // number typed into the row.
        return server.codes.get(phone);
    }

    private String submit(String codeRow, String code, String button) {
        type(root, codeRow, code);
        click(root, button);
        // Null means no dialog showed, which the tests read as the step passing.
        return dialogText();
    }

    @Test
    public void floatingButtonFollowsTheGameAndOpensTheUserCenter() {
        launch();
        UniversalSDK.getInstance().showFloatView();
        // Before any login, showFloatView leaves the button GONE.
        assertEquals(View.GONE, floatView().getVisibility());

        login("player01", "secret01", "");
        UniversalSDK.getInstance().showFloatView();
        assertTrue(inGameWindow());
        UniversalSDK.getInstance().hideFloatView();
        assertFalse(floatView().isShown());
        UniversalSDK.getInstance().showFloatView();
        gameController.pause();
        // Pausing the game takes the button off the window; resume and settle put it back in the
        // game's window.
        assertFalse(floatView().isAttachedToWindow());
        gameController.resume();
        settle();
        assertTrue(inGameWindow());

        openUserCenter();
        assertEquals(View.GONE, floatView().getVisibility());
        assertEquals(string("userCenter_accountLL") + "player01", text("userCenter_account"));
        // The account was added with an empty phone, so the centre shows the no-phone text.
        assertEquals(string("userCenter_phoneLL") + string("userCenter_noPhone"), text("userCenter_phone"));
        click(root, "userCenter_closeButton");
        pageClosed();
        assertTrue(inGameWindow());
    }

    @Test
    public void closingTheVerifyFormBeforeItsReplyEndsNothing() {
        launch();
        login("player02", "secret02", "");
        UniversalSDK.getInstance().showVerifyIdView(loginCallback);
        openPage();
        type(root, "commonVerifyId_realNameEdit", "张三");
        type(root, "commonVerifyId_idCardEdit", "110101199001011234");
        // Passes this class's page controller, so the verify page is destroyed while its request
        // waits on the held executor.
        tapThenLeave(root, "commonVerifyId_button", page);
        // The server still stored the name, and the late reply to the destroyed page raised
        // nothing on a background thread.
        assertEquals("张三", server.users.get("player02").get("real_name"));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void verifiesTheRealName() {
        launch();
        login("player02", "secret02", "");
        UniversalSDK.getInstance().showVerifyIdView(loginCallback);
        openPage();
        type(root, "commonVerifyId_realNameEdit", "Tom Li");
        type(root, "commonVerifyId_idCardEdit", "11010119900101");
        click(root, "commonVerifyId_button");
        // "Tom Li" is refused with notice_realName; the 14-digit number then fails with
        // notice_idcard.
        assertEquals(string("notice_realName"), dialogText());
        type(root, "commonVerifyId_realNameEdit", "张三");
        click(root, "commonVerifyId_button");
        assertEquals(string("notice_idcard"), dialogText());
        // Neither refusal reached the server, since idcard_change has no recorded call.
        assertNull(server.lastParams.get("idcard_change"));

        // The birth year here is 1990, and the server computes the current year minus 1990, which
        // is at least 18, so it sets age_status to 2.
        type(root, "commonVerifyId_idCardEdit", "110101199001011234");
        click(root, "commonVerifyId_button");
        assertEquals("张三", server.users.get("player02").get("real_name"));
        assertEquals("2", CommonStatus.getInstance().getUserInfo().getAge_status());
        assertEquals(user.get("id"), CommonStatus.getInstance().getUserInfo().getId());
        pageClosed();
        // The game's login callback fires after verification, carrying the token the server issued
        // at login.
        assertEquals("login player02 " + user.get("token") + " " + user.get("id"), calls.get(calls.size() - 1));

        openUserCenter();
        click(root, "userCenter_verifyIdButton");
        assertTrue(find(root, "userCenter_verifyId_successLayout").isShown());
        assertFalse(find(root, "userCenter_verifyId_fragment").isShown());
        assertEquals(string("realNameLL") + "张三", text("userCenter_verifyId_realNameText"));
        // The 18-digit number shows only its first four and last four digits, with nine stars
        // between them.
        assertEquals(string("idCardLL") + "1101*********1234", text("userCenter_verifyId_idCardText"));
        click(root, "baseFull_backButton");
        assertTrue(find(root, "userCenter_verifyIdButton").isShown());
    }

    @Test
    public void verifiesTheRealNameInTheUserCenter() {
        launch();
        login("player03", "secret03", "");
        openUserCenter();
        click(root, "userCenter_verifyIdButton");
        type(root, "commonVerifyId_realNameEdit", "李四");
        // Birth year 2015 gives an age under 18, so the server sets age_status to 3.
        type(root, "commonVerifyId_idCardEdit", "110101201501011234");
        click(root, "commonVerifyId_button");
        assertEquals("绑定成功！", confirmDialog());
        assertEquals("3", server.users.get("player03").get("age_status"));
        assertTrue(find(root, "userCenter_verifyIdButton").isShown());
        click(root, "userCenter_verifyIdButton");
        assertEquals(string("idCardLL") + "1101*********1234", text("userCenter_verifyId_idCardText"));
    }

    @Test
    public void bindsAPhone() {
        launch();
        login("player04", "secret04", "");
        openUserCenter();
        click(root, "userCenter_bindButton");
        assertEquals(string("notice_wrongPass"), submit("bindAssociatedVerifyAccount_passEdit", "secret99", "bindAssociatedVerifyAccount_button"));
        // The right password shows no dialog and moves on to the phone step.
        assertNull(submit("bindAssociatedVerifyAccount_passEdit", "secret04", "bindAssociatedVerifyAccount_button"));

        type(root, "bindAssociatedModifyAssociated_associatedEdit", "1390000");
        assertEquals(string("notice_rightPhone"), submit("bindAssociatedModifyAssociated_codeEdit", "123456", "bindAssociatedModifyAssociated_nextButton"));
        type(root, "bindAssociatedModifyAssociated_associatedEdit", "13900000004");
        String code = sendSms("bindAssociatedModifyAssociated_codeEdit", "13900000004");
        // The code request for the new phone carries the type binding.
        assertEquals("binding", server.codeTypes.get("13900000004"));
        assertNull(submit("bindAssociatedModifyAssociated_codeEdit", code, "bindAssociatedModifyAssociated_nextButton"));
        assertEquals(string("userCenter_bindDone") + "13900000004", text("bindAssociated_doneText"));
        assertEquals("13900000004", server.users.get("player04").get("phone"));
        assertEquals(user.get("id"), CommonStatus.getInstance().getUserInfo().getId());

        click(root, "bindAssociated_doneButton");
        assertEquals(string("userCenter_phoneLL") + "13900000004", text("userCenter_phone"));
    }

    @Test
    public void changesThePhone() {
        launch();
        login("player05", "secret05", "13800000005");
        openUserCenter();
        click(root, "userCenter_bindButton");
        assertEquals(string("hasBoundPhone") + "13800000005", text("bindAssociatedVerifyPhone_text"));
        // With a phone already bound, the code row stays hidden until the change button is tapped.
        assertFalse(find(root, "bindAssociatedVerifyPhone_codeEdit").isShown());
        click(root, "bindAssociatedVerifyPhone_changeBindButton");
        assertTrue(find(root, "bindAssociatedVerifyPhone_codeEdit").isShown());
        String code = sendSms("bindAssociatedVerifyPhone_codeEdit", "13800000005");
        // The code request for the old phone carries the type unbind.
        assertEquals("unbind", server.codeTypes.get("13800000005"));
        // Picks a code that must differ from the real one: if the server sent 000000, then 111111
        // is used.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", submit("bindAssociatedVerifyPhone_codeEdit", wrong, "bindAssociatedVerifyPhone_confirmButton"));
        assertNull(submit("bindAssociatedVerifyPhone_codeEdit", code, "bindAssociatedVerifyPhone_confirmButton"));

        type(root, "bindAssociatedModifyAssociated_associatedEdit", "13900000005");
        code = sendSms("bindAssociatedModifyAssociated_codeEdit", "13900000005");
        wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", submit("bindAssociatedModifyAssociated_codeEdit", wrong, "bindAssociatedModifyAssociated_nextButton"));
        assertNull(submit("bindAssociatedModifyAssociated_codeEdit", code, "bindAssociatedModifyAssociated_nextButton"));
        // The change call sends the old phone, while the phone field that the server stores holds
        // the new one.
        assertEquals("13800000005", server.lastParams.get("change").get("old_phone"));
        assertEquals("13900000005", server.users.get("player05").get("phone"));
        assertEquals(string("userCenter_bindDone") + "13900000005", text("bindAssociated_doneText"));
    }
}
