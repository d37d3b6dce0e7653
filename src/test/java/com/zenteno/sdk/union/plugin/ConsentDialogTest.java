/*
 * Checks the consent flow that login takes when needShowPrivacy is true; setUp logs in and
 * captures the PermissionTipsDialog that appears. Helpers walk the dialog's view tree to find
 * widgets by class and leading text, read the "tips" value kept in the "isAgree" preferences, and
 * tick-and-confirm. The tests cover confirming without the tick, consent followed by granted or
 * missing permissions, and the two links in the dialog text that open UserAgreement. Login
 * outcomes are read from log lines through Logs.
 */
package com.zenteno.sdk.union.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consent dialog that login shows, and the agreement screens that its links open. */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest {

    /**
     * The permissions requested once consent is given, in the order agree() expects them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private VIVOSDKPlugin plugin;
    private Activity activity;
    /**
     * Captured in setUp; find searches only this dialog's window.
     */
    private Dialog dialog;

    @Before
    public void setUp() {
        plugin = new VIVOSDKPlugin(RuntimeEnvironment.getApplication());
        plugin.setSDKParams("{\"appId\":\"100001\",\"needShowPrivacy\":true,"
                + "\"userUrl\":\"https://localhost/user\",\"privateUrl\":\"https://localhost/private\"}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.login(activity);
        // getLatestDialog gives the last dialog shown, so this works only because login shows the
        // dialog before it returns.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionTipsDialog);
    }

    /**
     * Depth-first, with each parent added before its children, so find returns the first match in
     * tree order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * Matching views are cast to TextView, so type must be a TextView kind such as CheckBox or
     * Button. An empty textStart matches any text, so find(CheckBox.class, "") takes the first
     * checkbox. It throws AssertionError when nothing matches.
     */
    private <T extends View> T find(Class<T> type, String textStart) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View view : views) {
            if (type.isInstance(view) && ((TextView) view).getText().toString().startsWith(textStart)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + textStart);
    }

    private String tips() {
        // "-1" means nothing is stored yet; the tests expect "1" after permissions are granted and
        // "0" after they stay missing.
        return activity.getSharedPreferences("isAgree", Activity.MODE_PRIVATE).getString("tips", "-1");
    }

    private void agree() {
        // The tick must come first; without it, confirm only shows a toast, as
        // confirmWithoutTickOnlyToasts checks.
        find(CheckBox.class, "").setChecked(true);
        find(Button.class, "确定").performClick();
        assertFalse(dialog.isShowing());
        // Confirming both closes the dialog and requests PERMISSIONS on the activity.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void confirmWithoutTickOnlyToasts() {
        find(Button.class, "确定").performClick();
        assertEquals("请先同意用户协议和隐私协议！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Null means no permission request was made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // No "login" line from VivoUnionSDK means sign-in never started.
        assertFalse(Logs.of("VivoUnionSDK").stream().anyMatch(msg -> msg.startsWith("login")));
    }

    @Test
    public void grantedPermissionsStoreConsentAndLogIn() throws Exception {
        agree();
        // Granted only after the request, as a user answering the prompt would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Advances the main looper clock by 1 s, so delayed work posted by the plug-in runs and
        // finds the permissions held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", tips());
        assertTrue(Logs.awaitLogin().startsWith("notifyLoginSuccess"));

        // Clears the logs so awaitLogin sees only the second login's lines.
        ShadowLog.clear();
        plugin.login(activity);
        // Still one dialog: once consent is stored, the second login shows no new consent dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(Logs.awaitLogin().startsWith("notifyLoginSuccess"));
    }

    @Test
    public void missingPermissionsAfterPollsStoreRefusalAndLogIn() throws Exception {
        agree();
        // After 5 s of looper time the refusal is not yet stored; only the extra second below, 6 s
        // in all, stores "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("-1", tips());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", tips());
        assertTrue(Logs.awaitLogin().startsWith("notifyLoginSuccess"));
    }

    /**
     * Span 0 opens the user agreement with type 0 and span 1 opens the privacy policy with type 1.
     * Both links sit in the TextView whose text starts with 我已阅读.
     */
    private UserAgreement openAgreement(int span, int type) {
        Spanned text = (Spanned) find(TextView.class, "我已阅读").getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[span].onClick(null);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
        // start made by its own click.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreement.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        return Robolectric.buildActivity(UserAgreement.class, intent).setup().get();
    }

    private <T extends View> T view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    @Test
    public void linksOpenTheUserAgreementAndThePrivacyPolicy() {
        UserAgreement user = openAgreement(0, 0);
        // The user agreement loads userUrl from setUp into the yy_private_agreement WebView.
        assertEquals("https://localhost/user", shadowOf((WebView) view(user, "yy_private_agreement")).getLastLoadedUrl());
        assertEquals("用户使用协议", user.getTitle());
        assertEquals(View.VISIBLE, view(user, "st_agreementTv").getVisibility());
        assertEquals(View.VISIBLE, view(user, "st_unAccept").getVisibility());
        view(user, "st_unAccept").performClick();
        assertTrue(user.isFinishing());

        UserAgreement privacy = openAgreement(1, 1);
        assertEquals("https://localhost/private", shadowOf((WebView) view(privacy, "yy_private_agreement")).getLastLoadedUrl());
        assertEquals("用户隐私协议", privacy.getTitle());
        // The privacy screen hides the accept text and the refuse button that the user agreement
        // shows.
        assertEquals(View.GONE, view(privacy, "st_agreementTv").getVisibility());
        assertEquals(View.GONE, view(privacy, "st_unAccept").getVisibility());
        view(privacy, "st_read").performClick();
        assertTrue(privacy.isFinishing());
        // Closing both screens leaves the consent dialog up, and no VivoUnionSDK line is logged,
        // so reading the agreements neither signs in nor counts as consent.
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList(), Logs.of("VivoUnionSDK"));
    }
}
