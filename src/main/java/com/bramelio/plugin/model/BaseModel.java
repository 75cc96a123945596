/*
 * Base for models that report a finished task through taskCallBack(TaskMessage). Subclasses get
 * the presenter and the loading dialog as passed in, and either may be null, so each must be
 * checked before use.
 */
package com.bramelio.plugin.model;

import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.presenter.impl.Presenter;
import com.bramelio.plugin.view.BramelioLoading;

/**
 * model 的基类
 */
public abstract class BaseModel {

	/**
	 * 接收回调的 presenter，可能为 null
	 */
	protected Presenter visitor;

	/**
	 * 加载框，可能为 null
	 */
	protected BramelioLoading loading;

	public BaseModel(Presenter vp, BramelioLoading load) {
		this.visitor = vp;
		this.loading = load;
	}

	/**
	 * 任务完成后的回调
	 */
	public abstract void taskCallBack(TaskMessage message);
}
