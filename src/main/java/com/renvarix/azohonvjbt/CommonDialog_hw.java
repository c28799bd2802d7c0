/*
 * Shows a non-cancellable consent dialog in one of three forms chosen by type. Type 1 builds
 * nothing in onCreate; show() instead builds a platform AlertDialog with the stored title and
 * message and fixed Agree/Cancel buttons. Types 2 and 3 inflate one of two asset layouts, size
 * them from the screen, then run initView, refreshView and initEvent in that order. Both buttons
 * forward straight to the OnClickBottomListener, with no agreement box gating the positive one;
 * initView hides that box. The chaining setters store values that refreshView copies into the
 * controls on each show().
 */
package com.renvarix.azohonvjbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.ui.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class CommonDialog_hw extends Dialog {

	View lay;
	private ImageView imageIv;
	private TextView messageTv;
	private TextView titleTv, agreeText;
	private Button negtiveBn;
	private Button positiveBn;

	private View columnLineView;

	private String message;
	private String title;
	private String positive;
	private String negtive;
	/**
	 * refreshView sets this as plain text on agreeText; no spans are added to it in refreshView.
	 */
	private String agreeTextContent = "点击“同意”，即表示您已同意并仔细阅读了完整版《用户服务协议》和《隐私政策》中的所有条款";
	private int imageResId = -1;
	private boolean isSingle = false;

	private Context actContext;

	private int screenWidth, screenHeight;
	public CommonDialog_hw.OnClickBottomListener onClickBottomListener;
	/**
	 * 1 selects the AlertDialog path in show(); 2 and 3 select the asset layout inflated in
	 * onCreate.
	 */
	int type;

	/**
	 * The context must be an Activity, because it is cast to one to read the display size.
	 */
	public CommonDialog_hw(Context context, int type) {
		super(context);
		this.type = type;
		this.actContext = context;
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Type 1 skips inflation: its show() path never calls super.show(), and it has no custom
		// content.
		if (this.type == 1) {
			return;
		}
		if (this.type == 2) {
			lay = getAssetsLayout("res/layout/common_dialog_layout_sdk_1.xml");
		}
		if (this.type == 3) {
			lay = getAssetsLayout("res/layout/common_dialog_layout_sdk_2.xml");
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("type:" + this.type);
		this.setContentView(lay);
		FrameLayout.LayoutParams vlp;
		// In landscape the dialog is 5/4 of the screen height wide; a 1080-pixel height gives
		// 1350. In portrait it takes the full screen width.
		if (screenWidth > screenHeight) {
			vlp = new FrameLayout.LayoutParams(screenHeight * 5 / 4,
					LayoutParams.WRAP_CONTENT);
		} else {
			vlp = new FrameLayout.LayoutParams(screenWidth,
					LayoutParams.WRAP_CONTENT);
		}
		vlp.gravity = Gravity.CENTER;
		lay.setLayoutParams(vlp);
		this.setCanceledOnTouchOutside(false);
		initView();
		refreshView();
		initEvent();
		// Combined with the touch-outside setting, neither Back nor an outside tap dismisses the
		// dialog; only the listener's actions can close it.
		this.setCancelable(false);
	}

	public View getAssetsLayout(String filename) {
		AssetManager am = actContext.getResources().getAssets();
		try {
			XmlResourceParser parser = am.openXmlResourceParser("assets/"
					+ filename);
			LayoutInflater inflater = (LayoutInflater) actContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(parser, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public View getViewByTag(View viewGroup, Object tag) {
		return viewGroup.findViewWithTag(tag);
	}

	public static int getResId(Context actContext, String variableName,
			String resourcename) {
		return actContext.getResources().getIdentifier(variableName,
				resourcename, actContext.getPackageName());
	}

	private void initEvent() {
		positiveBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickBottomListener != null) {
					onClickBottomListener.onPositiveClick();
				}
			}
		});
		negtiveBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickBottomListener != null) {
					onClickBottomListener.onNegtiveClick();
				}
			}
		});
	}

	/**
	 * Null or empty title hides the title view. Null or empty message keeps the layout's text.
	 * Button labels fall back to "Agree" and "Cancel".
	 */
	private void refreshView() {

		// 如果用户自定了title和message
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		} else {
			// 自定义布局不一定需要标题
			titleTv.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(message)) {
			messageTv.setText(message);
		}

		if (!TextUtils.isEmpty(agreeTextContent)) {
			agreeText.setText(agreeTextContent);
		}

		// 如果设置按钮的文字
		if (!TextUtils.isEmpty(positive)) {
			positiveBn.setText(positive);
		} else {
			positiveBn.setText("Agree");
		}

		if (!TextUtils.isEmpty(negtive)) {
			negtiveBn.setText(negtive);
		} else {
			negtiveBn.setText("Cancel");
		}

		// 如果设置图标
		if (imageResId != -1) {
			imageIv.setImageResource(imageResId);
			imageIv.setVisibility(View.VISIBLE);
		} else {
			imageIv.setVisibility(View.GONE);
		}
		if (isSingle) {
			negtiveBn.setVisibility(View.GONE);
		} else {
			negtiveBn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks ctext inside agreeText's current text with a click span and a blue colour span, and
	 * enables LinkMovementMethod so taps reach cb. For the default text, "《用户服务协议》" covers 23 to
	 * 31 and "《隐私政策》" covers 32 to 38.
	 */
	public void addTextClick(SpannableStringBuilder style, String ctext,
			final Callback cb) {
		System.out.println(agreeText.getText().toString());
		int start = agreeText.getText().toString().indexOf(ctext);
		int end = start + ctext.length();
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				cb.doCallBack();
			}
		};
		style.setSpan(clickableSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeText.setText(style);

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.parseColor("#0000FF"));
		style.setSpan(foregroundColorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeText.setMovementMethod(LinkMovementMethod.getInstance());
		agreeText.setText(style);
	}

	@Override
	public void show() {
		// The AlertDialog built here is separate from this Dialog, so the type 1 path ignores the
		// fields refreshView would apply, apart from title and message.
		if (type == 1) {
			new AlertDialog.Builder(actContext)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("Agree",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 通过反射标记为仍在显示，使对话框点击后不关闭
									try {
										// Reflection writes true into a field named mShowing
										// declared on the dialog's superclass. Any failure is
										// printed and the listener still runs.
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (onClickBottomListener != null) {
										onClickBottomListener.onPositiveClick();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// The negative button writes false into the same field
										// before calling onNegtiveClick.
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (onClickBottomListener != null) {
										onClickBottomListener.onNegtiveClick();
									}
								}
							})
					.setCancelable(false) // 不允许取消
					.show(); // 显示
		} else {
			// The type 2 and 3 path; super.show() runs onCreate on first display, so the controls
			// are bound before refreshView.
			super.show();
			refreshView();
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		// Controls are bound by tag. The buttons, text views and scroll box must exist in both
		// layouts, because later code uses them without null checks.
		negtiveBn = (Button) getViewByTag(lay, "negtive_sdk");
		positiveBn = (Button) getViewByTag(lay, "positive_sdk");
		titleTv = (TextView) getViewByTag(lay, "title_sdk");
		messageTv = (TextView) getViewByTag(lay, "message_sdk");
		imageIv = (ImageView) getViewByTag(lay, "image_sdk");
		columnLineView = getViewByTag(lay, "column_line_sdk");
		CheckBox chkagree = (CheckBox) getViewByTag(lay, "agree_CheckBox");// 同意勾选框
		// The agreement box is hidden whenever it exists. The agreement text is hidden only if
		// that box was found, so a layout without the box keeps the text visible.
		if (chkagree != null) {
			chkagree.setVisibility(View.GONE);
		}
		agreeText = (TextView) getViewByTag(lay, "agree_text");
		if (chkagree != null) {
			agreeText.setVisibility(View.GONE);
		}
		FrameLayout scrollTextView = (FrameLayout) getViewByTag(lay,
				"scrollTextView_sdk");

		FrameLayout.LayoutParams vlp;
		// The scroll box is sized from the screen. In landscape it is 9/8 of the height wide and
		// 1/5 tall; 1080 gives 1215 by 216. In portrait it is 4/5 of the width and 1/3 of the
		// height.
		if (screenWidth > screenHeight) {
			vlp = new FrameLayout.LayoutParams(screenHeight * 9 / 8,
					screenHeight * 1 / 5);
		} else {
			vlp = new FrameLayout.LayoutParams(screenWidth * 4 / 5,
					screenHeight * 1 / 3);
		}
		vlp.gravity = Gravity.CENTER;
		scrollTextView.setLayoutParams(vlp);

		LinearLayout.LayoutParams vlp1;
		// The agreement text is given the scroll box's width and 10-pixel top and bottom margins;
		// LayoutParams values are raw pixels.
		if (screenWidth > screenHeight) {
			vlp1 = new LinearLayout.LayoutParams(screenHeight * 9 / 8,
					LayoutParams.WRAP_CONTENT);
		} else {
			vlp1 = new LinearLayout.LayoutParams(screenWidth * 4 / 5,
					LayoutParams.WRAP_CONTENT);
		}
		vlp1.gravity = Gravity.CENTER;
		vlp1.bottomMargin = 10;
		vlp1.topMargin = 10;
		agreeText.setLayoutParams(vlp1);
	}

	/**
	 * 根据图片路径，从assets中获取Bitmap
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public Bitmap getImageFromAssetsFile(Context context, String fileName) {
		// Returns null when the asset cannot be opened or its data cannot be decoded into a
		// bitmap.
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	/**
	 * 按钮点击事件监听器
	 */
	public interface OnClickBottomListener {
		public void onPositiveClick();

		public void onNegtiveClick();
	}

	/**
	 * Store-only setters that return this; values show at the next refreshView or, for type 1,
	 * when show() builds the AlertDialog.
	 */
	public CommonDialog_hw setOnClickBottomListener(
			CommonDialog_hw.OnClickBottomListener onClickBottomListener) {
		this.onClickBottomListener = onClickBottomListener;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public CommonDialog_hw setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public CommonDialog_hw setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getPositive() {
		return positive;
	}

	public CommonDialog_hw setPositive(String positive) {
		this.positive = positive;
		return this;
	}

	public String getNegtive() {
		return negtive;
	}

	public CommonDialog_hw setNegtive(String negtive) {
		this.negtive = negtive;
		return this;
	}

	public int getImageResId() {
		return imageResId;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public CommonDialog_hw setSingle(boolean single) {
		isSingle = single;
		return this;
	}

	public CommonDialog_hw setImageResId(int imageResId) {
		this.imageResId = imageResId;
		return this;
	}

}
