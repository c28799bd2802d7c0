/*
 * Tests CommonDialog_hw for three values of its second constructor argument. Value 1 shows a
 * system AlertDialog with the title, message and two buttons. Value 2 shows a custom layout with
 * the message, agreement text and default button labels. Value 3 hides the checkbox and the
 * agreement text. Every test shares one listener that records callbacks in order into a buffer.
 */
package com.renvarix.azohonvjbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvarix.ui.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonDialog_hwTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder clicks = new StringBuilder();
	/**
	 * Appends a marker per callback, so the asserted string shows both which buttons fired and in
	 * what order.
	 */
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
		// Style 1 builds a real AlertDialog, so the shadow can fetch its title and message.
		new CommonDialog_hw(activity, 1).setTitle("标题").setMessage("内容")
				.setOnClickBottomListener(listener).show();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("标题", shadowOf(dialog).getTitle().toString());
		assertEquals("内容", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the queued main-thread work so the click handler and any dismiss finish before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("negtive;", clicks.toString());
		// The negative button calls the listener but leaves the dialog on screen.
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("negtive;positive;", clicks.toString());
		// The positive button calls the listener and also closes the dialog.
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void customLayoutShowsMessageAgreementAndButtons() {
		final CommonDialog_hw dialog = new CommonDialog_hw(activity, 2).setMessage("内容")
				.setOnClickBottomListener(listener);
		dialog.show();
		// No title was set, so the title view is hidden.
		assertEquals(View.GONE, dialog.lay.findViewWithTag("title_sdk").getVisibility());
		assertEquals("内容", ((TextView) dialog.lay.findViewWithTag("message_sdk")).getText().toString());
		TextView agreeText = (TextView) dialog.lay.findViewWithTag("agree_text");
		assertEquals(View.VISIBLE, agreeText.getVisibility());
		Button positive = (Button) dialog.lay.findViewWithTag("positive_sdk");
		Button negtive = (Button) dialog.lay.findViewWithTag("negtive_sdk");
		// No button text was set, so the defaults "Agree" and "Cancel" are expected.
		assertEquals("Agree", positive.getText().toString());
		assertEquals("Cancel", negtive.getText().toString());
		positive.performClick();
		negtive.performClick();
		assertEquals("positive;negtive;", clicks.toString());

		// Adds a link on a copy of the agreement text. The spans are then read back from the view,
		// and the test expects clicking the first one to run this callback.
		dialog.addTextClick(new SpannableStringBuilder(agreeText.getText()), "《隐私政策》", new Callback() {
			public void doCallBack() {
				clicks.append("link;");
			}
		});
		Spanned text = (Spanned) agreeText.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreeText);
		assertEquals("positive;negtive;link;", clicks.toString());
	}

	@Test
	public void checkBoxLayoutHidesBoxAndAgreementAndSingleHidesRefuse() {
		// setSingle(true) is expected to hide the refuse button. Style 3 is expected to hide the
		// checkbox and the agreement text.
		CommonDialog_hw dialog = new CommonDialog_hw(activity, 3).setSingle(true);
		dialog.show();
		assertEquals(View.GONE, dialog.lay.findViewWithTag("agree_CheckBox").getVisibility());
		assertEquals(View.GONE, dialog.lay.findViewWithTag("agree_text").getVisibility());
		assertEquals(View.GONE, dialog.lay.findViewWithTag("negtive_sdk").getVisibility());
	}
}
