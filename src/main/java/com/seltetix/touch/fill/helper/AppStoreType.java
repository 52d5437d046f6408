/*
 * Store flags for the build. MoreAppsHandler and ReviewHandler check SAMSUNG first, then AMAZON,
 * and otherwise use Google Play.
 */
package com.seltetix.touch.fill.helper;

public class AppStoreType {

	public static boolean GOOGLE = true;
	public static boolean SAMSUNG = false;
	public static boolean AMAZON = false;
}
