package com.aldeno.entity;

/**
 * 支付方式(图标, 名称, 说明) shown by PlaymentAdapter.
 */
public class Playment {
	private int icon;
	private String name;
	private String descript;

	public int getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public String getDescript() {
		return descript;
	}
}
