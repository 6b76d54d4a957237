/*
 * Static helpers that read and write single typed values in one private SharedPreferences file,
 * reached through the activity held in AndroidLauncher.instance. Each getter returns the stored
 * value, or its third argument when the key is absent. It returns its second argument only when
 * the lookup throws, for example when instance is still null before onCreate runs or the key holds
 * a value of another type. Each setter commits right away, returns true, and on any exception logs
 * and returns false.
 */
package com.obvatra.DirectSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.badlogic.gdx.Gdx;
import com.obvatra.harddieselracing.AndroidLauncher;

public class SaveGame
{	
	/**
	 * Preferences file name for this class. SaveGameW and SaveGame_V2 use a different name, so
	 * values written here are not visible through them.
	 */
	public static String key_preferences="Hard_Diesel";
	
	
	/**
	 * Example: getBool("x", false, true) returns true when "x" was never saved, and false only if
	 * the lookup fails.
	 */
	public static boolean getBool(String s,boolean def,boolean def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getBoolean(s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getBool()  "+e );
		}
		return def;
	}
	
	public static float getFloat(String s,float def,float def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getFloat(s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getFloat()  "+e );
		}
		return def;
	}
	
	public static int getInt(String s,int def,int def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getInt(s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getInt()  "+e );
		}
		return def;
	}
	
	public static long getLong(String s,long def,long def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getLong(s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getLong()  "+e );
		}
		return def;
	}
	
	public static String getString(String s,String def,String def2)
	{
		try {
			return AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getString(s, def2);
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - getString()  "+e );
		}
		return def;
	}
	
	/**********************************************/
	
	public static boolean putBool(String s,boolean val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putBoolean(s, val);
			// commit() writes synchronously and its own boolean result is ignored, so a true
			// return only means no exception occurred.
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putBool()  "+e );
		}
		return false;
	}
	public static boolean putFloat(String s,float val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putFloat(s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putFloat()  "+e );
		}
		return false;
	}
	
	public static boolean putInt(String s,int val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putInt(s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putInt()  "+e );
		}
		return false;
	}
	
	public static boolean putLong(String s,long val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putLong(s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putLong()  "+e );
		}
		return false;
	}
	
	public static boolean putString(String s,String val)
	{
		try {
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putString(s, val);
			editor.commit();
			return true;
		} catch (Exception e) {
			Gdx.app.log("logo","Error Save - putString()  "+e );
		}
		return false;
	}
	
	
}
