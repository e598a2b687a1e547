/*
 * A mutable value object that returns a result code, a message, any payload object and an integer
 * type together. The three-argument constructor leaves type at 0.
 */
package com.aldeno.entity;

public class AccessStatus {

    private int    resultCode;
    private String resultMessage;
    private Object Infomation;
    private int type;

    public AccessStatus(int resultCode, String resultMessage, Object info) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.Infomation = info;
    }

    /**
     * Sets type through setType rather than assigning the field directly, as the other three
     * values are.
     */
    public AccessStatus(int resultCode, String resultMessage, Object info,int type) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.Infomation = info;
        this.setType(type);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public Object getInfomation() {
        return Infomation;
    }

    public void setInfomation(Object infomation) {
        Infomation = infomation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
