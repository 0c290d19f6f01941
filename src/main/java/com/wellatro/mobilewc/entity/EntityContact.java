/*
 * Serializable name and phone pair, both empty strings by default.
 */
package com.wellatro.mobilewc.entity;

public class EntityContact extends EntityBase
{
	private static final long serialVersionUID = 1L;
	public String name = "";
	public String phone = "";
	
}
