/*
 * A plain holder for one friend's id, name and selection flag; score starts at 0 and is set
 * outside the constructor.
 */
package com.seltetix.fb.helper;

public class FBUserInfo {

	public String id;
	public String name;
	public boolean isSelected;
	public int score;

	public FBUserInfo(String id, String name, boolean isSelected) {
		this.id = id;
		this.name = name;
		this.isSelected = isSelected;
	}
}
