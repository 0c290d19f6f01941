/*
 * Views implementing it turn to given degrees, with optional animation.
 */
package com.wellatro.mobilewc.custom.rotateimageview;

public interface Rotateble {
	void setOrientation(int degrees, boolean animation);
}
