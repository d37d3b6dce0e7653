// Stand-in: the vivo union SDK (sign-in and billing) is not served by any registry here. This plain
// stand-in holds only what the plug-in calls.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
