/*
 * Exception carrying an error code and a message, both set by the constructor and printed by
 * toString.
 */
package com.aldeno.exception;

/**自定义的错误格式异常类
 */
public class TokenException extends Exception{
	
	private static final long serialVersionUID = 5879131569302820782L;
	public String msg = "";
	/**
	 * tag is never assigned in this class, so it stays empty unless a caller sets it.
	 */
	public String tag = "";
	public String error = "";

	public TokenException(String error, String msg) {
	    this.error = error;
	    this.msg = msg;
	}
	
	@Override
	public String toString() {
		return "ErrorBean[msg:" + msg + " error:" + error + "]";
	}
}
