// Stand-in for the BeeCloud pay result: result is SUCCESS, FAIL or CANCEL, as the callers compare.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult extends BCResult {
	public static final String RESULT_SUCCESS = "SUCCESS", RESULT_FAIL = "FAIL", RESULT_CANCEL = "CANCEL";
	private String result, errMsg, detailInfo, id;
	private Integer errCode;

	public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
		this.result = result;
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
	}

	public String getResult() { return result; }
	public Integer getErrCode() { return errCode; }
	public String getErrMsg() { return errMsg; }
	public String getDetailInfo() { return detailInfo; }
	public String getId() { return id; }
}
