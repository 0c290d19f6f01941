/*
 * Empty Serializable subclass of EntityBase that adds no fields.
 */
package com.wellatro.mobilewc.entity;

public class EntityWCManagement extends EntityBase {

}
