// Stand-in for the BeeCloud bill-query result (see cn.beecloud.BCQuery).
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCQueryBillResult extends BCResult {
	private int resultCode;
	private String resultMsg, errDetail;
	private BCBillOrder bill;

	public BCQueryBillResult(int resultCode, String resultMsg, String errDetail, BCBillOrder bill) {
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
		this.errDetail = errDetail;
		this.bill = bill;
	}

	public int getResultCode() { return resultCode; }
	public String getResultMsg() { return resultMsg; }
	public String getErrDetail() { return errDetail; }
	public BCBillOrder getBill() { return bill; }
}
