/*
 * Holds the details of one failed request: an error string, a message, a command id and a numeric
 * code. The three constructors fill in more fields in turn, and anything not given stays at its
 * default: commandId and code 0, tag "". toString shows only msg and error.
 */
package com.aldeno.net;

public class ErrorBean {
    /**
     * The empty-string defaults keep toString from printing null, unless a constructor is passed
     * null.
     */
    public String msg = "";
    public String tag = "";
    public String error = "";
    public int commandId;
    public long code;
    
    public ErrorBean(String error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public ErrorBean(String error, String msg, int commandId) {
        this.error = error;
        this.msg = msg;
        this.commandId = commandId;
    }
    
    public ErrorBean(String error, String msg, int commandId, long code) {
        this.error = error;
        this.msg = msg;
        this.commandId = commandId;
        this.code = code;
    }
    
    public String toString(){
        return "ErrorBean[msg:" + msg + " error:" + error + "]";
    }
}
