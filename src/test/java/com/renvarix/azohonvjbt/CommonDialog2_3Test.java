/*
 * Drives a CommonDialog2_3 shown over a started Activity and finds its controls by view tag inside
 * the dialog's lay view. The listener writes each button callback into a shared buffer, so tests
 * can assert both the order of calls and that a call never happened. The tests cover four things:
 * agreeing needs the checkbox, the refuse text depends on the channel in the McSdkManager
 * singleton, the agreement links open the policy dialogs, and the back key finishes the activity.
 */
package com.renvarix.azohonvjbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvarix.McSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CommonDialog2_3Test {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Stays empty when a click is blocked, which lets a test prove the listener was not called.
	 */
	private final StringBuilder clicks = new StringBuilder();

	private CommonDialog2_3 showDialog() {
		CommonDialog2_3 dialog = new CommonDialog2_3(activity).setTitle("温馨提示").setMessage("内容");
		dialog.setOnClickBottomListener(new CommonDialog2_3.OnClickBottomListener() {
			public void onPositiveClick() {
				clicks.append("positive;");
			}

			public void onNegtiveClick() {
				clicks.append("negtive;");
			}
		});
		dialog.show();
		return dialog;
	}

	@Test
	public void agreeNeedsTheTick() {
		CommonDialog2_3 dialog = showDialog();
		Button positive = (Button) dialog.lay.findViewWithTag("positive_sdk");
		positive.performClick();
		// With the box unticked, the click only shows a toast and never reaches the listener.
		assertEquals("您需要勾选同意才能进入游戏", ShadowToast.getTextOfLatestToast());
		assertEquals("", clicks.toString());
		((CheckBox) dialog.lay.findViewWithTag("agree_CheckBox")).setChecked(true);
		positive.performClick();
		assertEquals("positive;", clicks.toString());
	}

	@Test
	public void refuseTextFollowsChannel() {
		// Each pair holds a channel value and the refuse-button text expected for that channel.
		String[][] cases = { { "XM_mi", "退出" }, { "OPPO_store", "拒绝" }, { "vivo", "不同意" } };
		for (String[] c : cases) {
			// The channel lives in a process-wide singleton, and the dialog reads it when it
			// builds, so it is set before each dialog is shown.
			McSdkManager.getInstance().umChannel = c[0];
			TextView negtive = (TextView) showDialog().lay.findViewWithTag("negtive_sdk");
			assertEquals(c[1], negtive.getText().toString());
		}
		// Resets the shared channel so its value does not leak into other tests.
		McSdkManager.getInstance().umChannel = "";
	}

	@Test
	public void linksOpenThePolicies() throws Exception {
		String[][] cases = { { "《隐私政策》", "隐私政策", "ysxy.txt" }, { "《用户服务协议》", "用户服务协议", "yhxy.txt" } };
		TextView agreeText = (TextView) showDialog().lay.findViewWithTag("agree_text");
		Spanned text = (Spanned) agreeText.getText();
		for (String[] c : cases) {
			// Finds the span that covers the first character of the link text and clicks it
			// directly, since a text click has no position here.
			int start = text.toString().indexOf(c[0]);
			text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(agreeText);
			// The link opens a plain AlertDialog, which becomes the latest dialog.
			AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(c[1], shadowOf(policy).getTitle().toString());
			// Reads the expected text by a relative path, so the test must run with the module
			// root as its working directory.
			assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets", c[2])), StandardCharsets.UTF_8),
					((TextView) policy.findViewById(android.R.id.message)).getText().toString());
		}
	}

	@Test
	public void backKeyFinishesTheActivity() {
		showDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
