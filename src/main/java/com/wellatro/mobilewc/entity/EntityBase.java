/*
 * Serializable root that lets every subclass entity be serialized.
 */
package com.wellatro.mobilewc.entity;

import java.io.Serializable;

public class EntityBase implements Serializable {
	private static final long serialVersionUID = 1L;

}
