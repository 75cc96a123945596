/*
 * Mutable message with a public integer type code in what and an untyped payload in obj.
 */
package com.bramelio.plugin.core.task.dto;

/**
 * 任务的消息
 */
public class TaskMessage {

	/**
	 * 消息类型
	 */
	public int what;

	/**
	 * 消息内容
	 */
	public Object obj;

	public TaskMessage() {
	}

	public TaskMessage(int what, Object obj) {
		this.what = what;
		this.obj = obj;
	}
}
