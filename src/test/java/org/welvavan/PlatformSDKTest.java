/*
 * Robolectric tests for PlatformSDK, driven the way the script drives it. The script helper sends
 * a platform message through Dispatcher.getInfo and runs the main looper. lastToScript reads the
 * newest message sent back through ShadowDispatcher. The tests check login, logout and
 * account-switch replies, and the role data reported to User, including the creation time. They
 * also check the orders handed to Payment, the two exit paths, and the Bugly user id and data. A
 * message with missing keys must change nothing in the SDK.
 */
package org.welvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cysc_base.Cysc;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.tencent.bugly.crashreport.CrashReport;

import org.brisarex.Dispatcher;
import org.cocos2dx.engine.ScriptHost;
import org.cocos2dx.engine.ShadowDispatcher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    /**
     * Role fields shared by the role tests; each caller puts its own comma and roleLevel in front.
     */
    private static final String ROLE = "\"roleId\":\"1001\",\"roleName\":\"剑客\",\"serverId\":\"7\","
            + "\"serverName\":\"七区\",\"balance\":\"30\",\"vip\":\"2\",\"partyName\":\"\",\"roleLevelMTime\":\"0\"";
    private Cysc activity;

    @Before
    public void start() throws Exception {
        activity = ScriptHost.start().get();
    }

    /** Calls PlatformSDK as the script does and lets the main looper run what it posts. */
    private static void script(String functionType, String fields) {
        // Only function_type and the given fields go in; message_type is always platform.
        Dispatcher.getInfo("{\"message_type\":\"platform\",\"function_type\":\"" + functionType + "\"" + fields + "}");
        // PlatformSDK may post its work, so the looper runs before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject lastToScript() throws Exception {
        // Parses the newest message the script would receive.
        return new JSONObject(ShadowDispatcher.messages.get(ShadowDispatcher.messages.size() - 1));
    }

    private static void assertLoginSuccess(JSONObject sent) {
        assertEquals("platform", sent.optString("message_type"));
        assertEquals("login", sent.optString("funcType"));
        // Defaults to -1 so a missing error_code fails rather than reading as 0.
        assertEquals(0, sent.optInt("error_code", -1));
        assertEquals(Extend.CHANNEL_TYPE, sent.optInt("channelId"));
        assertEquals("quick", sent.optString("platform"));
        // Only checks that a token is present; its value is not checked.
        assertFalse(sent.optString("token").isEmpty());
    }

    @Test
    public void loginSendsUserAndToken() throws Exception {
        script("login", "");

        // A login sends exactly one message.
        assertEquals(1, ShadowDispatcher.messages.size());
        assertLoginSuccess(lastToScript());
        assertFalse(lastToScript().optString("userId").isEmpty());
    }

    @Test
    public void loginCancelAndFailureSendTheirErrorCodes() throws Exception {
        // A cancelled login gives error_code 1, and a failed one gives 2 and no userId.
        User.getInstance().cancelNextLogin();
        script("login", "");
        assertEquals("login", lastToScript().optString("funcType"));
        assertEquals(1, lastToScript().optInt("error_code"));

        User.getInstance().failNextLogin();
        script("login", "");
        assertEquals(2, lastToScript().optInt("error_code"));
        assertFalse(lastToScript().has("userId"));
    }

    @Test
    public void logoutSendsTab() throws Exception {
        script("login_out", "");

        // Logout answers with funcType tab and error_code 1, not with a login message.
        assertEquals("tab", lastToScript().optString("funcType"));
        assertEquals(1, lastToScript().optInt("error_code"));
    }

    @Test
    public void accountSwitchSendsTheLoginPayload() throws Exception {
        // The switch comes from the SDK side without any script message and produces a full login
        // reply with the new user's id.
        User.getInstance().switchAccount("second");

        assertLoginSuccess(lastToScript());
        assertEquals("quick_second", lastToScript().optString("userId"));
    }

    @Test
    public void roleReportsReachTheSdk() throws Exception {
        // create_role fills the SDK's role info and marks the role as newly created.
        script("create_role", ",\"roleLevel\":\"1\"," + ROLE);
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertEquals("1001", role.getGameRoleID());
        assertTrue(User.getInstance().isRoleCreated());

        // level_up updates the level and clears the newly created mark.
        script("level_up", ",\"roleLevel\":\"2\"," + ROLE);
        assertEquals("2", User.getInstance().getGameRoleInfo().getGameUserLevel());
        assertFalse(User.getInstance().isRoleCreated());

        // The creation time is checked in seconds, between the clock readings taken before and
        // after.
        long before = System.currentTimeMillis() / 1000;
        script("enter_game", ",\"roleLevel\":\"2\"," + ROLE);
        String created = User.getInstance().getGameRoleInfo().getRoleCreateTime();
        assertTrue(Long.parseLong(created) >= before && Long.parseLong(created) <= System.currentTimeMillis() / 1000);
        assertFalse(User.getInstance().isRoleCreated());
        assertEquals("7", User.getInstance().getGameRoleInfo().getServerID());

        // A second enter_game keeps the first creation time rather than fetching a new one.
        script("enter_game", ",\"roleLevel\":\"3\"," + ROLE);
        assertEquals(created, User.getInstance().getGameRoleInfo().getRoleCreateTime());
    }

    @Test
    public void enterGameFallsBackToNowWhenTheServerIsDown() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Opens a free port and closes it at once, so nothing listens on the port put into
        // http.proxyPort.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // With the request failing, the creation time is checked only against millisecond
            // clock readings taken around the call.
            long before = System.currentTimeMillis();
            script("enter_game", ",\"roleLevel\":\"2\"," + ROLE);
            long created = Long.parseLong(User.getInstance().getGameRoleInfo().getRoleCreateTime());
            assertTrue(created >= before && created <= System.currentTimeMillis());
        } finally {
            // Restores the proxy setting so later tests are unaffected.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void payAndChargeHandTheOrderToTheSdk() throws Exception {
        // A role must exist first; both orders are checked against this same object.
        script("create_role", ",\"roleLevel\":\"1\"," + ROLE);
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        // pay and charge must build the same order.
        for (String functionType : new String[] {"pay", "charge"}) {
            String item = "60元宝 " + functionType;
            script(functionType, ",\"product_name\":\"" + item + "\",\"product_id\":\"gold_60\","
                    + "\"amount\":\"600\",\"count\":\"2\",\"extra\":\"role=1001\"");

            OrderInfo order = Payment.getInstance().getLastOrder();
            assertEquals(item, order.getGoodsName());
            assertEquals("gold_60", order.getGoodsID());
            // The amount "600" arrives as 6.0, so the script's value is divided by 100.
            assertEquals(6.0, order.getAmount(), 0);
            assertEquals(2, order.getCount());
            assertEquals("role=1001", order.getExtrasParams());
            // The game's order id is a string of at least 11 digits.
            assertTrue(order.getCpOrderID(), order.getCpOrderID().matches("\\d{11,}"));
            assertSame(role, Payment.getInstance().getLastRole());
        }
        // Unpaid: the SDK answers failure, which reaches the script as nothing.
        assertTrue(ShadowDispatcher.messages.isEmpty());
    }

    @Test
    public void quitShowsTheLocalDialogWhoseCancelKeepsTheGame() {
        // Without a channel exit dialog, quit shows the local dialog titled 退出.
        script("quit", "");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        // Pressing the negative button closes the dialog and the game keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quitLeavesExitToTheChannelWhenItShowsItsOwnDialog() {
        final boolean[] exited = {false};
        // The game's own exit notifier would end the JVM with System.exit.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                exited[0] = true;
            }

            public void onFailed(String code, String message) {
            }
        });
        // The channel now shows its own exit dialog, so PlatformSDK must not show the local one.
        QuickSDK.getInstance().setShowExitDialog(true);
        try {
            script("quit", "");
        } finally {
            // Reset in finally so later tests see the local-dialog path again.
            QuickSDK.getInstance().setShowExitDialog(false);
        }

        // The channel path ends in the notifier's onSuccess, and no local dialog was created.
        assertTrue(exited[0]);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void crashUidAndInfoReachBugly() {
        // crash_uid sets Bugly's user id; crash_info stores a key/value pair of user data.
        script("crash_uid", ",\"uid\":\"u-42\"");
        script("crash_info", ",\"key\":\"stage\",\"value\":\"battle\"");

        assertEquals("u-42", CrashReport.getUserId());
        assertEquals("battle", CrashReport.getUserData(activity, "stage"));
    }

    @Test
    public void missingKeyIsCaughtAndNothingReachesTheSdk() {
        script("create_role", ",\"roleLevel\":\"1\"," + ROLE);
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        OrderInfo order = Payment.getInstance().getLastOrder();

        // level_up lacks most role fields and pay lacks product_id; each call must fail inside
        // PlatformSDK without reaching the SDK.
        script("level_up", ",\"roleLevel\":\"2\",\"roleId\":\"1001\"");
        script("pay", ",\"product_name\":\"x\",\"amount\":\"600\",\"count\":\"1\",\"extra\":\"\"");

        // The SDK still holds the same role and order objects as before the two bad calls.
        assertSame(role, User.getInstance().getGameRoleInfo());
        assertSame(order, Payment.getInstance().getLastOrder());
        assertNotNull(role);
    }
}
