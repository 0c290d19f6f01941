/*
 * Name and count strings, both null until set, unlike its siblings.
 */
package com.wellatro.mobilewc.entity;

public class EntityLoading extends EntityBase {
	public String name;
	public String count;
}
