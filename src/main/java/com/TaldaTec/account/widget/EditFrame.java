/*
 * Wraps an icon, a text field, a clear button and a show-password button into one bordered input
 * row whose icon, hint and input kind come from XML attributes. init reads those attributes,
 * inflates the child layout and registers this class as the focus, text and click listener of its
 * children. From then on typeValue decides what the text and focus callbacks do: the clear button
 * appears only while the field holds text, and in password mode the toggle button appears with it
 * and switches the field between masked and plain display.
 */
package com.taldatec.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldatec.account.utils.RTools;

public class EditFrame extends LinearLayout implements View.OnFocusChangeListener,
		TextWatcher, View.OnClickListener {
	private EditText editText;
	private ImageView icon;
	private ImageButton clearButton, passwordToggleButton;
	/**
	 * Holds one of the TYPE constants from the type attribute, or 0 when reading the attributes
	 * fails, in which case afterTextChanged changes nothing.
	 */
	private int typeValue;
	private Context context;
	private static final int TYPE_PASSWORD = 101;// 密码
	private static final int TYPE_DEFAULT = 102;// 普通文本
	private static final int TYPE_PHONE = 103;// 数字

	public EditFrame(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	public EditFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	public EditFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		Drawable icon_src = null;
		int[] styleable = null;

		String hint = null;
		TypedArray a = null;
		try {
			// The attribute indexes are read by reflection from the host app's R$styleable, so the
			// attrs must be named EditFrameAttrs, EditFrameAttrs_icon1, _hint and _type. Any
			// failure is only printed, leaving no icon, no hint and typeValue at 0.
			Class<?> rStyleable = Class.forName(context.getPackageName()
					+ ".R$styleable");
			styleable = (int[]) (rStyleable.getField(
					"EditFrameAttrs").get(null));
			int icon_index = rStyleable.getField("EditFrameAttrs_icon1").getInt(
					null);
			int hint_index = rStyleable.getField("EditFrameAttrs_hint").getInt(
					null);
			int type_index = rStyleable.getField("EditFrameAttrs_type").getInt(
					null);

			if (styleable != null) {
				a = context.obtainStyledAttributes(attrs, styleable);

				icon_src = a.getDrawable(icon_index);
				hint = a.getString(hint_index);
				// A type attribute that is not set falls back to TYPE_DEFAULT.
				typeValue = a.getInt(type_index, TYPE_DEFAULT);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(a != null){
				a.recycle();
			}
		}

		int layout = RTools.getLayout(context, "lksdk_account_edit_frame");
		inflate(context, layout, this);

		// Children are picked by position, so the inflated layout must hold the icon, edit text,
		// clear button and toggle button in exactly this order.
		icon = (ImageView) this.getChildAt(0);
		editText = (EditText) this.getChildAt(1);
		clearButton = (ImageButton) this.getChildAt(2);
		passwordToggleButton = (ImageButton) this.getChildAt(3);

		switch (typeValue) {
		case TYPE_PASSWORD:
			// Password mode masks input from the start; the toggle button later swaps only the
			// transformation method and leaves this input type as it is.
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case TYPE_DEFAULT:
			break;
		case TYPE_PHONE:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}

		icon.setImageDrawable(icon_src);
		clearButton.setOnClickListener(this);
		passwordToggleButton.setOnClickListener(this);
		editText.setHint(hint);
		editText.setOnFocusChangeListener(this);
		editText.addTextChangedListener(this);

		setBackgroundResource(RTools.getDrawable(context, "lksdk_account_edit_background"));

		int paddingHorizon= (int) context.getResources().getDimension(RTools.getDimen(context, "lksdk_editframe_paddinghorizon"));
		int paddingVertical= (int) context.getResources().getDimension(RTools.getDimen(context, "lksdk_editframe_paddingvertical"));
		setPadding(paddingHorizon, paddingVertical, paddingHorizon, paddingVertical);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(2);
	}

	public Editable getText() {
		return editText.getText();
	}
	
	public void setText(String text){
		editText.setText(text);
	}

	/**
	 * Besides returning the clear button, this makes the edit text unfocusable, so callers get a
	 * field that no longer takes focus or typing.
	 */
	public ImageButton getClearIcon() {
		editText.setFocusable(false);
		return clearButton;
	}

	@Override
	public void afterTextChanged(Editable s) {
		switch (typeValue) {
		case TYPE_PASSWORD:
			if (TextUtils.isEmpty(s)) {
				// Emptying a password field resets the toggle to level 0 and re-masks, so text
				// typed afterwards starts hidden again.
				passwordToggleButton.setImageLevel(0);
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				clearButton.setVisibility(View.GONE);
				passwordToggleButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
				passwordToggleButton.setVisibility(View.VISIBLE);
			}
			break;
		case TYPE_DEFAULT:
		case TYPE_PHONE:
			if (TextUtils.isEmpty(s)) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Gaining focus shows the buttons only when there is text; losing focus hides both
			// whatever the type.
			if (!TextUtils.isEmpty(editText.getText())
					&& typeValue == TYPE_PASSWORD) {
				clearButton.setVisibility(View.VISIBLE);
				passwordToggleButton.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(editText.getText())) {
				clearButton.setVisibility(View.VISIBLE);
			}
		} else {
			clearButton.setVisibility(View.GONE);
			passwordToggleButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			editText.setText("");
		} else {
			// Any click that is not the clear button is treated as the toggle, since only these
			// two buttons have this listener. Level 0 means masked: it becomes 1 and the text is
			// shown in plain form, and the next click goes back to 0 and masks it again.
			if (passwordToggleButton.getDrawable().getLevel() == 0) {
				passwordToggleButton.setImageLevel(1);
				editText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				passwordToggleButton.setImageLevel(0);
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
		}

	}

}
