// Stand-in for a BeeCloud bill: only its number is known here; it is never paid, reverted or refunded.
package cn.beecloud.entity;

import java.util.Map;

public class BCBillOrder {
	private String billNum;

	public BCBillOrder(String billNum) {
		this.billNum = billNum;
	}

	public String getBillNum() { return billNum; }
	public int getTotalFee() { return 0; }
	public String getChannel() { return BCReqParams.BCChannelTypes.UN_APP.name(); }
	public String getSubChannel() { return null; }
	public boolean getPayResult() { return false; }
	public String getTradeNum() { return null; }
	public boolean getRevertResult() { return false; }
	public long getCreatedTime() { return 0L; }
	public Map<String, String> getOptional() { return null; }
	public boolean getRefundResult() { return false; }
	public String getMessageDetail() { return null; }
}
