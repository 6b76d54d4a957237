/*
 * Listens on an RFCOMM service record for the given UUID on a worker thread, accepts a single peer
 * and wraps it in a NetworkConnection that the controller polls through the public connection
 * field, then closes the listener. cancel closes the listener, which ends a blocking accept, and
 * closes any connection.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothServerThread extends Thread {

    public BluetoothServerSocket serverSocket = null;
    public NetworkConnection      connection   = null;
    public int mode =0;

    public BluetoothServerThread(BluetoothAdapter adapter, UUID uuid, int mode){
        this.mode=mode;
        BluetoothServerSocket tmp = null;
        try  {
            // If listening fails, serverSocket stays null, accept throws in run and the thread
            // ends with no connection.
            tmp = adapter.listenUsingRfcommWithServiceRecord("HARD_DIESEL", uuid);
        } catch (IOException e) {}
        serverSocket = tmp;
    }

    public void cancel(){
            try { if(serverSocket!=null) {serverSocket.close();serverSocket=null;}} catch (IOException e) {serverSocket=null;}
            try { if(connection!=null)   connection.close(mode);   }  catch (Exception e) { }
    }

    public void run(){
            BluetoothSocket socket = null;
            // Keep listening until exception occurs or a socket is returned
            while (true) {
                try {
                    socket = serverSocket.accept();
                } catch (Exception e) {
                    try {if(serverSocket!=null) {serverSocket.close();serverSocket=null;}} catch (IOException ex) {serverSocket=null;}
                    break;
                }
                // If a connection was accepted
                if (socket != null) {
                    try {connection =new NetworkConnection(socket,mode);connection.start();} catch (Exception msg) { }
                    try {serverSocket.close();serverSocket=null;} catch (IOException e) {serverSocket=null;}break;}

            }
    }

}
