/*
 * Asks the user at run time for the storage and phone-state permissions, then announces success
 * with a broadcast. onCreate calls request, which asks the system only for the permissions not yet
 * held. The system answers in onRequestPermissionsResult. Once all are held,
 * onAllPermissionsGranted sends a broadcast whose action is the package name plus a fixed suffix,
 * then closes the activity. The static helpers need only a Context.
 */
package com.zenteno.sdk.union.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity  implements ActivityCompat.OnRequestPermissionsResultCallback  {

    /**
     * Checked in this order on each launch; only entries not yet granted go into the request.
     */
    public static String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};


    /**
     * Tags the request made in request, so onRequestPermissionsResult can tell its answer apart
     * from others.
     */
    private static int REQUEST_CODE  = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //申请权限
        request();

    }

    private void request() {

        // When every permission is already held, the list is empty, and the activity skips the
        // system prompt, broadcasts and finishes at once.
        List<String> list = getNotGrantedPermissions(this, PERMISSIONS);
        if(list.size()>0){
            // Only the missing permissions are asked for: with storage granted but phone state
            // not, the array holds just READ_PHONE_STATE.
            String permissions[] = list.toArray(new String[list.size()]);
            log("没有权限");
            ActivityCompat.requestPermissions(this,permissions,REQUEST_CODE);
        }else{
            log("有权限");
            onAllPermissionsGranted();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("授权结果");
        // A different request code, or an empty grantResults array (a cancelled request), is no
        // grant and sends no broadcast.
        boolean allGranted = requestCode == REQUEST_CODE && grantResults.length > 0;
        // The loop stops at the first refused entry, so one toast is shown however many were
        // refused.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //未获得权限

                    Toast.makeText(this,"应用缺少读取手机SD卡或读取手机状态的权限，运行可能会导致异常，请允许权限申请或到系统设置授予应用权限",Toast.LENGTH_LONG).show();
                    // Asks again for whatever is still missing, unless the user chose never to be
                    // asked again: then the system refuses at once, so the activity closes instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        request();
                    } else {
                        finish();
                    }

                    allGranted = false;
                    log("未获得权限");
                    break;

                }
            }
        }
        //已获得全部权限
        if(allGranted){
            log("已获得权限");
            onAllPermissionsGranted();
        }
    }

    /**
     * Returns, in input order, each permission whose check is not PERMISSION_GRANTED; no arguments
     * gives an empty list.
     */
    public static List<String> getNotGrantedPermissions(Context context, String... permissions) {
        List<String> permissionList = new ArrayList<String>();

        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if(!granted) {
                permissionList.add(permission);
            }
        }

        return permissionList;
    }

    private void onAllPermissionsGranted(){
        log("发送广播");
        // Calls the static getPackageName(Context) below, not Activity's no-argument one; if the
        // package lookup fails, the prefix is empty and the action is the suffix alone.
        String permissionEvent = getPackageName(this)+"_getPermissionGranted";
        Intent intent = new Intent(permissionEvent);
        sendBroadcast(intent);

        // Finishes after the broadcast. A permission denied for good closes it without one.
        finish();
    }

    public static String getPackageName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi != null?pi.packageName:"";
    }

    /**
     * Returns null when the package manager cannot find the app's own package name, and
     * getPackageName turns that into an empty string.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void log(String msg){
        // Every message goes to the error log under one tag with a fixed prefix.
        Log.e("yysdk","SDKPlugin+"+msg);
    }
}
