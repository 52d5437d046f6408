// Stand-in for the Chartboost Android SDK (not rebuilt): ad location names.
package com.chartboost.sdk;

public class CBLocation {

	public static final String LOCATION_DEFAULT = "Default";
}
