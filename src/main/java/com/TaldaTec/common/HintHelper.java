/*
 * Shows user-facing hints on Android screens: it reads manifest meta-data, posts toasts to the
 * main thread, opens confirmation dialogs that either finish the activity or step back one
 * fragment, and shows one shared, non-cancelable progress dialog. The current confirmation dialog
 * and progress dialog live in static fields shared by all callers. showProgress and
 * dismissProgress work as a pair: dismissProgress clears the field, so the next showProgress
 * builds a fresh dialog.
 */
package com.taldatec.common;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.LeaveDialog;
import com.taldatec.account.utils.RTools;
import com.taldatec.platform.LKPlatform;

public class HintHelper {

	/**
	 * Null until showProgress first runs, and again after dismissProgress; while it is set, later
	 * showProgress calls reuse it and ignore their context argument.
	 */
	private static ProgressDialog progress;
	/**
	 * Holds the most recently opened confirmation dialog; each listener's onCancel dismisses
	 * whatever dialog this field holds when the listener runs.
	 */
	private static LeaveDialog dialog;

	/**
	 * 获取AndroidManifest中的meta-data值
	 */
	public static String getMeteDataByKey(final Context context, String key) {
		// Returns the meta-data value as text with a leading "<a>" removed, so "<a>123" becomes
		// "123" and "abc" stays "abc"; numeric values come back through toString.
		try {
			ApplicationInfo appinfo = context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appinfo.metaData != null) {
				Object value = appinfo.metaData.get(key);
				if (value != null) {
					String text = value.toString();
					if (text.startsWith("<a>"))
						text = text.substring(3);
					return text;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("Not find " + key + "in manifest.");
		}
		// Reached when the package lookup fails, when the application has no meta-data bundle or
		// when the key is absent, so callers cannot tell these cases from an empty value.
		return "";
	}

	public static void showToast(final Context context, final String resName) {
		// Posting to the main looper lets worker threads call this; the toast appears after this
		// method has returned.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (context != null) {
					// RTools.getString maps the resource name to a resource id, so this uses the
					// id overload of makeText.
					Toast.makeText(context, RTools.getString(context, resName), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	public static void showToast(final Context context, final String msgContent, final int hintTime) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				// hintTime is passed straight through as the toast duration, normally
				// Toast.LENGTH_SHORT or Toast.LENGTH_LONG; unlike the resource overload, this one
				// does not check context for null.
				Toast.makeText(context, msgContent, hintTime).show();

			}
		});
	}

	public static void showToast(final Context context, final String resName, final String resArg) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				String tips = context.getResources().getString(RTools.getString(context, resName));
				// The resource text is a format pattern with one argument: the pattern "Score %s"
				// with resArg "42" shows "Score 42".
				tips = String.format(tips, resArg);
				Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * On confirm, the "btn_close" tag finishes the activity; any other tag goes back one fragment,
	 * and finishes the activity instead when the back stack holds exactly one entry. viewtag must
	 * be non-null, because equals is called on it when confirm fires.
	 */
	public static void showSureDialog(final FragmentActivity activity, final String viewtag, String tips) {
		dialog = new LeaveDialog(activity, new LeaveDialog.onLeaveListener() {
			@Override
			public void onConfirm() {
				if (viewtag.equals("btn_close")) {
					activity.finish();
				} else {
					if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1)
						activity.finish();
					else
						activity.getSupportFragmentManager().popBackStack();

				}

			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setTips(tips);
		dialog.show();
	}
	/**
	 * Same flow as showSureDialog, except that the "btn_close" path first reports the cancel
	 * through LKPlatform.loginListener, which must be set by then; the back-stack path reports
	 * nothing.
	 */
	public static void showDialogNotifyLoginCancel(final FragmentActivity activity, final String viewtag, String tips) {
		dialog = new LeaveDialog(activity, new LeaveDialog.onLeaveListener() {
			@Override
			public void onConfirm() {
				if (viewtag.equals("btn_close")) {
					LKPlatform.loginListener.onLoginCancel();
					activity.finish();
				} else {
					if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1)
						activity.finish();
					else
						activity.getSupportFragmentManager().popBackStack();

				}

			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setTips(tips);
		dialog.show();
	}
	/**
	 * Confirm always finishes the activity, whatever viewtag holds; cancel only dismisses the
	 * dialog.
	 */
	public static void showDialogInUserLogin(final LKAccountActivity activity, final String viewtag, String tips) {
		dialog = new LeaveDialog(activity, new LeaveDialog.onLeaveListener() {
			@Override
			public void onConfirm() {

				activity.finish();

			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setTips(tips);
		dialog.show();
	}
	public static void showProgress(Context context) {
		if (progress == null) {
			progress = new ProgressDialog(context);
		}
		progress.show();
	}

	public static void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
		}
		// Cleared even when it is already null, so the next showProgress always builds a new
		// dialog bound to its caller's context.
		progress = null;
	}

	static class ProgressDialog extends Dialog {
		public ProgressDialog(Context context) {
			this(context, RTools.getStyle(context,"dialogAct"));
		}

		public ProgressDialog(Context context, int theme) {

			super(context, theme);
			init(context);
		}

		protected void init(Context context) {

			// Back presses and outside touches cannot close it; only dismissProgress does.
			this.setCancelable(false);
			this.setCanceledOnTouchOutside(false);

			LinearLayout rootLayout = new LinearLayout(context);
			rootLayout.setOrientation(LinearLayout.HORIZONTAL);
			rootLayout.setGravity(Gravity.CENTER);
			rootLayout.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			rootLayout.setPadding(10, 10, 10, 10);

			// Eight values give an x and a y radius for each of the four corners, all 10 px; the
			// null inner arguments make a solid rounded rectangle.
			float outterR[] = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
			RoundRectShape rectShape = new RoundRectShape(outterR, null, null);
			ShapeDrawable bg = new ShapeDrawable(rectShape);
			bg.setPadding(0, 0, 0, 0);
			// An alpha of 230 out of 255 leaves the dark gray fill about 90 percent opaque.
			bg.setAlpha(230);
			bg.getPaint().setColor(0xFF333333);
			bg.getPaint().setStyle(Paint.Style.FILL);
			rootLayout.setBackgroundDrawable(bg);

			ProgressBar progressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			progressBar.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			progressBar.setIndeterminate(true);
			progressBar.setPadding(0, 0, 10, 0);
			rootLayout.addView(progressBar);

			TextView textView = new TextView(context);
			textView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setText("处理中...");
			textView.setTextColor(0xFFE6E6E6);
			rootLayout.addView(textView);

			this.setContentView(rootLayout);
		}
	}
}
