/*
 * Plain state holder: int state, name, enabled flag; not Serializable.
 */
package com.wellatro.mobilewc.entity;

public class EntityState {
	public int state=0;
	public String name="";
	public boolean isEnabled=true;
}
