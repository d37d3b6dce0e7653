// Stand-in: the vivo union SDK (sign-in and billing) is not served by any registry here. This plain
// stand-in holds only what the plug-in calls.
// It signs in a local account, takes no money (every order answers unpaid) and logs what it is told.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    /** The answer of every payV2: unpaid. Only test code changes it. */
    private static int sPayResult = -2;

    private static VivoAccountCallback sAccountCallback;

    public static void onPrivacyAgreed(Activity activity) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    /** Signs in a local account with a uid and a token made anew for this sign-in. */
    public static void login(Activity activity) {
        String uid = UUID.randomUUID().toString().replace("-", "");
        String authToken = UUID.randomUUID().toString();
        Log.d(TAG, "login uid=" + uid);
        sAccountCallback.onVivoAccountLogin("vivo_" + uid.substring(0, 8), uid, authToken);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.d(TAG, "payV2 " + payInfo + " -> " + sPayResult);
        callback.onVivoPayResult(sPayResult, new OrderResultInfo(UUID.randomUUID().toString(), payInfo.getCpOrderNo()));
    }

    public static void reportOrderComplete(List<String> transNos, boolean autoComplete) {
        Log.d(TAG, "reportOrderComplete " + transNos + " " + autoComplete);
    }

    public static void reportLoginResult(Activity activity, String code, String msg) {
        Log.d(TAG, "reportLoginResult " + code + " " + msg);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.d(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
