/*
 * Keeps one shared instance that holds the app's channel name and reads UTF-8 text files bundled
 * in assets. The extraction method pulls a value out of such text by looking for a key and then a
 * pair of markers. Both policy methods pass a fixed title and asset file name to one private
 * helper, which loads the file and shows its text in a dialog with a close button.
 */
package com.renvarix;

import android.app.AlertDialog;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDK 管理类：渠道、assets 中的配置与协议文本
 */
public class McSdkManager {

	/**
	 * Created eagerly when the class loads, so every caller of getInstance gets this same object
	 * and its umChannel.
	 */
	private static final McSdkManager instance = new McSdkManager();

	/** 渠道名，由应用设置 */
	public String umChannel = "";

	private McSdkManager() {
	}

	public static McSdkManager getInstance() {
		return instance;
	}

	/**
	 * 读取 assets 中文件的全部文本（UTF-8），读取失败时返回 ""
	 */
	public String getAssetFile(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing or unreadable file gives the same empty result as an empty file, so
			// callers cannot tell them apart.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 取 key 之后第一个 start 与其后 end 之间的文本，找不到时返回 ""
	 */
	public String getStr(String text, String key, String start, String end) {
		int keyIndex = text.indexOf(key);
		if (keyIndex < 0) {
			return "";
		}
		// The search for start begins at the key, so a start marker before the key is ignored.
		int startIndex = text.indexOf(start, keyIndex);
		if (startIndex < 0) {
			return "";
		}
		// Example: for "Check_Agree<string>1</string>" the key is at 0 and start at 11, which
		// moves to 19; end is found at 20, giving "1".
		startIndex += start.length();
		int endIndex = text.indexOf(end, startIndex);
		if (endIndex < 0) {
			return "";
		}
		return text.substring(startIndex, endIndex);
	}

	/** 隐私政策 */
	public void ysxy(Context context) {
		showAssetText(context, "隐私政策", "ysxy.txt");
	}

	/** 用户服务协议 */
	public void yhxy(Context context) {
		showAssetText(context, "用户服务协议", "yhxy.txt");
	}

	private void showAssetText(Context context, String title, String fileName) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(getAssetFile(context, fileName))
				.setPositiveButton("关闭", null).show();
	}
}
