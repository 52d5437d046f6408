/*
 * Wraps the app's private SharedPreferences file in typed getters and setters for sound, scores,
 * theme locks, a saved date, review status and launch count. Each getter supplies a default for an
 * unset key: sound on, themes locked, review not done and 0 for the numbers. Each setter writes a
 * single key and calls commit, which writes synchronously.
 */
package com.seltetix.touch.fill.db;

import android.content.Context;
import android.content.SharedPreferences;

public class TouchAndFillSharedPreferences {

	/**
	 * Every instance opens the same preferences file in MODE_PRIVATE, so all instances read and
	 * write the same values.
	 */
	private static String name =  "touch";
	private SharedPreferences preferences;
	public TouchAndFillSharedPreferences(Context ctx) {
		preferences= ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
	}
	public boolean isSoundEnabled(){
		return preferences.getBoolean("sound", true);
	}
	public void setSound(boolean sound){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("sound", sound);
		edit.commit();
	}

	public int getBestScore(){
		return preferences.getInt("bestScore",0);
	}
	/**
	 * Overwrites the stored value unconditionally; callers such as checkForBestScore compare first
	 * so that the best only rises.
	 */
	public void setBestScore(int bestScore){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("bestScore", bestScore);
		edit.commit();
	}

	public int getTotalScore(){
		return preferences.getInt("totalScore",0);
	}
	/**
	 * Stores the given total as is; any adding up is done by the caller.
	 */
	public void setTotalScore(int total){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("totalScore", total);
		edit.commit();
	}
	public boolean isBoxThemeLocked(){
		return preferences.getBoolean("box", true);
	}

	/**
	 * Stores the argument under "box" unchanged, and isBoxThemeLocked reads the same key, so
	 * passing false makes the theme report as unlocked.
	 */
	public void unLockBoxTheme(boolean locked){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("box",locked);
		edit.commit();
	}
	public boolean isMixThemeLocked(){
		return preferences.getBoolean("mix", true);
	}

	/**
	 * Works like unLockBoxTheme but for the "mix" key; passing false makes isMixThemeLocked return
	 * false.
	 */
	public void unLockMixTheme(boolean locked){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("mix",locked);
		edit.commit();
	}

	/**
	 * The date is kept as a plain int; its meaning and encoding are up to the caller.
	 */
	public void saveDate(int date){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("date",date);
		edit.commit();
	}
	public int getDate(){
		return preferences.getInt("date",0);
	}

	public boolean isReviewDone(){
		return preferences.getBoolean("review",false);
	}

	/**
	 * Can only set the flag to true; nothing in this class clears it again.
	 */
	public void setReviewDone(){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("review",true);
		edit.commit();
	}
	
	public int getGameLaunched(){
		return preferences.getInt("launch", 0);
	}
	
	/**
	 * Stores the count given; incrementing it is up to the caller, starting from getGameLaunched's
	 * default of 0.
	 */
	public void setGameLaunched(int numberOfTimesGameLaunch){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("launch",numberOfTimesGameLaunch);
		edit.commit();
	}
}
