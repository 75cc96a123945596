/*
 * Mutable holder for one payment request passed from the game to a channel's buy. Fields are set
 * one by one through setters and read back through getters; toString prints all ten, and
 * SingleSDK's default buy logs that text.
 */
package prj.chameleon.entity;

/**
 * 游戏传给渠道的支付参数。
 */
public class PayParam {

    /**
     * Stored as int with no range check, so zero or negative amounts pass through unchanged.
     */
    private int realPayMoney;
    /**
     * Order id from the game; like every object field here it stays null until set.
     */
    private String orderId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String productID;
    /**
     * Item count as the game gives it; nothing here checks it against the amount or validates it.
     */
    private int productCount;
    private String productName;
    private String payInfo;
    private String notifyUrl;

    /**
     * @return 实付金额，单位分
     */
    public int getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(int realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public String toString() {
        // Strings are joined as they are, so unset fields print as null; the whole text goes to
        // the log when the base buy runs.
        return "PayParam{realPayMoney=" + realPayMoney + ", orderId=" + orderId + ", roleId=" + roleId
                + ", roleName=" + roleName + ", serverId=" + serverId + ", productID=" + productID
                + ", productCount=" + productCount + ", productName=" + productName
                + ", payInfo=" + payInfo + ", notifyUrl=" + notifyUrl + "}";
    }
}
