/*
 * Carries one HTTP result over EventBus. what is the request id the caller chose, and obj is the
 * reply, which the subscribers here turn into text with toString.
 */
package com.drasatra.util;

/**
 * 网络请求的返回结果，通过 EventBus 发送。what 为请求编号，obj 为返回的内容（文本）。
 */
public class MsgEvent {
	public int what;
	private Object obj;

	public MsgEvent(int what, Object obj) {
		this.what = what;
		this.obj = obj;
	}

	public int getWhat() {
		return what;
	}

	public Object getObj() {
		return obj;
	}
}
