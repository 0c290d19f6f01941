package com.wellatro.mobilewc.entity;

/**
 * Fields are positional; their meanings are in the notes, and _9 has none.
 */
public class EntityComment extends EntityBase {
	public String _1 = "";//厕所ID
	public String _2 = "";//用户ID
	public String _3 = "";//留言内容
	public String _4 = "";//电话
	public String _5 = "";//评论状态: on/off
	public String _6 = "";//是否存在图片: 1-存在, 0-不存在
	public String _7 = "";//拍摄时间
	public String _8 = "";//上传时间
	public String _9 = "";
}
