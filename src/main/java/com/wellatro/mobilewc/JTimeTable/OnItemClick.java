/*
 * Receives the course whose block was touched down on in BodyView.
 */
package com.wellatro.mobilewc.JTimeTable;

public interface OnItemClick {
    public void onItemClick(EntityCourse entityCourse);
}
