package com.taldatec.pay.bean;

import com.taldatec.platform.LKListener;

/**
 * 交易信息，交易过程中的相关信息保存在该类中，方便调用
 */
public class TradeInfo {
	//用户ID
    public static String mUserId;
    //用户名
    public static String mUserName;
    //交易描述
    public static String mProductName;
    //交易金额
    public static int mAmount;
    //角色ID
    public static String mRoleId = "0";
    //服务器ID
    public static String mServerId;
    //游戏ID
    public static String mGameId;
    //游戏传入的自定义信息
    public static String mCustomInfo;
    //支付监听器
	public static  LKListener.LKPayListener mPayListener;
	
}
