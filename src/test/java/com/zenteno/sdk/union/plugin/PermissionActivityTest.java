/*
 * Tests PermissionActivity alone. When all of PERMISSIONS are held, it broadcasts the package name
 * plus "_getPermissionGranted" and finishes. Otherwise it requests them with request code 1. On a
 * denial where the system still offers a rationale, it shows a toast and asks again for the denied
 * permissions. On a denial with no rationale, it finishes with no broadcast. answer() feeds the
 * system's reply through the same dispatch path Android uses.
 */
package com.zenteno.sdk.union.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * The action string in broadcast() is this application's package name followed by
     * _getPermissionGranted, the same action that HostExample builds.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    private boolean broadcast() {
        List<Intent> intents = shadowOf(application).getBroadcastIntents();
        return intents.stream().anyMatch(intent ->
                "com.zenteno.sdk.union.plugin_getPermissionGranted".equals(intent.getAction()));
    }

    @Test
    public void heldPermissionsAreBroadcastAndTheScreenCloses() {
        // Granted before the activity is built, so the check made during setup finds everything
        // held and never requests.
        shadowOf(application).grantPermissions(PermissionActivity.PERMISSIONS);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(broadcast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionsAreRequestedAndADenialAsksAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionActivity.PERMISSIONS, request.requestedPermissions);
        // answer() sends request code 1, so it only reaches the activity's handler because the
        // activity uses that code.
        assertEquals(1, request.requestCode);

        // Sets the system state seen when the answer arrives: phone state now held, and a
        // rationale available for reading storage.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Results are in the same order as the requested names: both storage permissions denied,
        // phone state granted.
        answer(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少读取手机SD卡或读取手机状态的权限"));
        // The new request lists only the two denied permissions and leaves out the granted one.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(broadcast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDenialForGoodClosesTheScreenWithoutAskingAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        answer(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        // The same request object means no new request was made after the denial.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertFalse(broadcast());
        assertTrue(activity.isFinishing());
    }

    /** The system's answer to the last request, delivered as Android delivers it. */
    private static void answer(Activity activity, int... results) {
        // Takes the names from the last request, so each result lines up with its permission by
        // index.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // "@android:requestPermissions:" is the key Activity uses to route a reply to
        // onRequestPermissionsResult; code 1 matches the activity's request.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, answer);
    }
}
