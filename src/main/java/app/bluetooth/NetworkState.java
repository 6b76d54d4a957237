/*
 * Bridges native code and the Bluetooth controller through two direct int buffers exchanged once
 * per update. Each update reads btState, mode, settingRole and a counter from native code, creates
 * the controller when btState is 0, lets it advance, stops it on -2 or -3, then writes back
 * btState, pendingCommand and pendingStatus. The statics let the controller and receivers set
 * these codes between updates; pendingCommand is cleared after each write, so a command is sent
 * once.
 */
package app.bluetooth;

import com.obvatra.Native.Nativelib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import app.net.transfer.DataSender;

public class NetworkState {

    public  static int            counter;
    public  static int            pauseFlag=-1;
    public  static volatile int   btState   =-1;
    public  static int            pendingCommand=-1;
    public  static int            settingRole;
    public  static int            pendingStatus=-1;
    public  static IntBuffer      outBuffer;
    public  static IntBuffer      inBuffer;
    public  BluetoothController   controller = null;

    /*
    *   outBuffer:
    *   1. INT 0 = Bluetooth state
    *   2. INT 1 = Pending command
    *   3. INT 2 = Pending status
    * */


    public NetworkState(){
        // 120 bytes is 30 ints; only indices 0, 1, 3 and 4 are read and 0–2 written.
        outBuffer =ByteBuffer.allocateDirect (120).order(ByteOrder.nativeOrder()).asIntBuffer();
        // Native byte order so the native side reads the ints as it stores them.
        inBuffer =ByteBuffer.allocateDirect (120).order(ByteOrder.nativeOrder()).asIntBuffer();
    }
    public void update(){

        Nativelib.getSettings(inBuffer);
        btState      =inBuffer.get(0);
        int localMode=inBuffer.get(1); // Transfer mode
        settingRole     =inBuffer.get(3);
        counter         =inBuffer.get(4);

        // 0 - initial state: create the controller
        if(btState==0)      {
                            controller =new BluetoothController(localMode);
                            btState    =1;
        }

        if(controller!=null)            controller.update();

        // -2 = close, -3 = error
        if( btState == -2 || btState == -3) {
            if(controller!=null)        {controller.stop(); controller=null;}
        }

        // After teardown, -2 is reported back as -1, while -3 is sent unchanged.
        if( btState == -2) btState=-1;

        //Send the state to native code
        outBuffer.put(0,btState);
        outBuffer.put(1,pendingCommand);
        outBuffer.put(2,pendingStatus);
        Nativelib.setSettings(outBuffer);
        // pendingStatus is not cleared, so it is sent on every update until changed.
        pendingCommand=-1;
    }

    public void sendBuffer(ByteBuffer data){
                // Dropped until the connection has received its first data and created its sender.
                if(controller!=null)
                if(controller.connection!=null)
                if(controller.connection.sender!=null)
                    controller.connection.sender.receive(data);

    }

    /**
     * Returns null until a connection is promoted and has received its first data.
     */
    public ByteBuffer getReceivedBuffer(){
            if(controller!=null)
            if(controller.connection!=null)
            if(controller.connection.packetBuffer!=null)return(controller.connection.packetBuffer.snapshot());
            return(null);
    }
}
