/*
 * Holds one purchase request. Six values come from the constructor. notifyUrl and payChannel are
 * optional and set afterwards, and may also be set by pay-before hooks, which all receive this
 * same object. productDesc, notifyUrl and payChannel have no getters and are seen only through
 * toString.
 */
package com.taltevel.helper.model;

/**
 * One purchase as the game asks for it. amount is in fen (1/100 yuan), as a decimal string.
 */
public class PayParams {

	/**
	 * For example, "600" asks for 6.00 yuan. The string is stored without checking.
	 */
	private String amount;
	private String attach;
	private String productName;
	private String productId;
	private String productDesc;
	private String goodsNum;
	/**
	 * "" until setNotifyUrl runs; payChannel stays 0 until setPayChannel runs.
	 */
	private String notifyUrl = "";
	private int payChannel;

	/**
	 * productName comes before productId here, the reverse of PayInfo's constructor.
	 */
	public PayParams(String amount, String attach, String productName, String productId, String productDesc,
			String goodsNum) {
		this.amount = amount;
		this.attach = attach;
		this.productName = productName;
		this.productId = productId;
		this.productDesc = productDesc;
		this.goodsNum = goodsNum;
	}

	public String getAmount() {
		return amount;
	}

	public String getAttach() {
		return attach;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPayChannel(int payChannel) {
		this.payChannel = payChannel;
	}

	@Override
	public String toString() {
		return "PayParams [amount=" + amount + ", attach=" + attach + ", productName=" + productName + ", productId="
				+ productId + ", productDesc=" + productDesc + ", goodsNum=" + goodsNum + ", notifyUrl=" + notifyUrl
				+ ", payChannel=" + payChannel + "]";
	}
}
