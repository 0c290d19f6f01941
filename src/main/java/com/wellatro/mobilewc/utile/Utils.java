/*
 * Holds the address prefix for picture names from the server and two regex checks, both of which
 * return false for null.
 */
package com.wellatro.mobilewc.utile;

/**
 * The picture address and the input format checks.
 */
public class Utils {
	/**
	 * Picture names from the server are appended to this address.
	 */
	public static final String url_image = "http://www.restroom-map.example/Uploads/";

	public static boolean emailFormat(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean phoneFormat(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
