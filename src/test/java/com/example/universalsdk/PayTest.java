/*
 * Covers payments and role reports through UniversalSDK after a password login: the order the
 * server records, the payment page with its pay and close buttons, refused orders, role
 * submission, the answers given without a login, and the analytics lines. payCallback turns every
 * payment answer into an entry in the shared calls list, so each test compares that list. logIn
 * has to run first for the user id and login state to exist; without it, pay and role answer that
 * no user is logged in.
 */
package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class PayTest extends SdkTestSupport {
    /**
     * Every payment outcome lands in calls as "paid" plus the game's order id or "unpaid" plus the
     * message.
     */
    private final UniversalPaymentCallback payCallback = new UniversalPaymentCallback() {
        public void spendSuccess(String orderId) { calls.add("paid " + orderId); }
        public void spendFailed(String msg) { calls.add("unpaid " + msg); }
    };
    private String userId;

    /** Logs a new user in through the login page. */
    private void logIn() {
        // The server-assigned id is kept so order, role and event checks can compare against it.
        userId = server.addUser("player01", "pass123", "").get("id");
        passLogin(loginPage(), "player01", "pass123");
        assertTrue(CommonStatus.getInstance().getHasLogin());
        // The login's own callback entry is dropped, so each test sees only payment and role
        // entries.
        calls.clear();
    }

    private void pay(String orderId) {
        UniversalSDK.getInstance().universalSDKPay(orderId, "gem60", "6", "宝石", "60颗宝石", "r1", "勇者", "s1", "一区", payCallback);
    }

    private void submitRole() {
        UniversalSDK.getInstance().universalSDKSubmitInfo("1", "r1", "勇者", "12", "s1", "一区",
                (code, msg) -> calls.add("role ok"), (code, msg) -> calls.add("role fail " + code));
        settle();
    }

    /**
     * Joins every UMengStandIn log line so one regex or substring can search all events.
     */
    private String events() {
        return String.join("\n", ShadowLog.getLogsForTag("UMengStandIn").stream().map(l -> l.msg).toArray(String[]::new));
    }

    @Test
    public void paymentShowsTheOrderAndReportsTheBillingAnswer() {
        logIn();
        pay("A1");
        UniversalActivity page = openSdkPage();
        // The server numbers orders PO1, PO2 in creation order, separate from the game's own order
        // ids A1, A2.
        Map<String, String> order = server.orders.get("PO1");
        assertEquals(Arrays.asList(userId, "gem60", "6", "A1"),
                Arrays.asList(order.get("user_id"), order.get("product_id"), order.get("price"), order.get("order_id")));
        assertTrue(((TextView) find(page, "payment_item")).getText().toString().contains("gem60"));
        assertTrue(((TextView) find(page, "payment_price")).getText().toString().contains("6"));
        // Paying an order the server still holds as unpaid closes the page and answers with the
        // not-paid message.
        click(page.getWindow().getDecorView(), "payment_payButton");
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList("unpaid 订单未支付"), calls);

        calls.clear();
        pay("A2");
        page = openSdkPage();
        // Marking the order paid before the tap makes the same button succeed, reporting the
        // game's id A2, not the server's PO2.
        server.markPaid("PO2");
        click(page.getWindow().getDecorView(), "payment_payButton");
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList("paid A2"), calls);
        // The lookaheads accept userid and orderid in any order inside the event's braces.
        assertTrue(events().matches("(?s).*__finish_payment \\{(?=[^}]*userid=" + userId + ")(?=[^}]*orderid=PO2).*"));
        // The exchange line carries the price 6 as 6.0 twice and the server's order id.
        assertTrue(events().contains("UMGameAgent.exchange 6.0  6.0 9 PO2"));

        calls.clear();
        pay("A3");
        page = openSdkPage();
        // Closing the payment page counts as cancelling and sends the payment_cancel string.
        click(page.getWindow().getDecorView(), "payment_closeButton");
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList("unpaid " + string("payment_cancel")), calls);
    }

    @Test
    public void aRefusedOrderFailsWithItsMessageAndNoPage() {
        logIn();
        server.refusals.put("spend_add", "商品已下架");
        pay("A1");
        settle();
        assertEquals(Collections.singletonList("unpaid 商品已下架"), calls);
        // A refused spend_add answers with the server's message, and no activity start was
        // recorded, so the payment page never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void roleReportIsHeldForTheUser() {
        logIn();
        submitRole();
        assertEquals(1, server.roles.size());
        Map<String, String> role = server.roles.get(0);
        // The report carries the logged-in user's id beside the role fields passed in.
        assertEquals(Arrays.asList("1", userId, "r1", "勇者", "12", "s1", "一区"), Arrays.asList(role.get("type"), role.get("user_id"),
                role.get("role_id"), role.get("role_name"), role.get("role_level"), role.get("server_id"), role.get("server_name")));
        server.refusals.put("role", "角色信息有误");
        submitRole();
        // After the refusal the list holds both entries; the refusal's message arrives as the
        // callback's code argument.
        assertEquals(Arrays.asList("role ok", "role fail 角色信息有误"), calls);
    }

    @Test
    public void withoutLoginOrAfterLogoutPayAndRoleAnswerNotLoggedIn() {
        // Without a login both pay and role answer locally, and neither reaches the server, as the
        // check below confirms.
        pay("A0");
        submitRole();
        assertEquals(Arrays.asList("unpaid 用户未登录", "role fail 用户未登录"), calls);
        logIn();
        // Logout brings the same answers back.
        UniversalSDK.getInstance().universalSDKLogout();
        pay("A1");
        submitRole();
        assertEquals(Arrays.asList("unpaid 用户未登录", "role fail 用户未登录"), calls);
        assertTrue(server.orders.isEmpty() && server.roles.isEmpty());
        // showFloatView after logout leaves the float hidden.
        UniversalSDK.getInstance().showFloatView();
        assertEquals(View.GONE, CommonStatus.getInstance().getFloatView().getVisibility());
    }

    @Test
    public void loginAndStartPayEventsNameUserAndOrder() {
        logIn();
        assertTrue(events().matches("(?s).*MobclickAgent.onEvent __login \\{userid=" + userId + "\\}.*"));
        pay("A1");
        settle();
        // Starting a payment logs its submit event with user, server order id and amount.
        assertTrue(events().matches("(?s).*__submit_payment \\{(?=[^}]*userid=" + userId + ")(?=[^}]*orderid=PO1)(?=[^}]*amount=6).*"));
    }
}
