/*
 * Plain order record in public fields: orderStatus starts at 0, and the other fields stay null or
 * 0 until they are assigned.
 */
package com.lormebex.sdk.bean;

public class PayOrder {
	public String orderId;
	public String goodsName;
	public String notifyUrl;
	public String payUrl;
	public int orderType; //订单类型
	public int payMode;   //支付模式
	public int orderStatus = 0;
	public long createTime;
}
