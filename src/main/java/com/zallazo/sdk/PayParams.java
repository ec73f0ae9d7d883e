/*
 * Plain mutable bean for one pay order: what is bought and for how much, the order id, the buyer's
 * role and server, a notify URL and a free-form extension, with a toString for logs.
 */
package com.zallazo.sdk;

/**
 * Pay request from the H5 page (fastjson bean); price is in fen.
 */
public class PayParams {

	/**
	 * Fields absent from the page's JSON keep Java defaults: null for the strings and 0 for price
	 * and ratio.
	 */
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Example: 600 here is 6 yuan; no unit conversion happens anywhere in this bean.
	 */
	private int price;
	private int ratio;
	private String currency;
	private String orderID;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String payNotifyUrl;
	/**
	 * Kept as one opaque string; the bean never parses it.
	 */
	private String extension;

	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductDesc() { return productDesc; }
	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public int getRatio() { return ratio; }
	public void setRatio(int ratio) { this.ratio = ratio; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getPayNotifyUrl() { return payNotifyUrl; }
	public void setPayNotifyUrl(String payNotifyUrl) { this.payNotifyUrl = payNotifyUrl; }
	public String getExtension() { return extension; }
	public void setExtension(String extension) { this.extension = extension; }

	/**
	 * productDesc is left out of this text, and unset strings print as null.
	 */
	@Override
	public String toString() {
		return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price + ", ratio=" + ratio
				+ ", currency=" + currency + ", orderID=" + orderID + ", roleId=" + roleId + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName=" + serverName
				+ ", payNotifyUrl=" + payNotifyUrl + ", extension=" + extension + "}";
	}
}
