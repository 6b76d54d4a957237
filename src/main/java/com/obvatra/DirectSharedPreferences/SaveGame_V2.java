/*
 * Same typed read and write helpers as SaveGame, but keys are ints turned into decimal strings,
 * and the file name is the one SaveGameW uses. Keys decoded by SaveGameW.getKey always end in '#',
 * so they never equal these all-digit keys in the shared file. Getters return their third argument
 * for an absent key and their second only on an exception. Setters return false after logging a
 * failure.
 */
package com.obvatra.DirectSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.badlogic.gdx.Gdx;
import com.obvatra.harddieselracing.AndroidLauncher;

public class SaveGame_V2
{	
	public static String key_preferences="Hard_Diesel_Racing_v2";
	
	/**
	 * Example: getInt(5, 0, -1) reads key "5" and returns -1 if it was never saved.
	 */
	public static boolean getBool(int s,boolean def,boolean def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getBoolean(""+s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getBool()  "+e );
		}
		return def;
	}
	
	public static float getFloat(int s,float def,float def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getFloat(""+s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getFloat()  "+e );
		}
		return def;
	}
	
	public static int getInt(int s,int def,int def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getInt(""+s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getInt()  "+e );
		}
		return def;
	}
	
	public static long getLong(int s,long def,long def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getLong(""+s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getLong()  "+e );
		}
		return def;
	}
	
	/**********************************************/
	
	public static boolean putBool(int s,boolean val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			// The key is formed by string concatenation, so -7 is stored under "-7".
			editor.putBoolean(""+s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putBool()  "+e );
		}
		return false;
	}
	public static boolean putFloat(int s,float val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putFloat(""+s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putFloat()  "+e );
		}
		return false;
	}
	
	public static boolean putInt(int s,int val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putInt(""+s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putInt()  "+e );
		}
		return false;
	}
	
	public static boolean putLong(int s,long val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putLong(""+s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putLong()  "+e );
		}
		return false;
	}
	
}
