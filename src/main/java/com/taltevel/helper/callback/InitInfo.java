/*
 * Holds five init feature flags and carries them between Android components as a Parcelable, or to
 * the game as JSON. Each public constructor sets only some flags; the rest keep their defaults
 * (isMusic true, the others false). writeToParcel and the private Parcel constructor share a fixed
 * field order, so the two must be changed together.
 */
package com.taltevel.helper.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevel.helper.utils.Logger;

import org.json.JSONObject;

public class InitInfo implements Parcelable {

	/**
	 * This value goes into the JSON output only and is never written to the Parcel.
	 */
	public static final int versionCode = 304;// 版本号 ,三位数

	private boolean isMusic = true;
	private boolean hasLogoutUI = false;// 是否需要登出界面
	private boolean hasExitUI = false;// 是否需要退出界面
	private boolean hasUserCenter = false;// 是否需要个人中心
	private boolean hasBBS = false;// 是否需要论坛BBS

	/**
	 * Only the exact value 1 turns a flag on. Any other value, such as 2 or -1, leaves it false.
	 */
	public InitInfo(int hasUserCenter, int hasBBS) {
		// 默认为false
		if (hasUserCenter == 1) {
			this.hasUserCenter = true;
		}
		if (hasBBS == 1) {
			this.hasBBS = true;
		}
	}

	/**
	 * Fields are read as 1/0 ints in exactly the order writeToParcel writes them. A mismatch would
	 * silently shift every flag after it.
	 */
	private InitInfo(Parcel in) {
		// 数字1代表true，0代表false
		this.isMusic = (in.readInt() == 1);
		this.hasLogoutUI = (in.readInt() == 1);
		this.hasExitUI = (in.readInt() == 1);
		this.hasUserCenter = (in.readInt() == 1);
		this.hasBBS = (in.readInt() == 1);
	}

	public InitInfo(boolean isMusic) {
		this.isMusic = isMusic;
	}

	public InitInfo(boolean hasLogoutUI, boolean hasExitUI) {
		this.hasLogoutUI = hasLogoutUI;
		this.hasExitUI = hasExitUI;
	}

	public boolean isMusic() {
		return isMusic;
	}

	public boolean isHasLogoutUI() {
		return hasLogoutUI;
	}

	public void setHasLogoutUI(boolean hasLogoutUI) {
		this.hasLogoutUI = hasLogoutUI;
	}

	public boolean isHasExitUI() {
		return hasExitUI;
	}

	public void setHasExitUI(boolean hasExitUI) {
		this.hasExitUI = hasExitUI;
	}

	public boolean isHasUserCenter() {
		return hasUserCenter;
	}

	public void setHasUserCenter(boolean hasUserCenter) {
		this.hasUserCenter = hasUserCenter;
	}

	public boolean isHasBBS() {
		return hasBBS;
	}

	public void setHasBBS(boolean hasBBS) {
		this.hasBBS = hasBBS;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each boolean is written as an int, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isMusic ? 1 : 0);
		dest.writeInt(hasLogoutUI ? 1 : 0);
		dest.writeInt(hasExitUI ? 1 : 0);
		dest.writeInt(hasUserCenter ? 1 : 0);
		dest.writeInt(hasBBS ? 1 : 0);
	}

	public static final Parcelable.Creator<InitInfo> CREATOR = new Parcelable.Creator<InitInfo>() {

		@Override
		public InitInfo[] newArray(int size) {
			return new InitInfo[size];
		}

		@Override
		public InitInfo createFromParcel(Parcel source) {
			return new InitInfo(source);
		}
	};

	/**
	 * The output holds versionCode plus all five flags. If a put fails, the trace is printed and
	 * whatever was already added is returned.
	 */
	public String toJSONString() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("versionCode", versionCode);
			jObject.put("isMusic", isMusic);
			jObject.put("hasLogoutUI", hasLogoutUI);
			jObject.put("hasExitUI", hasExitUI);
			jObject.put("hasUserCenter", hasUserCenter);
			jObject.put("hasBBS", hasBBS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String result = jObject.toString();
		Logger.d("Init : " + result);
		return result;
	}

	@Override
	public String toString() {
		return "InitInfo [isMusic=" + isMusic + ", hasLogoutUI=" + hasLogoutUI + ", hasExitUI=" + hasExitUI
				+ ", hasUserCenter=" + hasUserCenter + ", hasBBS=" + hasBBS + "]";
	}

}
