package com.obvatra.DirectSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.badlogic.gdx.Gdx;
import com.obvatra.Native.Nativelib;
import com.obvatra.harddieselracing.AndroidLauncher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Bridge that lets native code read and write preferences through two direct int buffers shared
 * via Nativelib.InitSaveBuffer.
 */
public class SaveGameW
{
	
	/**
	 * Direct and in native byte order so native code can address the same memory; 40000 bytes give
	 * 10000 int slots.
	 */
	public static IntBuffer saveBuffer_0 = ByteBuffer.allocateDirect(40000).order(ByteOrder.nativeOrder()).asIntBuffer();
	public static IntBuffer saveBuffer_1 = ByteBuffer.allocateDirect( 4000).order(ByteOrder.nativeOrder()).asIntBuffer();
	
	/**
	 * Read cursor into saveBuffer_0, shared by getKey and getVal; every entry point resets it to 0
	 * first.
	 */
	public static int itr = 0;
	
	public static String key_preferences="Hard_Diesel_Racing_v2";
	
	public static void Initialize()
	{
		saveBuffer_0.position(0);
		// Sets saveBuffer_1's position before handing it to native code.
		saveBuffer_1.position(1);
        Nativelib.InitSaveBuffer(saveBuffer_0, saveBuffer_1);
	}
	
	// Reads ints from saveBuffer_0 until the -2 terminator: -1 becomes ':', -2 becomes '#'
	public static String getKey()
	{
		String r = null;
		try
		{
			int t=0;
			StringBuilder sb = new StringBuilder();
			boolean b = true;
			while(b)
			{
				t = saveBuffer_0.get(itr);
				if(t>=0){ sb.append(t); }
				else if( t == (-1) ) { sb.append(':'); }
				else if( t == (-2) ) { sb.append('#'); b = false; }
				itr++;
			}
			r = sb.toString();
		}
		catch (Exception e)
		{
		}
		return r;
	}
	// Reads ints from saveBuffer_0 until the -3 terminator: -1 becomes ':', -2 becomes '#', -3 becomes '!'
	public static String getVal()
	{
		String r = null;
		try
		{
			int t=0;
			StringBuilder sb = new StringBuilder();
			boolean b = true;
			while(b)
			{
				t = saveBuffer_0.get(itr);
				if(t>=0){ sb.append(t); }
				else if( t == (-1) ) { sb.append(':'); }
				else if( t == (-2) ) { sb.append('#'); }
				else if( t == (-3) ) { sb.append('!'); b = false; }
				itr++;
			}
			r = sb.toString();
		}
		catch (Exception e)
		{
		}
		return r;
	}
	
	// Writes the parsed values back into saveBuffer_0; slot 0 holds the number of '#' groups
	public static void parseValueArr(String r)
	{
		r = r.replaceAll("\\!", "");
		
		String ip = r;
		String[] t1 = ip.split("\\#");
		
		int spt=1;
		
		for(int i=0;i<t1.length;i++ )
		{
			String[] t2s = t1[i].split("\\:");
			for(int ii=0;ii<t2s.length;ii++ )
			{
				saveBuffer_0.put(spt, Integer.parseInt(t2s[ii]) );
				spt++;
			}
			saveBuffer_0.put(spt, -2);
			spt++;
		}
		
		saveBuffer_0.put(spt, -3);
		
		saveBuffer_0.put(0, t1.length);
	}
	
	/**
	 * Buffer layout expected: key up to -2, then a fallback string up to -2, then the default
	 * value up to -3.
	 */
	public static void getString()
	{
		itr=0;
		String key = getKey();
		String fallback = getKey();
		String val = getVal();
		try
		{
			String r = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getString(key, val);
			
			parseValueArr(r);
			
		} catch (Exception e)
		{
			Gdx.app.log("logo","Error Save - getString()  "+e );
			
			// Used when the lookup or parse fails; the fallback is parsed in place of the stored
			// value.
			parseValueArr(fallback);
		}
	}
	
	/**
	 * The default "-3:#" parses to [1, -3, -2, -3], so native code sees one group holding -3.
	 */
	public static void getStringArr()
	{
		itr=0;
		String key = getKey();
		try
		{
			String val = "-3:#";
			String r = AndroidLauncher.instance.getSharedPreferences(key_preferences, Context.MODE_PRIVATE).getString(key, val);
			
			parseValueArr(r);
			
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
	
	/**
	 * Buffer holds the key up to -2 and the value up to -3; the value is stored with its
	 * separators so parseValueArr can later rebuild it.
	 */
	public static void putStringArr()
	{
		itr=0;
		String key = getKey();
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
