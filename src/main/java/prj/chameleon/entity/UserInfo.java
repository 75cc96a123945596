/*
 * Plain holder for the logged-in account that SingleSDK.onLoginRsp fills and getPlayerInfo reads
 * back.
 */
package prj.chameleon.entity;

/**
 * 当前登录的渠道账号。
 */
public class UserInfo {

    public String uid;
    public String name;
    public String sessionID;

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID + "}";
    }
}
