// Stand-in: the vivo union SDK (sign-in and billing) is not served by any registry here. This plain
// stand-in holds only what the plug-in calls.
package com.vivo.unionsdk.open;

/**
 * The result of one payV2 order.
 */
public class OrderResultInfo {

    private final String transNo;
    private final String cpOrderNumber;

    OrderResultInfo(String transNo, String cpOrderNumber) {
        this.transNo = transNo;
        this.cpOrderNumber = cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }
}
