package com.bramelio.plugin.presenter.impl;

import com.bramelio.plugin.core.task.dto.TaskMessage;

/**
 * 接收 model 回调的 presenter，由调用方传入
 */
public interface Presenter {

	/**
	 * model 处理完成后的回调
	 */
	void modelCallBack(TaskMessage message);
}
