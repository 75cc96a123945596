package prj.chameleon.channelapi.cbinding;

import prj.chameleon.channelapi.IAccountActionListener;

/**
 * 游戏传给渠道层的账号监听。
 */
public interface AccountActionListener extends IAccountActionListener {
}
