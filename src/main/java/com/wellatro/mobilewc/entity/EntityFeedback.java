package com.wellatro.mobilewc.entity;

/**
 * Every value, times and counts included, is held as a string.
 */
public class EntityFeedback extends EntityBase {
	public String id = "";//主键ID
	public String uid = "";//用户ID
	public String problem = "";//问题描述
	public String feedback_time = "";//反馈时间 
	public String status = "";//反馈状态：open-反馈(未回复)，close-关闭反馈, replied-反馈并已回复
	public String reply = "";//回复内容
	public String total="";//历史反馈条数
}
