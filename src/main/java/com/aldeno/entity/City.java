package com.aldeno.entity;

/**
 * 城市(本地数据库 city/recentcity 表): name and date columns.
 */
public class City {
	private String name;
	private String date;

	public City(String name, String date) {
		this.name = name;
		this.date = date;
	}
}
