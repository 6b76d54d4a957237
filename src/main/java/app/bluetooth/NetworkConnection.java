/*
 * Owns one connected Bluetooth socket and runs its reading loop on its own thread. The first read
 * that returns data creates the ReceiveBuffer and a DataSender and marks the transmit and
 * connection states successful. Later reads feed packetBuffer and refresh the last-access time
 * that the controller's timeout checks. The three byte states, read by other threads through the
 * getters, become -1 when close runs, whether the loop fails or a worker thread cancels.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.transfer.DataSender;
import app.net.transfer.ReceiveBuffer;

public class NetworkConnection extends Thread {

    private static final byte INITIAL_STATE     = 0;
    private static final byte SUCCESS_STATE     = 1;
    private static final byte CLOSED_CONNECTION = -1;

    private static final int SERVER_MODE    = 0;
    private static final int WRITE_TIME     = 0;
    private static final int WAIT_FOR_DATA  = 1;
    private static final int RECEIVING_DATA = 0;

    // State
    public  byte      rxState =0 ;
    /**
     * Each state is 0 initially, 1 on success and -1 when closed; rxState turns 1 when the loop
     * starts, txState and connState once data arrives.
     */
    public  byte      txState=0;
    public  byte      connState=0;
    public  DataSender    sender=null;
    public  long lastTime=0;
    public  BluetoothSocket socket;
    public  InputStream     input=null;
    public  OutputStream    output=null;
    public  ReceiveBuffer packetBuffer=null;
    public  int mode =0;

    public NetworkConnection(BluetoothSocket socket, int mode) {
        this.mode   = mode;
        this.socket = socket;
        InputStream tmpInput  = null;
        OutputStream tmpOutput = null;

        try {
            tmpInput  = socket.getInputStream();
            tmpOutput = socket.getOutputStream();
        } catch (IOException e) {
            // Neither stream is kept unless both could be obtained
            tmpInput  = null;
            tmpOutput = null;
        }

        input = tmpInput;
        output= tmpOutput;

        rxState   = INITIAL_STATE;
        txState   = INITIAL_STATE;
        connState = INITIAL_STATE;
    }

    /**
     * States are set to -1 only once; a repeated call in server mode still walks the streams, and
     * each step skips what is already null.
     */
    public synchronized void close(int mode) {
        if(connState!=CLOSED_CONNECTION){
            rxState  =CLOSED_CONNECTION;
            txState  =CLOSED_CONNECTION;
            connState=CLOSED_CONNECTION;
        }

        // Only server mode releases the streams and the socket
        if(mode != SERVER_MODE){return;}

        try {
            if( input != null){
                input.close();
                input= null;
            }
        } catch (Exception e) {
            input= null;
        }

        try {
            if( output != null){
                // Flushed before closing so buffered bytes are written out; on any exception the
                // field is still set to null.
                output.flush();
                output.close();
                output = null;
            }
        } catch (Exception e) {
            output = null;
        }

        try {
            if(socket != null){
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            socket = null;
        }

    }

    /**
     * Maps the stored byte to 1, -1 or 0; any other value reads as 0.
     */
    public int getConnState() {
        switch(connState){
            case SUCCESS_STATE:
                return(1);
            case CLOSED_CONNECTION:
                return(-1);
            case INITIAL_STATE:  default:
                return(0);
        }

    }
    public int getRxState() {
        switch(rxState){
            case SUCCESS_STATE:
                return(1);
            case CLOSED_CONNECTION:
                return(-1);
            case INITIAL_STATE:  default:
                return(0);
        }

    }
    public int getTxState() {
        switch(txState){
            case SUCCESS_STATE:
                return(1);
            case CLOSED_CONNECTION:
                return(-1);
            case INITIAL_STATE:  default:
                return(0);
        }

    }

    /**
     * Mode 0 stores the time and returns 0; any other mode returns the stored time. Synchronized
     * because the reading thread writes the long and the controller reads it.
     */
    public synchronized long accessTime(long time, int read) {
        if(read==WRITE_TIME) {lastTime=time;return(0);}
        return (lastTime);
    }

    public void write(byte[] buffer) {
        try {
            output.write(buffer);

        } catch (Exception e) {
        }
    }

    public void run() {
        rxState = SUCCESS_STATE;

        // Each read takes at most 8000 bytes.
        byte[] buffer = new byte[8000];
        int    phase=WAIT_FOR_DATA;

        while (true) {
             if(phase==WAIT_FOR_DATA) { // waiting for the first data

                 try {
                     // The first bytes only open the link; they are never passed to packetBuffer.
                     if(input.read(buffer) > 0){

                         packetBuffer=new ReceiveBuffer();
                                sender=new DataSender(this);
                                sender.start();


                         txState  =SUCCESS_STATE;
                         connState=SUCCESS_STATE;
                         accessTime(System.currentTimeMillis(), WRITE_TIME);
                         phase=RECEIVING_DATA;
                     }
                 } catch (Exception e) {
                     // A read error before any data ends the loop, and close runs below.
                     break;
                 }


            } else {
                 try {
                     // The stamp is taken before the blocking read, so a peer silent for 5 s is
                     // timed out by monitorConnection while the read still waits.
                     accessTime(System.currentTimeMillis(), WRITE_TIME);
                     // When close was called from another thread, the loop returns here without
                     // calling close again.
                     if(connState==CLOSED_CONNECTION) return;
                     int DataBytesCount = input.read(buffer);
                     packetBuffer.update(buffer,DataBytesCount,0);
                 } catch (Exception e) {
                     Gdx.app.log("logo","Error  " +e);
                     break;
                 }
            }

        }

        // In client mode this only marks the states closed; the client thread's cancel closes the
        // socket.
        close(this.mode);

    }

}
