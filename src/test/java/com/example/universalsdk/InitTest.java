/*
 * Checks SDK start-up against the test server: the init callback, the parameters sent with the
 * update request, a refused game switch, optional and forced update prompts, the exit dialog and
 * the analytics pre-init. Results come from the calls list the game callbacks fill, from the
 * server's record of requests and their parameters, and from log lines under the UMengStandIn tag.
 */
package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.YouMengSDK.YouMengSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

public class InitTest extends SdkTestSupport {
    @Test
    public void initialisesWithTheGameParameters() {
        initSdk();
        // A single "init ok" means init finished with no update prompt in the way.
        assertEquals(Collections.singletonList("init ok"), calls);
        // The update request carries the values the game gave at start-up, together with the SDK
        // version.
        Map<String, String> sent = server.lastParams.get("update");
        assertEquals("7", sent.get("promote_id"));
        assertEquals("app-1", sent.get("game_appid"));
        assertEquals("game", sent.get("game_name"));
        assertEquals("1.0.0", sent.get("version"));
        // Only that a sign was added is checked, not its value.
        assertNotNull(sent.get("sign"));
        assertNotNull(CommonStatus.getInstance().getHttpBitmap());
        // The float view exists after init but stays hidden.
        assertEquals(View.GONE, CommonStatus.getInstance().getFloatView().getVisibility());
    }

    @Test
    public void aRefusedGameSwitchFailsInit() {
        server.refusals.put("game_switch", "游戏已关闭");
        initSdk();
        // The server's refusal message is passed on in the init failure callback.
        assertEquals(Collections.singletonList("init fail 游戏已关闭"), calls);
    }

    @Test
    public void anOptionalUpdateCanBeCancelled() {
        // Any code other than 0 or 1 is an optional update; the test uses 2.
        server.switches.put("update_code", "2");
        server.switches.put("update_title", "新版本");
        server.switches.put("update_content", "修复问题");
        initSdk();
        // Init does not report success while the prompt waits; "init ok" arrives only after cancel
        // closes the page.
        assertTrue(calls.isEmpty());
        UniversalActivity page = openSdkPage();
        assertEquals("新版本", ((TextView) find(page, "update_title")).getText().toString());
        assertEquals("修复问题", ((TextView) find(page, "update_content")).getText().toString());
        click(page.getWindow().getDecorView(), "update_cancelButton");
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList("init ok"), calls);
    }

    @Test
    public void aForcedUpdateHasNoWayPast() {
        server.switches.put("update_code", "1");
        initSdk();
        UniversalActivity page = openSdkPage();
        // A forced update (code 1) leaves no cancel button.
        assertEquals(View.GONE, find(page, "update_cancelButton").getVisibility());
        // Back press only raises the exit dialog; the page stays open and init never reports.
        page.onBackPressed();
        settle();
        assertEquals("确定退出应用吗？", dialogText());
        assertFalse(page.isFinishing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void exitDialogShowsAndCancels() {
        initSdk();
        UniversalSDK.getInstance().universalSDKExitApp(game);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出应用吗？", ((TextView) dialog.findViewById(id("notifyContentView"))).getText().toString());
        assertNotNull(dialog.findViewById(id("notifyExitButton")));
        // The notifyExitGame tap closes the dialog while the SDK stays up.
        dialog.findViewById(id("notifyExitGame")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void analyticsPreInitNeedsAnAppKey() {
        // Runs without initSdk: pre-init on its own must log both a preInit and an init line
        // carrying the app key.
        UniversalSDK.getInstance().universalSDKYouMengPreInit(game);
        settle();
        assertTrue(ShadowLog.getLogsForTag("UMengStandIn").stream().anyMatch(l -> l.msg.equals("UMConfigure.preInit test-app-key default")));
        assertTrue(ShadowLog.getLogsForTag("UMengStandIn").stream().anyMatch(l -> l.msg.startsWith("UMConfigure.init test-app-key")));
        ShadowLog.clear();
        String key = YouMengSDK.appKey;
        // appKey is static, so it is blanked only inside try and put back in finally, keeping
        // later tests unaffected; with it blank, pre-init must log nothing.
        YouMengSDK.appKey = "";
        try {
            UniversalSDK.getInstance().universalSDKYouMengPreInit(game);
            settle();
            assertTrue(ShadowLog.getLogsForTag("UMengStandIn").isEmpty());
        } finally {
            YouMengSDK.appKey = key;
        }
    }

}
