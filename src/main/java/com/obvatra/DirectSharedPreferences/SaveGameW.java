/*
 * Passes key/value records between native code and SharedPreferences through two direct int
 * buffers handed over by Initialize, which must run before the other methods. Records in
 * saveBuffer_0 are int sequences that getKey and getVal turn into text, with the shared cursor
 * advancing through them. getString and getStringArr look up the decoded key and write the stored
 * text back into saveBuffer_0 through parseValueArr. putStringArr saves the decoded value under
 * the decoded key.
 */
package com.obvatra.DirectSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.badlogic.gdx.Gdx;
import com.obvatra.Native.Nativelib;
import com.obvatra.harddieselracing.AndroidLauncher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class SaveGameW
{
	
	/**
	 * 40000 bytes gives room for 10000 ints; direct allocation in native byte order lets native
	 * code use the same memory.
	 */
	public static IntBuffer saveBuffer_0 = ByteBuffer.allocateDirect(40000).order(ByteOrder.nativeOrder()).asIntBuffer();
	/**
	 * 4000 bytes, or 1000 ints.
	 */
	public static IntBuffer saveBuffer_1 = ByteBuffer.allocateDirect( 4000).order(ByteOrder.nativeOrder()).asIntBuffer();
	
	/**
	 * Read position in saveBuffer_0, shared by getKey and getVal; each public read or write method
	 * resets it to 0 before decoding.
	 */
	public static int cursor = 0;
	
	public static String key_preferences="Hard_Diesel_Racing_v2";
	
	public static void Initialize()
	{
		saveBuffer_0.position(0);
		saveBuffer_1.position(1);
        Nativelib.InitSaveBuffer(saveBuffer_0, saveBuffer_1);
	}
	
	// Reads ints from saveBuffer_0 until the -2 terminator: -1 becomes ':', -2 becomes '#'
	public static String getKey()
	{
		String text = null;
		try
		{
			int code=0;
			StringBuilder sb = new StringBuilder();
			boolean reading = true;
			// Each non-negative int is appended as decimal digits, so 12, -1, 5, -2 yields
			// "12:5#". Other negative codes are skipped but still advance the cursor. Without a
			// terminator, get runs past the buffer end and throws, and the method returns null.
			while(reading)
			{
				code = saveBuffer_0.get(cursor);
				if(code>=0){ sb.append(code); }
				else if( code == (-1) ) { sb.append(':'); }
				else if( code == (-2) ) { sb.append('#'); reading = false; }
				cursor++;
			}
			text = sb.toString();
		}
		catch (Exception e)
		{
		}
		return text;
	}
	// Reads ints from saveBuffer_0 until the -3 terminator: -1 becomes ':', -2 becomes '#', -3 becomes '!'
	public static String getVal()
	{
		String text = null;
		try
		{
			int code=0;
			StringBuilder sb = new StringBuilder();
			boolean reading = true;
			while(reading)
			{
				code = saveBuffer_0.get(cursor);
				if(code>=0){ sb.append(code); }
				else if( code == (-1) ) { sb.append(':'); }
				else if( code == (-2) ) { sb.append('#'); }
				else if( code == (-3) ) { sb.append('!'); reading = false; }
				cursor++;
			}
			text = sb.toString();
		}
		catch (Exception e)
		{
		}
		return text;
	}
	
	// Writes the parsed values back into saveBuffer_0; slot 0 holds the number of '#' groups
	public static void parseValueArr(String value)
	{
		// The '!' that getVal appends is dropped first, so text saved by putStringArr parses
		// cleanly. Example: "3:4#7!" becomes groups "3:4" and "7", written as 3, 4, -2, 7, -2 from
		// slot 1, then -3 at slot 6 and 2 at slot 0.
		value = value.replaceAll("\\!", "");
		
		String[] groups = value.split("\\#");
		
		int slot=1;
		
		for(int i=0;i<groups.length;i++ )
		{
			String[] numbers = groups[i].split("\\:");
			for(int j=0;j<numbers.length;j++ )
			{
				// parseInt throws on non-numeric text, such as the single empty group that an
				// empty string produces, and the exception goes to the caller.
				saveBuffer_0.put(slot, Integer.parseInt(numbers[j]) );
				slot++;
			}
			saveBuffer_0.put(slot, -2);
			slot++;
		}
		
		saveBuffer_0.put(slot, -3);
		
		saveBuffer_0.put(0, groups.length);
	}
	
	public static void getString()
	{
		cursor=0;
		// The order matters because each call advances the cursor: first the lookup key, then a
		// second key-format string used as fallback, then the value used as the default for a
		// missing key.
		String key = getKey();
		String fallback = getKey();
		String val = getVal();
		try
		{
			String stored = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getString(key, val);
			
			parseValueArr(stored);
			
		} catch (Exception e)
		{
			Gdx.app.log("logo","Error Save - getString()  "+e );
			
			// This call is outside any try, so a fallback that also fails to parse propagates out
			// of getString.
			parseValueArr(fallback);
		}
	}
	
	public static void getStringArr()
	{
		cursor=0;
		String key = getKey();
		try
		{
			// Default when the key is absent. It parses to one group, so saveBuffer_0 becomes 1,
			// -3, -2, -3.
			String val = "-3:#";
			String stored = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getString(key, val);
			
			parseValueArr(stored);
			
		} catch (Exception e)
		{
			Gdx.app.log("logo","Error Save - getString()  "+e );
		
			parseValueArr("-3:#");
		}
	}
	
	
	public static void putString()
	{
			putStringArr();
	}
	
	public static void putStringArr()
	{
		cursor=0;
		String key = getKey();
		// The saved text keeps the trailing '!' from getVal; parseValueArr removes it again when
		// the value is read back.
		String val = getVal();
		try {
			
			Editor editor = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).edit();
			editor.putString(key, val);
			editor.commit();
			
		} catch (Exception e)
		{
			Gdx.app.log("logo","Error Save - putString()  "+e );
		}
	}
}
