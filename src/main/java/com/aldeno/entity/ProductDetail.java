/*
 * Extends Product with detail fields held as plain strings. It declares no constructor, so only
 * the implicit no-arg one exists, which runs Product() and leaves everything at defaults;
 * Product's JSON constructor is not inherited, so both these fields and the inherited ones are
 * filled only through setters.
 */
package com.aldeno.entity;

import java.io.Serializable;

public class ProductDetail extends Product implements Serializable{
	private String pro_content;
	/**
	 * Kept as a String; no date parsing is done here.
	 */
	private String expiry_date;
	private String use_step;
	private String appointment;
	private String speciall_note;
	private String hospital_img;
	/**
	 * Separate from the inherited organization field, which Product's JSON parsing fills from
	 * "hospitalName"; only its setter fills this one.
	 */
	private String hospital_name;
	private String hospital_address;
	private String operator_method;
	private String operator_result;
	
	
	

	public String getPro_content() {
		return pro_content;
	}
	public void setPro_content(String pro_content) {
		this.pro_content = pro_content;
	}
	public String getExpiry_date() {
		return expiry_date;
	}
	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}
	public String getUse_step() {
		return use_step;
	}
	public void setUse_step(String use_step) {
		this.use_step = use_step;
	}
	public String getAppointment() {
		return appointment;
	}
	public void setAppointment(String appointment) {
		this.appointment = appointment;
	}
	public String getSpeciall_note() {
		return speciall_note;
	}
	public void setSpeciall_note(String speciall_note) {
		this.speciall_note = speciall_note;
	}
	public String getHospital_img() {
		return hospital_img;
	}
	public void setHospital_img(String hospital_img) {
		this.hospital_img = hospital_img;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getHospital_address() {
		return hospital_address;
	}
	/**
	 * The argument is stored in hospital_address.
	 */
	public void setHospital_address(String hispital_address) {
		this.hospital_address = hispital_address;
	}
	public String getOperator_method() {
		return operator_method;
	}
	public void setOperator_method(String operator_method) {
		this.operator_method = operator_method;
	}
	public String getOperator_result() {
		return operator_result;
	}
	public void setOperator_result(String operator_result) {
		this.operator_result = operator_result;
	}

	
	
}
