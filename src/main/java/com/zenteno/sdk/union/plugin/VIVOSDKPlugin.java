/*
 * Adapts the vivo union SDK to the host framework's AbsSDKPlugin contract: login, payment, role
 * reporting and exit are forwarded to VivoUnionSDK, and its callbacks are turned into the base
 * class's notify* calls. login reads the appId, the privacy flag and two URLs from getSDKParams(),
 * registers the account callback, then either shows a one-time permission-tips dialog or calls
 * VivoUnionSDK.login directly. A vivo login hands its credentials to tokenCheck, which verifies
 * them on a background thread and sets the current user. pay depends on the appId and openId
 * stored by that earlier login, and the lifecycle hooks only log.
 */
package com.zenteno.sdk.union.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zenteno.sdk.union.api.OnExitListener;
import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VIVOSDKPlugin extends AbsSDKPlugin {

    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;

    public enum SDKInitState {
        UN_INIT,
        INIT_ING,
        INIT_SUCCESS,
        INIT_FAIL
    }

    private OnEventChainListener mOnLoginEventChainListener;
    private OnExitListener mOnCpExitListener;
    private SharedPreferences mSharedPreferences;
    /**
     * Set from the vivo uid in onVivoAccountLogin and sent as ExtUid in pay, so it holds null
     * until a vivo login callback has arrived.
     */
    public String openId;
    /**
     * Filled by login from the SDK params; pay passes it to the vivo order builder, so login has
     * to run before pay.
     */
    private String appId;
    /**
     * Decides whether login may show the permission-tips dialog; it is false when the
     * "needShowPrivacy" key is absent.
     */
    public boolean needShowPrivacy;
    /**
     * Both cached ids are written by onReportRoleInfo and use an empty string rather than null
     * when the role lacks a value.
     */
    public String mCacheRoleId;
    public String mCacheServerId;
    /**
     * Static, so the two URLs are shared by every instance and read through the static getters;
     * login overwrites them each time it parses the params.
     */
    public static String userUrl;
    public static String privateUrl;
    public static String getUserUrl() {
        return userUrl;
    }

    public static String getPrivateUrl() {
        return privateUrl;
    }
    public VIVOSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        debug("onRequestPermissionsResult");
    }

    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
    }

    @Override
    public void login(Activity activity) {
        debug("login");
        // optString yields "" for missing keys. If the params are not valid JSON, the exception is
        // only logged, the fields keep their earlier values, and login carries on.
        String sdkParamsStr = getSDKParams();
        try {
            JSONObject job = new JSONObject(sdkParamsStr);
            this.appId = job.optString("appId");
            this.needShowPrivacy = job.optBoolean("needShowPrivacy",false);
            userUrl = job.optString("userUrl");
            privateUrl = job.optString("privateUrl");
        }catch (Exception e){
            e.printStackTrace();
            debug("获取参数异常");
        }
        // Privacy consent is reported and the account callback registered before any path below
        // reaches VivoUnionSDK.login, so the login result always has a listener.
        VivoUnionSDK.onPrivacyAgreed(activity);
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String uid, String authToken) {
                debug("onVivoAccountLogin -> userName = " + userName
                                        + ",uid = " + uid);
                // openId is stored before token verification, so pay can use it even if tokenCheck
                // later reports a login failure.
                openId = uid;
                tokenCheck(userName,uid,authToken);
            }

            /**
             * vivo账号退出回调
             */
            @Override
            public void onVivoAccountLogout(int i) {
                debug("onVivoAccountLogout -> i=" + i);
                //重启
                restartApp(activity);
            }

            /**
             * vivo账号取消登录回调
             */
            @Override
            public void onVivoAccountLoginCancel() {
                debug("onVivoAccountLoginCancel");
            }
        });
        mSharedPreferences = activity.getSharedPreferences("isAgree", Activity.MODE_PRIVATE);
        // "tips" holds "-1" (the default) until requestPermission stores "1" for granted or "0"
        // for denied. The dialog appears only while it is still "-1", privateUrl is non-empty and
        // needShowPrivacy is true; after one denial ("0") later logins go straight to
        // VivoUnionSDK.login.
        String isShow = mSharedPreferences.getString("tips","-1");
        debug("isShow = " + isShow + ",url = " + privateUrl);
        if("-1".equals(isShow) && !TextUtils.isEmpty(privateUrl) && needShowPrivacy){
            showDialog(activity);
        } else {
            VivoUnionSDK.login(activity);
        }
    }

    /**
     * Both buttons end in VivoUnionSDK.login; "yes" first goes through the permission request.
     * "No" writes no preference, so the dialog returns on the next login.
     */
    private void showDialog(Activity activity){
        PermissionTipsDialog myDialog = new PermissionTipsDialog(activity,getOrientation());
        myDialog.setYesOnclickListener(new PermissionTipsDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                requestPermission(activity);
            }
        });

        myDialog.setNoOnclickListener(new PermissionTipsDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                VivoUnionSDK.login(activity);
            }
        });
        myDialog.show();
    }

    /**
     * Either outcome records an answer so the dialog is not shown again. commit() writes
     * synchronously, so the value is stored before login starts.
     */
    private void requestPermission(Activity activity){
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
        PermissionUtils.requestPermissions(activity, permissions, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {

                mSharedPreferences = activity.getSharedPreferences("isAgree",Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("tips","1");
                editor.commit();
                VivoUnionSDK.login(activity);
            }
            @Override
            public void onPermissionDenied() {

                mSharedPreferences = activity.getSharedPreferences("isAgree",Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("tips","0");
                editor.commit();
                VivoUnionSDK.login(activity);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
    }

    @Override
    public String createPayInfoJson(PayInfo payInfo) {
        if (payInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("productname", !TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "商品");
                jsonObject.put("productdesc", !TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "商品");
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void pay(final Activity activity,PayInfo payInfo) {
        debug("pay");
        // The server pay data must be a JSON object carrying cpOrderNumber, orderAmount, notifyUrl
        // and Signature; blank data fails at once, and any missing key becomes "" through
        // optString.
        final String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)){
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            JSONObject job = new JSONObject(serverPayData);
            String cpOrderNumber = job.optString("cpOrderNumber");
            String orderAmount = job.optString("orderAmount");
            String notifyUrl = job.optString("notifyUrl");
            String Signature = job.optString("Signature");
            String productName = !TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "商品";
            String productId = !TextUtils.isEmpty(payInfo.getProductId()) ? payInfo.getProductId() : "";
            String serverId = !TextUtils.isEmpty(payInfo.getServerId()) ? payInfo.getServerId() : "";
            String serverName = !TextUtils.isEmpty(payInfo.getServerName()) ? payInfo.getServerName() : "";
            String roleId = !TextUtils.isEmpty(payInfo.getRoleId()) ? payInfo.getRoleId() : "";
            String roleName = !TextUtils.isEmpty(payInfo.getRoleName()) ? payInfo.getRoleName() : "";
            String roleLevel = !TextUtils.isEmpty(payInfo.getRoleLevel()) ? payInfo.getRoleLevel() : "";

            debug("pay openId:"+ openId);
            debug("pay productName:"+ productName);
            debug("pay cpOrderNumber:"+ cpOrderNumber);

            VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                    .setAppId(appId)//appId
                    .setCpOrderNo(cpOrderNumber)//商户订单号
                    .setNotifyUrl(notifyUrl)//cp 服务器回调地址
                    .setOrderAmount(orderAmount)//订单金额
                    .setProductDesc(productName)//商品描述
                    .setProductName(productName)//商品名字
                    .setVivoSignature(Signature)//vivo 加密串
                    .setExtUid(openId)//vivo 登录成功后的 openID
                    .build();
            VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
                    debug("onVivoPayResult: " + orderResultInfo.getTransNo());
                    debug("CpOrderNumber: " + orderResultInfo.getCpOrderNumber() + " i = " + i);
                    // vivo result codes are mapped as follows: 0 is success, -1 is user cancel,
                    // -100 is an unknown state reported as a failure asking to query the order,
                    // and any other code is a plain failure.
                    if (i == 0) {
                        notifyPaySuccess();
                        List<String> list = new ArrayList<>();
                        list.add(orderResultInfo.getTransNo());
                        // The completed order is reported back to vivo by its trans number, as a
                        // one-element list, after the bridge has been told of the success.
                        VivoUnionSDK.reportOrderComplete(list, false);
                    } else if (i == -1) {
                        notifyPayCancel();
                    } else if (i == -100) {
                        notifyPayFailed("未知状态，请查询订单");
                    } else {
                        notifyPayFailed("支付失败");

                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // Invalid JSON or a builder error ends as a pay failure carrying the exception
            // message, or a fixed fallback text when the message is empty.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败.");
        }
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("LdSdkManger.onReportRoleInfo->" + roleInfo.getType());
        } else {
            debug("LdSdkManger.onReportRoleInfo->roleInfo is null");
            return;
        }
        // The cache uses "" for blank values, while reportRoleInfo substitutes its own defaults
        // when it builds the vivo role.
        mCacheRoleId = !TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getRoleId() : "";
        mCacheServerId = !TextUtils.isEmpty(roleInfo.getServerId()) ? roleInfo.getServerId() : "";
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        debug("退出");
        // On confirm every activity is finished before the process is killed; on cancel the game
        // simply continues, with only a log entry.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                debug("退出取消");
            }

            @Override
            public void onExitConfirm() {
                finishAllActivity();
                killProcess();
            }
        });
    }

    /**
     * Verification runs on a new thread so the network call stays off the caller's thread, which
     * means the notifyLogin* callbacks also fire on that thread. vivo receives "0" only when the
     * response reports success; a null response, an unsuccessful response or an exception each
     * report "-1" together with a login failure.
     */
    private void tokenCheck(final String userName,final String uid,final String opentoken){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String,Object> params = new Hashtable<>();
                    params.put("userName",userName);
                    params.put("uid",uid);
                    params.put("opentoken",opentoken);
                    TokenVerifyResponse tresp = tokenVerify(getCurrentActivity(), "", params);
                    if (tresp != null) {
                        if (tresp.isSuccess()) {
                            UserInfo ui = createUsdkUserInfo(tresp);
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);

                            VivoUnionSDK.reportLoginResult(getCurrentActivity(),"0","");
                        } else {
                            notifyLoginFailed(tresp.getRespMsg());
                            VivoUnionSDK.reportLoginResult(getCurrentActivity(),"-1","");
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                        VivoUnionSDK.reportLoginResult(getCurrentActivity(),"-1","");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                    VivoUnionSDK.reportLoginResult(getCurrentActivity(),"-1","");
                }
            }
        }).start();
    }

    private void reportRoleInfo(RoleInfo roleInfo) {
        if(roleInfo == null){
            return;
        }
        // Without a current activity nothing is reported to vivo.
        if(getCurrentActivity() == null){
            return;
        }
        // Blank fields fall back to defaults: ids and level become "1" and the names become fixed
        // labels, so a role with an empty level reaches vivo with level "1".
        String serverId = !TextUtils.isEmpty(roleInfo.getServerId()) ? roleInfo.getServerId() : "1";
        String serverName = !TextUtils.isEmpty(roleInfo.getServerName()) ? roleInfo.getServerName() : "区服";
        String roleId = !TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getRoleId() : "1";
        String roleName = !TextUtils.isEmpty(roleInfo.getRoleName()) ? roleInfo.getRoleName() : "角色";
        String roleLevel = !TextUtils.isEmpty(roleInfo.getRoleLevel()) ? roleInfo.getRoleLevel() : "1";
        String vipLevel=!TextUtils.isEmpty(roleInfo.getRolePower()) ? roleInfo.getRolePower() : "1";
        VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName);
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
    }

    /**
     * Returns false at the first character that Character.isDigit rejects, so "123" gives true and
     * "12a" gives false. An empty string returns true because the loop never runs, and non-ASCII
     * Unicode digits also count as digits.
     */
    public static boolean isPureNumber(String inputStr) {
        for (int i = 0; i < inputStr.length(); i++) {
            char temp = inputStr.charAt(i);
            if (!Character.isDigit(temp)) {
                return false;
            }
        }
        return true;
    }
}
