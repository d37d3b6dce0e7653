// Stand-in: the union SDK that loads channel plug-ins (the host program) is not in this repo and no
// registry serves it. This plain stand-in holds what the plug-in calls and what a host hands in.
package com.zenteno.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.zenteno.sdk.union.api.OnExitListener;
import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of a channel plug-in: the host forwards its lifecycle and calls, the plug-in answers
 * through the notify methods.
 */
public abstract class AbsSDKPlugin {

    private static final String TAG = "yysdk";

    private final Context mContext;
    private final List<Activity> mActivities = new ArrayList<>();
    private volatile Activity mCurrentActivity;
    private String mSDKParams;
    private UserInfo mCurrentUser;

    public AbsSDKPlugin(Context context) {
        mContext = context;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        mActivities.add(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        mCurrentActivity = activity;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        mActivities.remove(activity);
                        if (mCurrentActivity == activity) {
                            mCurrentActivity = null;
                        }
                    }
                });
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                    int[] grantResults);

    public abstract void onBackPressed(Activity activity);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract String createPayInfoJson(PayInfo payInfo);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener);

    /** The channel params, a JSON string, as the host hands them in. */
    public void setSDKParams(String sdkParams) {
        mSDKParams = sdkParams;
    }

    public String getSDKParams() {
        return mSDKParams;
    }

    public int getOrientation() {
        return mContext.getResources().getConfiguration().orientation;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void notifyLoginSuccess(UserInfo userInfo) {
        debug("notifyLoginSuccess uid=" + userInfo.getUid());
    }

    public void notifyLoginFailed(String msg) {
        debug("notifyLoginFailed " + msg);
    }

    public void notifyPaySuccess() {
        debug("notifyPaySuccess");
    }

    public void notifyPayCancel() {
        debug("notifyPayCancel");
    }

    public void notifyPayFailed(String msg) {
        debug("notifyPayFailed " + msg);
    }

    /** The union server's token check; this stand-in has no network and checks presence only. */
    public TokenVerifyResponse tokenVerify(Activity activity, String extension, Hashtable<String, Object> params) {
        String uid = (String) params.get("uid");
        String token = (String) params.get("opentoken");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return new TokenVerifyResponse("token verify failed: no uid or token", null);
        }
        return new TokenVerifyResponse("", new UserInfo(uid, (String) params.get("userName"), token));
    }

    public UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return response.user;
    }

    public void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    public void killProcess() {
        Process.killProcess(Process.myPid());
    }

    public void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        killProcess();
    }

    /** The union server's answer to a token check: the verified user, or why it was refused. */
    public static class TokenVerifyResponse {

        private final String respMsg;
        private final UserInfo user;

        TokenVerifyResponse(String respMsg, UserInfo user) {
            this.respMsg = respMsg;
            this.user = user;
        }

        public boolean isSuccess() {
            return user != null;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }

    /** Chains the host's events; the plug-in calls none of its methods. */
    public interface OnEventChainListener {
    }
}
