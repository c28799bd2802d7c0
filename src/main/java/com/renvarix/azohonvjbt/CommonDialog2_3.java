/*
 * Shows a modal consent dialog whose layout is inflated from an XML file under the app's assets
 * and whose controls are found by view tag rather than by id. The constructor records the screen
 * size. onCreate inflates and sizes the layout, then runs initView, refreshView and initEvent in
 * that order, because the last two use the controls initView binds. Callers set text and options
 * with the chaining setters. show() calls refreshView again, so values set after creation still
 * appear. Button taps go to the OnClickBottomListener, and the positive one goes there only while
 * the agreement box is ticked.
 */
package com.renvarix.azohonvjbt;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvarix.McSdkManager;
import com.renvarix.ui.Callback;

import java.io.IOException;
import java.io.InputStream;

public class CommonDialog2_3 extends Dialog {

	View lay;
	private ImageView imageIv;
	private TextView messageTv;
	private TextView titleTv, agreeText;
	private CheckBox chkagree;
	private Button negtiveBn;
	private Button positiveBn;

	private View columnLineView;

	private String message;
	private String title;
	private String positive;
	private String negtive;
	/**
	 * Both bracketed titles in this sentence must appear in it exactly, because refreshView
	 * locates them with indexOf to attach the clickable spans.
	 */
	private String agreeTextContent = "阅读并同意《用户服务协议》和《隐私政策》";
	/**
	 * -1 means no icon, and refreshView then hides the image view.
	 */
	private int imageResId = -1;
	private boolean isSingle = false;

	private Context actContext;

	/**
	 * Read once in the constructor and used for the dialog width and the text box size in onCreate
	 * and initView.
	 */
	private int screenWidth, screenHeight;
	public CommonDialog2_3.OnClickBottomListener onClickBottomListener;
	/**
	 * Appended to the toast text shown when the positive button is tapped without the agreement
	 * box ticked.
	 */
	String gametype = "游戏";

