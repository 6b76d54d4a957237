/*
 * Opens an RFCOMM client link to one chosen device on a worker thread and, once the socket
 * connects, hands it to a NetworkConnection that the controller polls through the public
 * connection field. run first tries the service-record socket for the UUID, then the channel-1
 * socket; a failure at any step closes the socket and leaves connection null. cancel may be called
 * from another thread: it sets the flag and closes the socket and any connection.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothClientThread extends Thread {

        public BluetoothSocket socket     = null;
        public final BluetoothDevice    device;
        public  NetworkConnection connection = null;
        public UUID serviceUuid;
        public int mode  =0;
        /**
         * Volatile so that run sees a cancel issued from the controller's thread between the two
         * connection attempts.
         */
        public volatile boolean cancelled = false;

    public BluetoothClientThread(BluetoothDevice device, UUID serviceUuid, int mode) {

            this.mode=mode;
            this.device      = device;
            this.serviceUuid = serviceUuid;
        }
        public void cancel(){
            cancelled = true;
            try                 { if(socket!=null)      socket.close()         ;} catch (IOException e) { }
            // With mode 1, close only marks the connection's states as closed; the socket itself
            // is closed by the line above.
            try                 { if(connection!=null)  connection.close(mode);} catch (Exception e)    { }
        }

        public void run() {
            try  {
                socket = device.createRfcommSocketToServiceRecord(serviceUuid);
                // A 200 ms pause precedes each connect, here and before the channel-1 attempt.
                try {Thread.sleep(200);} catch (Exception e) { }
                socket.connect();

            } catch (Exception connectException) {
                // If creating the socket threw, socket is still null here and the resulting
                // exception is swallowed by this catch.
                try         { socket.close();      }  catch (Exception closeException) {}
                // A cancelled attempt ends here, without the fallback.
                if (cancelled) return;

                // Fall back to the hidden createRfcommSocket(int) method on channel 1
                try {
                    socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class).invoke(device, 1);
                } catch (Exception e) {
                    try         { socket.close();      }  catch (Exception closeException) {}
                    return;
                }
                try {Thread.sleep(200);} catch (Exception e) { }
                try {
                    socket.connect();
                } catch (Exception e) {
                    try         { socket.close();      }  catch (Exception closeException) {}
                    return;
                }
            }
            // On any failure connection stays null; the controller reports a finished thread
            // without a connection as command 6.
            try { connection =new NetworkConnection(socket,mode); connection.start(); } catch (Exception msg) { }
        }

}
