/*
 * Message codes for PayZFB's handler: payment result, order fetched and order failed, numbered
 * upward from BASE_ID.
 */
package com.taldatec.pay.channel.zfb;

/**
 * @类功能:支付宝消息ID
 */
public final class AlixId {

    public final static int BASE_ID = 0;        // Alipay id start

    public final static int RQF_PAY = BASE_ID + 1; // 支付结果

    public final static int ORDER_INFOR_SUCCESS = BASE_ID + 2;//获取订单号成功

    public  final static int ORDER_INFOR_FAIL = BASE_ID + 3; //订单失败
}
