package com.renvarix.azohonvjbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonDialog_hwTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder clicks = new StringBuilder();
	private final CommonDialog_hw.OnClickBottomListener listener = new CommonDialog_hw.OnClickBottomListener() {
		public void onPositiveClick() {
			clicks.append("positive;");
		}

		public void onNegtiveClick() {
			clicks.append("negtive;");
		}
	};

	@Test
	public void systemDialogShowsTextAndAnswersBothButtons() {
		new CommonDialog_hw(activity, 1).setTitle("标题").setMessage("内容")
				.setOnClickBottomListener(listener).show();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("标题", shadowOf(dialog).getTitle().toString());
		assertEquals("内容", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("negtive;", clicks.toString());
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("negtive;positive;", clicks.toString());
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
	}
}
