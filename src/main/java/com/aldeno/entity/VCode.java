/*
 * Carries two ints, reSendSecond and seqId, set together by the only constructor and read or
 * replaced through getters and setters.
 */
package com.aldeno.entity;

public class VCode {
	private int reSendSecond;
	private int seqId;
	
	public VCode(int reSendSecond,int seqId){
		this.reSendSecond=reSendSecond;
		this.seqId=seqId;
	}
	public int getReSendSecond() {
		return reSendSecond;
	}
	public void setReSendSecond(int reSendSecond) {
		this.reSendSecond = reSendSecond;
	}
	public int getSeqId() {
		return seqId;
	}
	public void setSeqId(int seqId) {
		this.seqId = seqId;
	}
	
	
}
