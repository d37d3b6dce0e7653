// An example host: plays the union SDK's part for VIVOSDKPlugin under Robolectric, which stands in for
// Android here. It is no test: the plain test run leaves it out. Run it with
//   mvn test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
package com.zenteno.sdk.union.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenteno.sdk.union.api.OnExitListener;
import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;
import com.zenteno.sdk.union.plugin.PermissionActivity;
import com.zenteno.sdk.union.plugin.VIVOSDKPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Echoes every android.util.Log call to the console, so host: lines print interleaved with
        // the plug-in's and VivoUnionSDK's own lines; ShadowLog still records them for the login
        // wait below.
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        VIVOSDKPlugin plugin = new VIVOSDKPlugin(application);
        // With needShowPrivacy false, login goes straight to sign-in with no consent dialog;
        // ConsentDialogTest sets it true to get the dialog. userUrl and privateUrl are the pages
        // the agreement screens load.
        plugin.setSDKParams("{\"appId\":\"100001\",\"needShowPrivacy\":false,"
                + "\"userUrl\":\"https://localhost/user.html\",\"privateUrl\":\"https://localhost/private.html\"}");
        plugin.onApplicationCreate(application);
        plugin.onUSDKInit();

        // At launch the game asks for its permissions and waits for the broadcast.
        String granted = application.getPackageName() + "_getPermissionGranted";
        // Registered before PermissionActivity is built, because that activity sends this
        // broadcast as soon as it finds the permissions held; a receiver registered later would
        // miss it.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("host: broadcast " + intent.getAction());
            }
        }, new IntentFilter(granted), Context.RECEIVER_NOT_EXPORTED);
        // setup() runs create, start and resume; with nothing granted yet, PermissionActivity
        // requests its permissions during these steps.
        ActivityController<PermissionActivity> permissions = Robolectric.buildActivity(PermissionActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions.get()).getLastRequestedPermission();
        // Grants the permissions before the result is dispatched, so any check the activity makes
        // while handling the result finds them held.
        shadowOf(application).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Names and results go in the extras that Activity reads when it dispatches a permission
        // answer. The "@android:requestPermissions:" key routes it to onRequestPermissionsResult,
        // as on a device.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(permissions.get()).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
        // Runs the main-looper work that the result posted, including delivery of the broadcast to
        // the receiver above.
        shadowOf(Looper.getMainLooper()).idle();
        // Closes the permission screen before the game's own activity starts, in the order a
        // device would.
        permissions.pause().stop().destroy();

        // A plain Activity plays the game's screen; the plug-in gets the usual create, start and
        // resume calls for it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
        plugin.onStart(activity);
        plugin.onResume(activity);

        plugin.login(activity);
        // The token check runs on a thread of its own; its last step reports the login result.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("VivoUnionSDK").stream()
                .noneMatch(log -> log.msg.startsWith("reportLoginResult")); i++) {
            // At most 100 polls of 50 ms, about 5 s. If the report never appears, the example goes
            // on anyway.
            Thread.sleep(50);
        }

        PayInfo payInfo = new PayInfo();
        payInfo.setProductName("60 gems");
        // pay reads these four fields. VivoUnionSDK answers unpaid unless sPayResult is changed,
        // so this order ends in notifyPayFailed.
        payInfo.setServerPayData("{\"cpOrderNumber\":\"order-1\",\"orderAmount\":\"600\","
                + "\"notifyUrl\":\"https://localhost/notify\",\"Signature\":\"signature\"}");
        plugin.pay(activity, payInfo);
        // productname and productdesc in this JSON both come from the product name set above.
        System.out.println("host: pay info json " + plugin.createPayInfoJson(payInfo));

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId("42");
        roleInfo.setRoleName("Knight");
        roleInfo.setRoleLevel("7");
        roleInfo.setServerId("3");
        roleInfo.setServerName("S3");
        plugin.onReportRoleInfo(roleInfo);

        plugin.exit(activity, roleInfo, new OnExitListener() {
        });
        // VivoUnionSDK.exit shows an AlertDialog whose positive button calls onExitConfirm.
        // Robolectric records the process kill that follows but does not stop the JVM, so the line
        // below still runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Prints true once the confirm has finished the activity.
        System.out.println("host: exit confirmed, game activity finishing=" + activity.isFinishing());
    }
}
