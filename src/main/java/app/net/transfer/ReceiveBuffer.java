/*
 * Collects incoming bytes into one batch and publishes it for the render thread. update mode 0
 * appends chunks from a reader, and mode 1, called by snapshot, copies the batch out and makes the
 * next chunk start a new batch; both run under the object lock. readLength and updateCount are
 * static, and GameScreen passes them to the native side.
 */
package app.net.transfer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReceiveBuffer {
    public byte[] readBuffer;
    public byte[] writeBuffer;
    public int writeLength;
    public boolean ready;
    public ByteBuffer outBuffer;
    public static int readLength;
    public static int updateCount;
    public ReceiveBuffer() {
        readBuffer = new byte[8000];
        writeBuffer = new byte[8000];
        // Before any data arrives, a snapshot publishes this single byte.
        writeLength = 1;
        ready = true;
        outBuffer = ByteBuffer.allocateDirect(8000).order(ByteOrder.nativeOrder());
    }
    public ByteBuffer snapshot() {

        update(null,0,1);
        outBuffer.position(0);
        // Copies only the published length into the direct buffer; bytes past it keep older
        // contents.
        for(int i = 0; i< readLength; i++) outBuffer.put(i,readBuffer[i]);
        return outBuffer;
    }
    // mode 0 appends incoming bytes, mode 1 publishes them for reading
    synchronized public void update(byte[] buffer, int byteLength, int mode) {
        switch(mode) {
            case 0: if(ready) {
                // Counts batches, not chunks, wrapping to 0 past 100,000,000; e.g. chunks of 100
                // and 60 bytes between snapshots give writeLength 160 and one increment.
                updateCount++; if(updateCount > 100000000)updateCount=0;
                writeLength = byteLength;
                System.arraycopy(buffer,0,writeBuffer,0,writeLength);
                ready = false;
            } else {
                // A chunk that would bring the batch to 8000 bytes or more is dropped.
                if(writeLength + byteLength< 8000) {
                    System.arraycopy(buffer,0, writeBuffer,writeLength,byteLength);
                    writeLength = writeLength + byteLength;
                }
            } break;
            // With no new chunk since the last call, the same batch is published again.
            case 1: ready = true; readLength = writeLength;
                System.arraycopy(writeBuffer,0,readBuffer,0,readLength); break;
        }
    }

}
