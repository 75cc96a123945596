/*
 * Mutable holder for the role data the game reports to the channel through
 * ChannelInterface.uploadUserData. Values go in through setters, some fields also have getters,
 * and toString prints all thirteen fields, which is what SingleSDK's default upload logs.
 */
package prj.chameleon.entity;

/**
 * 游戏上报的角色数据。actionType：1 进入游戏，2 创建角色，3 升级。
 */
public class UserUploadParam {

    /**
     * No setter validates, so any int other than the listed action codes is stored unchanged.
     */
    private int actionType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Numeric fields default to zero when never set, so a report that leaves them out cannot be
     * told apart from a real zero.
     */
    private int roleLevel;
    private String partyName;
    private int vipLevel;
    private int balance;
    private int career_level;
    /**
     * Times are stored as long with no conversion; this class does not define their unit.
     */
    private long roleCreateTime;
    private long roleUpdateTime;
    /**
     * Kept as a String, unlike the numeric level fields, so any text is accepted.
     */
    private String rolePower;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCareer_level(int career_level) {
        this.career_level = career_level;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    @Override
    public String toString() {
        // Nulls print as null and unset numbers as 0, so log lines still show which fields were
        // never filled.
        return "UserUploadParam{actionType=" + actionType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", partyName=" + partyName + ", vipLevel=" + vipLevel + ", balance=" + balance
                + ", career_level=" + career_level + ", roleCreateTime=" + roleCreateTime
                + ", roleUpdateTime=" + roleUpdateTime + ", rolePower=" + rolePower + "}";
    }
}
