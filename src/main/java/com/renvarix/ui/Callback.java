/*
 * One no-argument callback that runs when a clickable text span is clicked.
 */
package com.renvarix.ui;

/**
 * 点击回调（协议链接等）
 */
public interface Callback {
	public void doCallBack();
}
