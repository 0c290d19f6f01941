/*
 * One timetable block: rows courseFrom to courseTo and day column weekFrom, all 1-based; BodyView
 * fills the four bounds while drawing.
 */
package com.wellatro.mobilewc.JTimeTable;

import android.graphics.Color;

public class EntityCourse {
    public String content = "";
    public int courseFrom = 0;
    public int courseTo = 0;
    public int weekFrom = 0;
    public int textColor = Color.BLACK;
    public int background = Color.YELLOW;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
}
