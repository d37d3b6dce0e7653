/*
 * Requests runtime permissions from any activity and, instead of waiting for the result callback,
 * rechecks the permission state once a second on the main thread. This continues until all
 * permissions are held or the checks run out. The state is class-wide: mIsPermissionWatting blocks
 * new requests while checks run, and mWattingCounter counts the checks; both are reset when
 * checking ends. The outcome reaches the caller through OnPermissionListener.
 */
package com.zenteno.sdk.union.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static interface OnPermissionListener {
        void onPermissionGranted();
        void onPermissionDenied();
    }

    /**
     * Number of checks before giving up. With 5, checks run about 1 to 5 seconds after the
     * request; if the fifth still fails, the next message lifts the counter to 6 and reports
     * denial near 6 seconds.
     */
    private static int mMaxWattingCounter = 5;
    private static int mWattingCounter = 0;

    private static boolean mIsPermissionWatting = false;

    public synchronized static void requestPermissions(final Activity activity,
                                                       final String[] permissions,
                                                       final OnPermissionListener listener) {
        // While an earlier request is still being checked, the call returns at once and this
        // listener is never called.
        if (mIsPermissionWatting) {
            return;
        }

        mIsPermissionWatting = true;
        // Only missing permissions are requested, but the full array goes to the handler, so each
        // check covers all of them.
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions.size() > 0) {
            Log.i("yysdk", "--requestPermissions");
            ActivityCompat.requestPermissions(activity,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);

            // The first check comes one second after the request.
            Handler handler = new MyHandler(activity, permissions, listener);
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mIsPermissionWatting = false;
            mWattingCounter = 0;
            if (listener != null) {
                Log.i("yysdk", "--permissions ard Granted!");
                listener.onPermissionGranted();
            }
        }
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissionList = new ArrayList<String>();

        for (String permission : permissions) {

            // A permission counts as denied only when the check returns PERMISSION_DENIED.
            boolean hasPermission = ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;

            if (!hasPermission) {
                deniedPermissionList.add(permission);
            }
        }
        return deniedPermissionList;
    }

    private static class MyHandler extends Handler {
        Context context;
        String[] permissions;
        OnPermissionListener listener;

        MyHandler(Context context, String[] permissions, OnPermissionListener listener) {
            // The main looper runs every check on the UI thread, whatever thread made the request;
            // the application context is kept rather than the activity.
            super(Looper.getMainLooper());
            this.context = context.getApplicationContext();
            this.permissions = permissions;
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    mWattingCounter++;
                    if (mWattingCounter <= mMaxWattingCounter) {
                        Log.i("yysdk","--checking permission...mWattingCounter=" + mWattingCounter);
                        List<String> newPerms = getDeniedPermissions(context, permissions);
                        if (newPerms.size() > 0) {
                            mIsPermissionWatting = true;
                            // Still missing, so the next check is scheduled one second later.
                            sendEmptyMessageDelayed(0, 1000);
                        } else {
                            Log.i("yysdk","--check permission success!");
                            mIsPermissionWatting = false;
                            mWattingCounter = 0;
                            listener.onPermissionGranted();
                        }
                    } else {
                        Log.i("yysdk", "--check permission timeout...");
                        mIsPermissionWatting = false;
                        mWattingCounter = 0;
                        listener.onPermissionDenied();
                    }
                    break;
                default:
                    // Any other message code ends checking without calling the listener.
                    mIsPermissionWatting = false;
                    mWattingCounter = 0;
                    break;
            }
        }
    }
}
