/*
 * Role and server details passed to the channel plugin's submitGameInfo. The class has only
 * setters, and toString prints every field, so this is what the base plugin writes to the log.
 */
package com.zenvoza.usdk.api;

import android.os.Bundle;

/**
 * 提交给聚合 SDK 的角色信息，extra 里是 type 等附加字段。
 */
public class GameInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Extra key-value data such as type; it may stay null, and toString then prints null.
     */
    private Bundle extra;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "GameInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", extra=" + extra + "}";
    }
}
