/*
 * Listener for account events; SingleSDK.login keeps the one passed in.
 */
package prj.chameleon.channelapi;

/**
 * 账号事件（如注销）的监听。
 */
public interface IAccountActionListener {

    void onAccountLogout();
}
