package com.wellatro.mobilewc.entity;

/**
 * Mirrors the user table; the width notes match the column sizes in DatabaseHelper.
 */
public class EntityUserInfo extends EntityBase {
	public String id = "";//char(15)	主键 
	public String pwd = "";//char(6) 6位数字密码 
	public String praise = "";//char(30) 厕所id 
	public String area = "";//char(30) 地区id 
	public String washrooms = "";//char(30) 历史搜索 
	public String email = "";//char(30) 邮箱 
	public String cellphone = "";//char(11)	  手机 
}
