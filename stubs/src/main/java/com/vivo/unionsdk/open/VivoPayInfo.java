// Stand-in: the vivo union SDK (sign-in and billing) is not served by any registry here. This plain
// stand-in holds only what the plug-in calls.
package com.vivo.unionsdk.open;

/**
 * One order for payV2, made with its Builder.
 */
public class VivoPayInfo {

    private String appId;
    private String cpOrderNo;
    private String notifyUrl;
    private String orderAmount;
    private String productDesc;
    private String productName;
    private String vivoSignature;
    private String extUid;

    String getCpOrderNo() {
        return cpOrderNo;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ",cpOrderNo=" + cpOrderNo + ",orderAmount=" + orderAmount
                + ",productName=" + productName + ",extUid=" + extUid;
    }

    public static class Builder {

        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
