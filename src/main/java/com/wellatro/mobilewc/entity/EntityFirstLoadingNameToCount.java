/*
 * Pairs a name with its count, both held as strings.
 */
package com.wellatro.mobilewc.entity;

public class EntityFirstLoadingNameToCount extends EntityBase {
	public String name="";
	public String count="";
}
