/*
 * Holds myAdds, searched and praises as strings, each empty by default.
 */
package com.wellatro.mobilewc.entity;

public class EntityFirstPage  extends EntityBase{
	public String myAdds="";
	public String searched="";
	public String praises="";
}
