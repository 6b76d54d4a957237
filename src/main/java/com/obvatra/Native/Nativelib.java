/*
 * Java entry points into the native library "Nativelib", which is loaded when the class is first
 * initialized. Data moves through NIO buffers and a Context passed into each call.
 */
package com.obvatra.Native;

import android.content.Context;
import android.content.res.AssetManager;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Nativelib
{
    static
    {
        // If the library cannot be loaded, this throws UnsatisfiedLinkError and every later use of
        // Nativelib fails.
        System.loadLibrary("Nativelib");
    }

    public static native void PutContext(Context context, AssetManager assetManager, long timeMillis);

    public static native void Iteration(Context ctx, FloatBuffer gameState, long timeMillis);

    /**
     * SaveGameW.Initialize passes its two save buffers here.
     */
    public static native void InitSaveBuffer(IntBuffer saveBuffer_0, IntBuffer saveBuffer_1);

    public static native void Finish(Context ctx);

    public static native void sendData(ByteBuffer sendBuffer, int btState, long timeMillis);

    public static native void takeData(ByteBuffer receiveBuffer, int wordCount, int updateCount, int btState, long timeMillis);

    public static native void InitCallListener(Object callListener);

    public static native void getSettings(IntBuffer genSettings);
    public static native void setSettings(IntBuffer genSettings);

    public static native void GetStateAudio(FloatBuffer musicBuffer, FloatBuffer soundBuffer, FloatBuffer engineBuffer);
}
