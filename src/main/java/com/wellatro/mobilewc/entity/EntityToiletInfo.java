/*
 * Serializable record of one toilet's details, location and counters, with every field a String
 * that starts empty.
 */
package com.wellatro.mobilewc.entity;

public class EntityToiletInfo extends EntityBase {
	public String id = "";  // id
	public String picture = "";
	public String kind = "";
	public String property = "";
	public String uid = "";//	所属用户ID 
	public String praise = "";//	点赞次数 
	public String searches= "";//	搜索次数 
	public String opentime = "";
	public String closetime = "";
	public String charge = "";
	/**
	 * Coordinates are text, so they must be parsed to numbers before any map or distance use.
	 */
	public String longitude = "";
	public String latitude = "";
	public String describe = "";
	public String score = "";
	public String province = "";
	public String city = "";
	public String amend = "";
	public String amends = "";
	public String start = "";
	public String remove = "";
	public String comment = "";
	public String other="";
	public String total="";//历史纪录条数
	public String update_time="";//更新时间
	

}
