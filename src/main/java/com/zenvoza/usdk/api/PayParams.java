/*
 * Order description that ZenvoZaSDK.pay sends to the server as form fields. It is then handed,
 * with serverPayData filled in, to the plugin's startPay. No field is checked or defaulted, so
 * unset strings stay null and unset numbers stay 0.
 */
package com.zenvoza.usdk.api;

/**
 * 聚合 SDK 的支付参数；serverPayData 是聚合服务器下单后返回的支付数据（JSON）。
 */
public class PayParams {

    /**
     * Sent to the server through String.valueOf, e.g. 6 is sent as "6".
     */
    private int price;
    private String orderId;
    private String productId;
    private String productName;
    private int buyNum;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Set by ZenvoZaSDK.pay to the content object of a successful order reply, as JSON text; it is
     * null until then.
     */
    private String serverPayData;

    /**
     * @return 价格，单位元
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    @Override
    public String toString() {
        // Prints every field, serverPayData included, for the debug log.
        return "PayParams{price=" + price + ", orderId=" + orderId + ", productId=" + productId
                + ", productName=" + productName + ", buyNum=" + buyNum + ", serverId=" + serverId
                + ", roleId=" + roleId + ", roleName=" + roleName + ", serverPayData=" + serverPayData + "}";
    }
}
