/*
 * Drives VIVOSDKPlugin against VivoUnionSDK and checks results through log lines and public
 * fields. VivoUnionSDK's private static sPayResult sets the answer to every payV2 call: setUp
 * reads it by reflection and the @After method puts it back, so a test that forces an answer
 * leaves the next test unaffected. The tests cover lifecycle logging, login with a good or refused
 * token or unparsable params, each pay answer, malformed pay data, pay info JSON, role reporting
 * with placeholders, both exit buttons and isPureNumber.
 */
package com.zenteno.sdk.union.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zenteno.sdk.union.api.OnExitListener;
import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin.TokenVerifyResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VIVOSDKPluginTest {

    /**
     * With needShowPrivacy false, login skips the consent dialog.
     */
    private static final String PARAMS = "{\"appId\":\"100001\",\"needShowPrivacy\":false,"
            + "\"userUrl\":\"https://localhost/user\",\"privateUrl\":\"https://localhost/private\"}";
    private static final String SERVER_PAY_DATA = "{\"cpOrderNumber\":\"order-1\",\"orderAmount\":\"600\","
            + "\"notifyUrl\":\"https://localhost/notify\",\"Signature\":\"sign\"}";

    private VIVOSDKPlugin plugin;
    private Activity activity;
    /**
     * The default pay answer, read before any test changes it;
     * payAnswersOtherThanPaidNotifyCancelOrFailure reuses it as the unpaid code.
     */
    private int unpaid;

    @Before
    public void setUp() throws Exception {
        // The field is static, so getInt and setInt take null in place of an instance.
        unpaid = payResult().getInt(null);
        plugin = new VIVOSDKPlugin(RuntimeEnvironment.getApplication());
        plugin.setSDKParams(PARAMS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restorePayAnswer() throws Exception {
        // Without this, a changed static answer could carry into later tests that run in the same
        // class loader.
        payResult().setInt(null, unpaid);
    }

    /** The billing stand-in answers unpaid; only a test makes it answer otherwise. */
    private static Field payResult() throws Exception {
        Field field = VivoUnionSDK.class.getDeclaredField("sPayResult");
        // Needed because sPayResult is private.
        field.setAccessible(true);
        return field;
    }

    @Test
    public void lifecycleCallsAreLogged() {
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onUSDKInit();
        plugin.onCreate(activity);
        plugin.onStart(activity);
        plugin.onRestart(activity);
        plugin.onResume(activity);
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.onDestroy(activity);
        plugin.onNewIntent(activity, new Intent());
        plugin.onActivityResult(activity, 1, 0, null);
        plugin.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        plugin.onBackPressed(activity);
        plugin.logout(activity);
        // The list must match exactly, in order: each call logs its own name under "yysdk", and
        // none of these calls logs anything else there.
        assertEquals(Arrays.asList("onApplicationCreate", "onUSDKInit", "onCreate", "onStart", "onRestart",
                "onResume", "onPause", "onStop", "onDestroy", "onNewIntent", "onActivityResult",
                "onRequestPermissionsResult", "onBackPressed", "logout"), Logs.of("yysdk"));
    }

    @Test
    public void loginVerifiesTheTokenAndNotifiesTheUser() throws Exception {
        plugin.login(activity);
        String notified = Logs.awaitLogin();
        // openId holds the uid that sign-in handed back, so the notification carries the signed-in
        // user.
        assertEquals("notifyLoginSuccess uid=" + plugin.openId, notified);
        // Code 0 and an empty message; the trailing space comes from the code and message joined
        // by a space.
        assertTrue(Logs.of("VivoUnionSDK").contains("reportLoginResult 0 "));
        assertEquals("https://localhost/user", VIVOSDKPlugin.getUserUrl());
        assertEquals("https://localhost/private", VIVOSDKPlugin.getPrivateUrl());
    }

    @Test
    public void refusedTokenNotifiesFailure() throws Exception {
        String[] refusal = new String[1];
        // Blanks opentoken before the real tokenVerify runs, so verification is refused. The
        // refusal message is captured so the notification can be checked word for word.
        plugin = new VIVOSDKPlugin(RuntimeEnvironment.getApplication()) {
            @Override
            public TokenVerifyResponse tokenVerify(Activity activity, String extension,
                                                   Hashtable<String, Object> params) {
                params.put("opentoken", "");
                TokenVerifyResponse response = super.tokenVerify(activity, extension, params);
                refusal[0] = response.getRespMsg();
                return response;
            }
        };
        plugin.setSDKParams(PARAMS);
        plugin.login(activity);
        String notified = Logs.awaitLogin();
        assertEquals("notifyLoginFailed " + refusal[0], notified);
        // A refused token is reported with code -1.
        assertTrue(Logs.of("VivoUnionSDK").contains("reportLoginResult -1 "));
    }

    @Test
    public void unparsableParamsStillLogIn() throws Exception {
        // Unparsable params are logged as an error but do not block login.
        plugin.setSDKParams("not json");
        plugin.login(activity);
        assertTrue(Logs.awaitLogin().startsWith("notifyLoginSuccess"));
        assertTrue(Logs.of("yysdk").contains("获取参数异常"));
    }

    private PayInfo payInfo(String serverPayData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setProductName("60 gems");
        payInfo.setServerPayData(serverPayData);
        return payInfo;
    }

    @Test
    public void paidOrderNotifiesSuccessAndReportsTheOrder() throws Exception {
        // 0 is the paid answer.
        payResult().setInt(null, 0);
        plugin.pay(activity, payInfo(SERVER_PAY_DATA));
        // transNo is the random id from OrderResultInfo; the plug-in logs it after
        // "onVivoPayResult: ", and it must be the one passed on to reportOrderComplete.
        String transNo = Logs.of("yysdk").stream().filter(msg -> msg.startsWith("onVivoPayResult: "))
                .findFirst().get().substring("onVivoPayResult: ".length());
        assertTrue(Logs.of("yysdk").contains("CpOrderNumber: order-1 i = 0"));
        assertTrue(Logs.of("yysdk").contains("notifyPaySuccess"));
        // The list prints in brackets, and autoComplete is false.
        assertTrue(Logs.of("VivoUnionSDK").contains("reportOrderComplete [" + transNo + "] false"));
    }

    @Test
    public void payAnswersOtherThanPaidNotifyCancelOrFailure() throws Exception {
        // Codes map to cancel (-1), unknown state (-100) and failure (unpaid). The log is shared
        // across the loop, so the messages must differ for each contains check to prove its own
        // case.
        int[] codes = {-1, -100, unpaid};
        String[] notified = {"notifyPayCancel", "notifyPayFailed 未知状态，请查询订单", "notifyPayFailed 支付失败"};
        for (int i = 0; i < codes.length; i++) {
            payResult().setInt(null, codes[i]);
            plugin.pay(activity, payInfo(SERVER_PAY_DATA));
            assertTrue(notified[i], Logs.of("yysdk").contains(notified[i]));
        }
        assertFalse(Logs.of("yysdk").contains("notifyPaySuccess"));
        assertFalse(Logs.of("VivoUnionSDK").stream().anyMatch(msg -> msg.startsWith("reportOrderComplete")));
    }

    @Test
    public void badServerPayDataFailsBeforePaying() {
        // Cut-off JSON. The expected message is taken from org.json itself, so the check does not
        // depend on its exact wording.
        String malformed = "{\"cpOrderNumber\":";
        String message = null;
        try {
            new JSONObject(malformed);
        } catch (JSONException e) {
            message = e.getMessage();
        }
        // An empty string is treated as missing data and gives "server pay data is null".
        plugin.pay(activity, payInfo(""));
        plugin.pay(activity, payInfo(malformed));
        assertTrue(Logs.of("yysdk").contains("notifyPayFailed server pay data is null"));
        assertTrue(Logs.of("yysdk").contains("notifyPayFailed " + message));
        // No payV2 line means both failures happen before VivoUnionSDK is called.
        assertFalse(Logs.of("VivoUnionSDK").stream().anyMatch(msg -> msg.startsWith("payV2")));
    }

    @Test
    public void payInfoJsonNamesTheProduct() throws Exception {
        // Null server pay data still gives JSON; both product fields come from the product name.
        JSONObject json = new JSONObject(plugin.createPayInfoJson(payInfo(null)));
        assertEquals("60 gems", json.getString("productname"));
        assertEquals("60 gems", json.getString("productdesc"));
        // With no product name, both fields fall back to one fixed word.
        json = new JSONObject(plugin.createPayInfoJson(new PayInfo()));
        assertEquals("商品", json.getString("productname"));
        assertEquals("商品", json.getString("productdesc"));
        // A null PayInfo gives null, not an exception.
        assertNull(plugin.createPayInfoJson(null));
    }

    @Test
    public void roleIsCachedAndReported() {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId("42");
        roleInfo.setRoleName("Knight");
        roleInfo.setRoleLevel("7");
        roleInfo.setServerId("3");
        roleInfo.setServerName("S3");
        plugin.onReportRoleInfo(roleInfo);
        // The raw ids are cached as given.
        assertEquals("42", plugin.mCacheRoleId);
        assertEquals("3", plugin.mCacheServerId);
        assertEquals(Arrays.asList("reportRoleInfo roleId=42,roleLevel=7,roleName=Knight,serverId=3,serverName=S3"),
                Logs.of("VivoUnionSDK"));
    }

    @Test
    public void emptyRoleFieldsGetPlaceholders() {
        // With nothing set, the cached ids are empty strings, while the report sends fixed
        // placeholder values for all five fields.
        plugin.onReportRoleInfo(new RoleInfo());
        assertEquals("", plugin.mCacheRoleId);
        assertEquals("", plugin.mCacheServerId);
        assertEquals(Arrays.asList("reportRoleInfo roleId=1,roleLevel=1,roleName=角色,serverId=1,serverName=区服"),
                Logs.of("VivoUnionSDK"));
    }

    @Test
    public void roleIsNotReportedWithoutCurrentActivityOrRole() {
        plugin.onReportRoleInfo(null);
        assertTrue(Logs.of("yysdk").contains("LdSdkManger.onReportRoleInfo->roleInfo is null"));
        // A null role is only logged; nothing is cached or reported.
        assertNull(plugin.mCacheRoleId);

        // Built after the activity is set up, this plug-in caches the id but passes no report to
        // VivoUnionSDK, unlike setUp's plug-in, which is built before the activity. The empty log
        // also shows the null report above sent nothing.
        VIVOSDKPlugin withoutActivity = new VIVOSDKPlugin(RuntimeEnvironment.getApplication());
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId("42");
        withoutActivity.onReportRoleInfo(roleInfo);
        assertEquals("42", withoutActivity.mCacheRoleId);
        assertTrue(Logs.of("VivoUnionSDK").isEmpty());
    }

    private void exitAndPress(int button) {
        plugin.exit(activity, new RoleInfo(), new OnExitListener() {
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the main-looper work that the button click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitConfirmFinishesActivitiesAndKillsTheProcess() {
        exitAndPress(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Robolectric records Process.killProcess in ShadowProcess without ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitCancelOnlyLogs() {
        exitAndPress(AlertDialog.BUTTON_NEGATIVE);
        // Cancel only logs: the activity keeps running and the process is not killed.
        assertTrue(Logs.of("yysdk").contains("退出取消"));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pureNumberIsDigitsOnly() {
        assertTrue(VIVOSDKPlugin.isPureNumber("2024"));
        // An empty string counts as a pure number.
        assertTrue(VIVOSDKPlugin.isPureNumber(""));
        assertFalse(VIVOSDKPlugin.isPureNumber("12a"));
    }
}
