/*
 * Background thread that resends the latest staged outgoing packet about every 33 ms while running
 * is 1. receive copies a packet from a ByteBuffer and stores it under the object lock. run copies
 * the stored packet out under the same lock, patches the 16-byte header and writes the packet to
 * the connection's output stream. The int at byte 12 gives the packet size in 4-byte units.
 */
package app.net.transfer;

import app.bluetooth.NetworkConnection;
import app.bluetooth.NetworkState;

import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataSender extends Thread {
  public byte[] inputBuffer;
 public byte[] outputBuffer;
 public int length;
 public ByteBuffer header;
 public int count;
 public NetworkConnection connection;

    public byte[] stageBuffer;
    public int stagedLength;
  /**
   * Volatile, so a change from another thread stops the loop at its next check.
   */
  public static volatile byte running = 1;
  public static int payloadSize = 0;
 public DataSender(NetworkConnection connection) {
        length = 16;
        count = 0;
        header = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
        inputBuffer = new byte[8000];
        outputBuffer = new byte[8000];
         stageBuffer = new byte[8000];
         // Starts at the full 8000 bytes, so before any receive the loop copies a zero buffer
         // whose count 0 sends nothing.
         stagedLength = 8000;
        this.connection = connection;
 }
    public void receive(ByteBuffer data) {
        // Byte size is clamped to 0..8000 and to the buffer's limit, e.g. a count of 50 gives 200
        // bytes and 3000 gives 8000.
        payloadSize = data.getInt(12) * 4;
        if (payloadSize < 0) payloadSize = 0;
        if (payloadSize > inputBuffer.length) payloadSize = inputBuffer.length;
        if (payloadSize > data.limit()) payloadSize = data.limit();
        data.position(0);
        for (int i = 0; i < payloadSize; i++) {
            inputBuffer[i] = data.get(i);
        }
        stage(inputBuffer, payloadSize,0);
    }
    // mode 0 stores a packet, mode 1 copies the stored packet into the output buffer
    synchronized public void stage(byte[] buffer, int byteLength, int mode) {
        // Synchronized so a store from receive and a copy from run never overlap on stageBuffer.
        switch(mode) {
            case 0: stagedLength = byteLength;
                System.arraycopy(buffer,0, stageBuffer,0,byteLength); break;
            case 1: System.arraycopy(stageBuffer,0,outputBuffer,0,stagedLength); break;
        }
    }
 public void run() {
  while (running == 1) {
   try {
            stage(null,0,1);
       // Copies the first 16 bytes into the native-order header to read and patch its ints.
       for (int i = 0; i < length; i++) {
                    header.put(i, outputBuffer[i]);
       }
                count = header.getInt(12);
                // Byte 4 carries counter + 1 while paused and -1 otherwise.
                if(NetworkState.pauseFlag == 1) header.putInt(4, NetworkState.counter + 1);
       else header.putInt(4,-1);
       for (int i = 0; i < length; i++) {
                    outputBuffer[i] = header.get(i);
       }
                int sendLength = count * 4;
                if (sendLength < 0) sendLength = 0;
                if (sendLength > outputBuffer.length) sendLength = outputBuffer.length;
            // Without a connection or output stream nothing is written, but the loop keeps
            // running.
            if(connection != null) if(connection.output != null) connection.output.write(outputBuffer, 0, sendLength);
       try {
        Thread.sleep(33);
       } catch (InterruptedException ignored) { }
   } catch (Exception e) {
                Gdx.app.log("logo", "ERROR(SendData)   " + e);
   }
  }
 }

}
