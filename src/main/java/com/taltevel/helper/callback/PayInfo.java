/*
 * Holds a finished purchase for the game's listener and for pay-success hooks. Every value is
 * fixed at construction.
 */
package com.taltevel.helper.callback;

/**
 * The result of a paid purchase, as reported to the game.
 */
public class PayInfo {

	private String amount;
	private String attach;
	private String productId;
	private String productName;
	private String orderId;
	/**
	 * goodsNum has no getter; it is visible only in toString.
	 */
	private String goodsNum;

	/**
	 * productId comes before productName here, the reverse of PayParams' constructor, so copying
	 * fields across by position would swap the two.
	 */
	public PayInfo(String amount, String attach, String productId, String productName, String orderId,
			String goodsNum) {
		this.amount = amount;
		this.attach = attach;
		this.productId = productId;
		this.productName = productName;
		this.orderId = orderId;
		this.goodsNum = goodsNum;
	}

	public String getAmount() {
		return amount;
	}

	public String getAttach() {
		return attach;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "PayInfo [amount=" + amount + ", attach=" + attach + ", productId=" + productId + ", productName="
				+ productName + ", orderId=" + orderId + ", goodsNum=" + goodsNum + "]";
	}
}
