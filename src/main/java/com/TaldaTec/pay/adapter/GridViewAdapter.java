/*
 * Grid adapter that offers fixed amounts from 10 to 500 as buttons. Tapping a button highlights it
 * and writes its amount into the given PayCZK's mAmount field. The constructor builds the list of
 * maps once, one map per amount. getView labels each button from the map's "amount" entry and
 * takes the highlight from mCheckedNum alone, so exactly one button is highlighted after each
 * notifyDataSetChanged.
 */
package com.taldatec.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.taldatec.pay.channel.PayCZK;
import com.taldatec.pay.utils.ResourceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private PayCZK mPayCZK;
	private List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
	private final String[] mAllAmount = { "10", "20", "30", "50", "100", "200",
			"300", "500" };
	/**
	 * Position of the highlighted button. It starts at 0 to match the first entry in getList, but
	 * mPayCZK.mAmount is written only on a tap, so the default highlight alone sets nothing there.
	 */
	private int mCheckedNum = 0;

	public GridViewAdapter(Activity activity, PayCZK payCZK) {
		this.mActivity = activity;
		this.mPayCZK = payCZK;
		getList();
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * One holder field is shared by all getView calls; each call reassigns it before use, and the
	 * click listener does not read it.
	 */
	ViewHolder holder = null;

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					ResourceTool.getResId(mActivity, "layout",
							"lksdk_pay_phonecard_paytype_item"), null);

			holder = new ViewHolder();
			holder.payAmountButton = (Button) convertView.findViewWithTag("lksdk_pay_amount_radiobutton");

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the row at mCheckedNum gets the checked background; every other row is reset to
		// normal, because recycled views may still carry the checked one.
		if (mCheckedNum == position) {
			holder.payAmountButton.setBackgroundResource(ResourceTool.getResId(
					mActivity, "drawable", "lksdk_pay_phonecard_amountbg_checked"));
		} else {
			holder.payAmountButton.setBackgroundResource(ResourceTool.getResId(
					mActivity, "drawable", "lksdk_pay_phonecard_amountbg_normal"));
		}
		holder.payAmountButton.setText(mDataList.get(position).get("amount"));
		holder.payAmountButton
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mCheckedNum = position;
						// The tapped row's map is replaced with one holding the same amount and
						// isCheck true. getView never reads isCheck, so mCheckedNum alone decides
						// the highlight.
						mPayCZK.mAmount = mDataList.get(position).get("amount");
						Map<String, String> map = new HashMap<String, String>();
						map.put("isCheck", "true");
						map.put("amount", mAllAmount[position]);
						mDataList.set(position, map);
						notifyDataSetChanged();
					}
				});
		return convertView;
	}

	/**
	 * Builds one map per entry of mAllAmount, in the same order, so position i always holds
	 * mAllAmount[i]; only the first map is marked isCheck true. The constructor calls this once.
	 */
	private List<Map<String, String>> getList() {
		for (int i = 0; i < mAllAmount.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("amount", mAllAmount[i]);
			if (i == 0) {
				map.put("isCheck", "true");
			} else {
				map.put("isCheck", "false");
			}
			mDataList.add(map);
		}
		return mDataList;
	}

	public final class ViewHolder {
		public Button payAmountButton;
	}
}
