/*
 * Comment display holder: content, count string, state flag defaulting to true.
 */
package com.wellatro.mobilewc.entity;

public class EntityCommentShow extends EntityBase {
	public boolean state=true;
	public String content;
	public String count;//图片张数
}
