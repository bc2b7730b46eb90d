/*
 * Plain holder for one order in the recharge history: amount, time, state and id. All four are
 * kept as strings exactly as set, with no parsing or checks in the getters and setters.
 */
package com.taldatec.pay.bean;

/**
 * 充值记录中的一条订单
 */
public class OrderInfo {
	private String moneyAmount;
	private String orderTime;
	private String orderState;
	private String orderId;

	public String getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
