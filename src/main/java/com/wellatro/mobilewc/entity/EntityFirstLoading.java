/*
 * Serializable bag of String fields, each starting empty, holding per-category values plus
 * history, status and adver fields.
 */
package com.wellatro.mobilewc.entity;

public class EntityFirstLoading extends EntityBase {
	/**
	 * Every field is a String, so counts in them must be parsed before arithmetic, and empty means
	 * not set.
	 */
	public String 公共厕所="";
	public String 商超厕所="";
	public String 商场厕所="";
	public String 地铁厕所="";
	public String 机关厕所="";
	public String 公园厕所="";
	public String 小区厕所="";
	public String 医院厕所="";
	public String 私人厕所="";
	public String 临时厕所="";
	
	public String 车站厕所="";
	public String 市场厕所="";
	public String 加油站厕所="";
	public String 写字楼厕所="";
	public String 餐饮厕所="";
	public String 高速厕所="";
	public String 旅游厕所="";
	public String 机场厕所="";
	public String 其他厕所="";
	
	public String historySearch="";
	public String historyAdd="";
	public String historyRegisters="";
	
	
	
	public String 免费坐便厕所="";
	public String 免费蹲便厕所="";
	public String 免费旱厕="";
	public String 收费坐便厕所="";
	public String 收费蹲便厕所="";
	public String 收费旱厕="";
	public String status="";
	public String adver="";
	public String s="";
}