	/**
	 * The context must be an Activity: it is cast to one to read the display size, and any other
	 * context throws ClassCastException.
	 */
	public CommonDialog2_3(Context context) {
		super(context);
		this.actContext = context;
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAssetsLayout adds the "assets/" prefix, so this path is relative to the asset root.
		lay = getAssetsLayout("res/layout/common_dialog_layout_sdk_3.xml");
		// The window feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(lay);
		FrameLayout.LayoutParams vlp;
		// In landscape the width equals the screen height (times 4/4, so unchanged); a 1920x1080
		// screen gives a 1080-pixel-wide dialog. In portrait the full screen width is used.
		if (screenWidth > screenHeight) {
			vlp = new FrameLayout.LayoutParams(screenHeight * 4 / 4,
					LayoutParams.WRAP_CONTENT);
		} else {
			vlp = new FrameLayout.LayoutParams(screenWidth,
					LayoutParams.WRAP_CONTENT);
		}
		vlp.gravity = Gravity.CENTER;
		lay.setLayoutParams(vlp);
		this.setCanceledOnTouchOutside(false);
		// initView must come first, because refreshView and initEvent dereference the buttons and
		// text views it assigns.
		initView();
		refreshView();
		initEvent();
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				System.out.println("keyCode:" + keyCode);
				// Back finishes the host Activity instead of only dismissing the dialog, and
				// returning true consumes the key so the default handling is skipped.
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回键
					System.out.println("KEYCODE_BACK:");
					((Activity) actContext).finish();
					return true;
				} else {
					return false;
				}
			}
		});

	}

	/**
	 * Opens the compiled XML at "assets/" plus the given name and inflates it with no parent, so
	 * the root gets no layout params; onCreate sets them afterwards. Any failure prints the stack
	 * trace and returns null.
	 */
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

	/**
	 * findViewWithTag checks the view itself and then its descendants, and returns the first match
	 * or null.
	 */
	public View getViewByTag(View viewGroup, Object tag) {
		return viewGroup.findViewWithTag(tag);
	}

	/**
	 * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0
	 * when nothing matches.
	 */
	public static int getResId(Context actContext, String variableName,
			String resourcename) {
		return actContext.getResources().getIdentifier(variableName,
				resourcename, actContext.getPackageName());
	}

	/**
	 * gametype is read when the positive button is tapped, so it may be changed at any time before
	 * that.
	 */
	public void setDialogGameType(String gametype) {
		this.gametype = gametype;
	}

	private void initEvent() {
		positiveBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickBottomListener != null) {
					// The positive callback is reached only with the box ticked; initView
					// pre-ticks it when config.txt sets Check_Agree to "0".
					if (chkagree.isChecked()) {
						onClickBottomListener.onPositiveClick();
					} else {
						Toast.makeText(actContext,
								"您需要勾选同意才能进入" + gametype,
								Toast.LENGTH_LONG).show();
					}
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
	 * Null and empty strings count the same through TextUtils.isEmpty: they hide the title, leave
	 * the layout's message text, or fall back to default button labels.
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
			positiveBn.setText("同意并继续");
		}

		if (!TextUtils.isEmpty(negtive)) {
			negtiveBn.setText(negtive);
		} else {
			System.out.println(McSdkManager.getInstance().umChannel);
			// When no negative label is set, the channel prefix picks the default: "XM" gives one
			// label, "OPPO" another, and any other value a third.
			if (McSdkManager.getInstance().umChannel.startsWith("XM")) {
				negtiveBn.setText("退出");
			} else if (McSdkManager.getInstance().umChannel.startsWith("OPPO")) {
				negtiveBn.setText("拒绝");
				
			} else {
				negtiveBn.setText("不同意");
			}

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

		// Span offsets are taken from agreeText's current text. This matches the builder only
		// because the same agreeTextContent was set on agreeText a few lines above.
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(agreeTextContent);
		addTextClick(style, "《隐私政策》", new Callback() {

			@Override
			public void doCallBack() {
				McSdkManager.getInstance().ysxy(actContext);
			}
		});
		addTextClick(style, "《用户服务协议》", new Callback() {

			@Override
			public void doCallBack() {
				McSdkManager.getInstance().yhxy(actContext);
			}
		});
	}

	/**
	 * Finds ctext in the text view's current text, then covers that range with a click span that
	 * runs cb and a blue colour span. For the default text, "《隐私政策》" starts at index 14 and has 6
	 * characters, so the span is 14 to 20, and "《用户服务协议》" spans 5 to 13.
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
		// The text is set again after the colour span is added, so the view shows both spans on
		// the shared builder.
		agreeText.setText(style);

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.parseColor("#0000FF"));
		style.setSpan(foregroundColorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// ClickableSpan taps are only dispatched while LinkMovementMethod is the view's movement
		// method.
		agreeText.setMovementMethod(LinkMovementMethod.getInstance());
		agreeText.setText(style);
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first show, so the controls are bound before this
		// refresh applies values set through the setters.
		refreshView();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// initView binds every control by its tag in the inflated layout. A tag that is missing
		// leaves its field null.
		negtiveBn = (Button) getViewByTag(lay, "negtive_sdk");
		positiveBn = (Button) getViewByTag(lay, "positive_sdk");
		titleTv = (TextView) getViewByTag(lay, "title_sdk");
		messageTv = (TextView) getViewByTag(lay, "message_sdk");
		imageIv = (ImageView) getViewByTag(lay, "image_sdk");
		columnLineView = getViewByTag(lay, "column_line_sdk");
		agreeText = (TextView) getViewByTag(lay, "agree_text");
		FrameLayout scrollTextView = (FrameLayout) getViewByTag(lay,
				"scrollTextView_sdk");
		FrameLayout.LayoutParams vlp;
		chkagree = (CheckBox) getViewByTag(lay, "agree_CheckBox");
		// config.txt comes from the assets via McSdkManager, and getStr extracts the Check_Agree
		// value. With "0" the box is pre-ticked and hidden, so the positive button works at once;
		// any other value shows the box unticked.
		String restxt = McSdkManager.getInstance().getAssetFile(actContext,
				"config.txt");
		String status = McSdkManager.getInstance().getStr(restxt,
				"Check_Agree", "<string>", "</string>");
		if (status.equals("0")) {
			chkagree.setChecked(true);// 默认已勾选同意
			chkagree.setVisibility(View.GONE);
		} else {
			chkagree.setChecked(false);// 默认需要勾选同意
			chkagree.setVisibility(View.VISIBLE);
		}
		// The text box is sized from the screen. A 1080x1920 portrait screen gives 864 by 640
		// pixels (4/5 of the width, 1/3 of the height). In landscape it is as wide as the screen
		// height and one fifth of it tall.
		if (screenWidth > screenHeight) {
			vlp = new FrameLayout.LayoutParams(screenHeight * 8 / 8,
					screenHeight * 1 / 5);
		} else {
			vlp = new FrameLayout.LayoutParams(screenWidth * 4 / 5,
					screenHeight * 1 / 3);
		}
		vlp.gravity = Gravity.CENTER;
		scrollTextView.setLayoutParams(vlp);

	}

	/**
	 * 根据图片路径，从assets中获取Bitmap
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public Bitmap getImageFromAssetsFile(Context context, String fileName) {
		// Returns null when the asset cannot be opened; BitmapFactory also returns null for data
		// it cannot decode.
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
	 * Each setter only stores its value and returns this for chaining; the value reaches the
	 * controls at the next refreshView.
	 */
	public CommonDialog2_3 setOnClickBottomListener(
			CommonDialog2_3.OnClickBottomListener onClickBottomListener) {
		this.onClickBottomListener = onClickBottomListener;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public CommonDialog2_3 setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public CommonDialog2_3 setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getPositive() {
		return positive;
	}

	public CommonDialog2_3 setPositive(String positive) {
		this.positive = positive;
		return this;
	}

	public String getNegtive() {
		return negtive;
	}

	public CommonDialog2_3 setNegtive(String negtive) {
		this.negtive = negtive;
		return this;
	}

	public int getImageResId() {
		return imageResId;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public CommonDialog2_3 setSingle(boolean single) {
		isSingle = single;
		return this;
	}

	public CommonDialog2_3 setImageResId(int imageResId) {
		this.imageResId = imageResId;
		return this;
	}

}
