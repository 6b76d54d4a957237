/*
 * Drives one Bluetooth session, as listening server or as client, and reports progress only by
 * writing codes into NetworkState's static btState, pendingCommand and pendingStatus. Until
 * btState reaches 10, each update advances startServer or startClient. These register the ACL
 * receiver, start the listener or the device picker and a worker thread, then pass the worker's
 * connection to handleConnection, which promotes it and sets state 10 after the handshake. From
 * then on update only runs monitorConnection, which turns a closed link, a disconnect request, 5 s
 * of silence or settingRole -1 into error state -3. stop tears down threads and receivers.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.obvatra.harddieselracing.AndroidLauncher;

import java.lang.reflect.Method;
import java.util.UUID;

import app.net.transfer.DataSender;

/**
 * Polled by NetworkState.update(). Each start method runs in phases guarded by once-flags (setup,
 * getDeviceOnce, createBondOnce, clientStarted), so repeated calls move forward without repeating
 * steps.
 */
public class BluetoothController {

    //Objects needed in order to start a network connection
    public  BluetoothAdapter        adapter    = null;
    public  BluetoothDevice         device     = null;
    public  BluetoothServerThread   serverThread  = null;
    public  BluetoothClientThread   clientThread  = null;
    public  NetworkConnection       connection = null;
    public  UUID                    appUuid;

    // Mode 0 = server, 1 = client
    public int mode       =-1;
    /**
     * elapsedMs sums the gaps between handshake polls, each measured from lastTick; both are reset
     * when the handshake begins.
     */
    public long elapsedMs =0;
    public long lastTick  =0;
    /**
     * Set true by the ACL receiver on ACTION_ACL_CONNECTED; handleConnection does nothing until
     * then.
     */
    public boolean connected      =false;
    /**
     * These flags let stop unregister only the receivers that were actually registered.
     */
    public boolean receiverPicker =false;
    public boolean receiverAcl    =false;
    /**
     * Makes monitorConnection stamp the connection's last-access time on its first call, so the 5
     * s timeout counts from that poll.
     */
    public boolean setupFlag      =true;
    // Set by the ACL receiver on the main thread; monitorConnection acts on it.
    public volatile boolean disconnectRequested =false;

    public int setup         =0;
    public int handshakeStarted=0;
    public int getDeviceOnce =0;
    public int createBondOnce=0;
    /**
     * connectStage is 1 while a worker thread's connection is polled for the handshake and -1
     * after success or timeout, which stops further handshake polling.
     */
    public int connectStage  =0;
    public int clientStarted =0;

    public final BroadcastReceiver receiver     = new DevicePickerReceiver(this);
    /**
     * Registered in registerAclReceiver; it sets connected on ACL connect and disconnectRequested
     * on a disconnect request while btState is 10.
     */
    public final BroadcastReceiver aclReceiver  = new BluetoothEventReceiver(this);

    public BluetoothController (int mode){
        this.mode=mode;

        // 1- Get Bluetooth ADAPTER --------------------
        try {
            // getDefaultAdapter returns null on a device without Bluetooth; with adapter null,
            // both start methods end the session with command 5 and state -3.
            adapter= BluetoothAdapter.getDefaultAdapter();
        } catch (Exception msg) {
            Gdx.app.log("logo", "Не удалось получить экземпляр BluetoothAdapter");
        }

        // 2- Initialize state --------------
        appUuid              = UUID.fromString("65465cf6-f95a-4429-be3b-90d46304f7b6");
        receiverPicker       = false;
        receiverAcl          = false;
        connected            = false;

        // DataSender.running goes to 0 again in stop or when the peer requests a disconnect.
        DataSender.running=1;

    }

    public static BluetoothDevice setDevice(BluetoothController controller, BluetoothDevice device) {
        controller.device = device;
        return device;
    }

    public static boolean setConnected(BluetoothController controller, boolean connected) {
        controller.connected = connected;
        return connected;
    }

    public void stop(){

        if(connection!=null && connection.sender!=null) {
            // The sender is told to stop and given 200 ms before the cancels below close the
            // socket and streams.
            DataSender.running=0;try { Thread.sleep(200);} catch (InterruptedException e) {}
        }
        if(  serverThread !=null)  serverThread.cancel();
        if(  clientThread !=null)  clientThread.cancel();

        // unregisterReceiver throws for a receiver that was never registered, which the flags
        // prevent.
        if(receiverPicker)      AndroidLauncher.instance.unregisterReceiver(receiver);

        if(receiverAcl)         AndroidLauncher.instance.unregisterReceiver(aclReceiver);

    }

    public void update() {

        // Bluetooth manager can start connection (10 = receiving data)
        if(NetworkState.btState!=10){
            switch(mode){
                case 0:     startServer();return;
                case 1:     startClient();return;
            }
        }

        // Manager is connected and can now monitor the connection
        if(NetworkState.btState==10){
                switch(mode){
                    // Only the worker thread is checked here; monitorConnection uses the
                    // connection promoted by handleConnection and returns when it is null.
                    case 0: if(serverThread !=null) monitorConnection(connection);return;
                    case 1: if(clientThread !=null) monitorConnection(connection);return;
                }
        }
    }

    public final void monitorConnection(NetworkConnection connection) {
        if(connection==null) {return;}

        // Example: a closed connection gives command 8 and state -3, and NetworkState.update then
        // stops this controller in the same call.
        if(connection.getConnState()==-1 || disconnectRequested) {
            NetworkState.pendingCommand=8;
            NetworkState.btState=-3;
        }

        if(setupFlag==true){ connection.accessTime(System.currentTimeMillis(),0); setupFlag=false;}
        // Read mode returns the last stamp, which the reading thread refreshes before each
        // blocking read; a stamp at 1000 ms and now at 6200 ms gives 5200, a timeout.
        long elapsed=System.currentTimeMillis()-connection.accessTime(0,     1);
        if(elapsed>=5000) {
            NetworkState.pendingCommand=8;
            NetworkState.btState=-3;
            Gdx.app.log("logo","TIME OUT_2   "+(System.currentTimeMillis()-connection.accessTime(0, 1)));
        }
        // Checked last, so a settingRole of -1 overrides a command 8 set above with 9.
        if(NetworkState.settingRole==-1){
            NetworkState.pendingCommand=9;
            NetworkState.btState=-3;
        }

    }

    public final void handleConnection(NetworkConnection connection) {
        if(connection==null || connected==false)  {return;}

         // rxState becomes 1 when the reading thread starts; each poll after that sends the single
         // byte 110 until the peer's data has set txState.
         if(connection.getRxState()==1) {

                     // On the first handshake poll, command 2 is issued and the timer starts.
                     if(handshakeStarted==0) {
                     NetworkState.pendingCommand=2;
                     elapsedMs=0; lastTick=System.currentTimeMillis(); handshakeStarted=1;
                 }

                 // Only the time between polls is added: polls at 0, 16 and 33 ms give elapsedMs
                 // 33.
                 elapsedMs+=   System.currentTimeMillis()-lastTick;
                 connection.write( new byte[]{110} );

                 if(connection.getTxState()==1) { // OKAY
                     Gdx.app.log("logo", "TIME YES  "+elapsedMs);
                     // State 10 switches update to monitorConnection, and connectStage -1 ends
                     // handshake polling; the promoted connection is the one sendBuffer and
                     // getReceivedBuffer use.
                     NetworkState.btState=10;
                     connectStage=-1;
                     this.connection=connection;

                     if(mode==0){NetworkState.pendingStatus=1;}
                     else if(mode==1){NetworkState.pendingStatus=2;}

                 } else if(  elapsedMs>=10000) {
                     // After 10 s of polling with no reply, command 7 ends the session.
                     NetworkState.pendingCommand = 7;
                     NetworkState.btState = -3;
                     connectStage=-1;
                     Gdx.app.log("logo", "TIME OUT  " + elapsedMs);
                 }


             lastTick=System.currentTimeMillis();
         }

        // A closed connection at any stage of the handshake also gives command 7 and state -3.
        if( connection.getConnState()==-1) {
            NetworkState.pendingCommand=7;
            NetworkState.btState=-3;
         }

    }

    public final void startServer() {

        if (adapter == null) {
            NetworkState.pendingCommand=5;
            NetworkState.btState=-3;
            return;
        }

        // Phase One ----------- Setup callback
        if(setup==0) {
            // make yourself discoverable
            requestDiscoverable(1);
            NetworkState.pendingCommand=0;
            // Register a handler for ACL events
            registerAclReceiver();
            setup=1;
        }

        // Phase TWO ----------- Start listening ServerThread started
        if(adapter.isEnabled() && getDeviceOnce==0) {
            if(adapter.isDiscovering() ) {adapter.cancelDiscovery();}
            getDeviceOnce=1;
            // The listening socket is opened in the thread's constructor; command 1 reports
            // listening, and connectStage 1 starts handshake polling.
            try { serverThread =new BluetoothServerThread(adapter,appUuid,mode);  serverThread.start(); NetworkState.pendingCommand=1;connectStage=1;}
            catch (Exception msg) {NetworkState.pendingCommand=6;NetworkState.btState=-3;}
        }

        // Phase Three----------
        if(connectStage==1) {
            // The server thread's connection stays null until a peer is accepted, and
            // handleConnection returns on null.
            if(serverThread !=null) handleConnection(serverThread.connection);
        }
    }

    public final void registerAclReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        AndroidLauncher.instance.registerReceiver(aclReceiver, filter);
        receiverAcl = true;
    }

    public final void startClient() {

        if (adapter == null) {
            NetworkState.pendingCommand=5;
            NetworkState.btState=-3;
            return;
        }

        // Phase ONE ------------
        if (setup == 0) {

            // Enabling is requested only once; later polls wait in phase two until the adapter is
            // on.
            if (!adapter.isEnabled()) {requestEnable(1); }

            NetworkState.pendingCommand=0;
            setup   = 1;

            // Call event received
            registerAclReceiver();
        }

        // Phase TWO ------------ Request native bluetooth picker OPEN
        if (adapter.isEnabled() && getDeviceOnce == 0) {
            // The picker receiver is registered before the picker is launched, so the selection
            // broadcast has a listener.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.devicepicker.action.DEVICE_SELECTED");
            AndroidLauncher.instance.registerReceiver(receiver, filter);
            receiverPicker = true;
            Intent intent= new Intent("android.bluetooth.devicepicker.action.LAUNCH");
            intent.putExtra("android.bluetooth.devicepicker.extra.NEED_AUTH", false);
            intent.putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 0);
            AndroidLauncher.instance.startActivity(intent);
            getDeviceOnce = 1;
        }

        // Phase THREE ------------
        if (device!=null) {
            // Bonding is requested at most once and only for an unbonded device; later polls wait
            // for BOND_BONDED.
            if(createBondOnce==0){if(device.getBondState()==BluetoothDevice.BOND_NONE){ createBond(device);};createBondOnce=1;}
            if(clientStarted==0 && device.getBondState()==BluetoothDevice.BOND_BONDED) {
                if(adapter.isDiscovering() ) {adapter.cancelDiscovery();}
                clientStarted=1;
                // Command 2 reports the connection attempt; connectStage 1 lets phase four poll
                // the thread.
                try { clientThread =new BluetoothClientThread(device,appUuid,mode);  clientThread.start(); NetworkState.pendingCommand=2;connectStage=1;}
                catch (Exception msg) {NetworkState.pendingCommand=6;NetworkState.btState=-3;}
            }

        }

        // Phase Four-----------
        if(connectStage==1 && clientThread!=null) {
            // The thread has ended without a connection: both connection attempts failed.
            if(!clientThread.isAlive() && clientThread.connection==null) {NetworkState.pendingCommand=6;NetworkState.btState=-3;}
            // After a failure, this call returns at once because the connection is null.
            handleConnection(clientThread.connection);
        }
    }

    /////////////// H E L P      M E T H O D S ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void createBond(BluetoothDevice btDevice)      {
        try {
            // From API 19 createBond is public; earlier levels invoke the same method by
            // reflection. Failures are ignored, and phase three keeps polling the bond state.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    btDevice.createBond();
                } else {
                    Method method = btDevice.getClass().getMethod("createBond", null);
                    method.invoke(btDevice, null);
                }
            } catch (Exception e) { }
    }

    public final void requestEnable(int requestCode) {
            AndroidLauncher.instance.runOnUiThread(new EnableBluetoothRequest(this,requestCode));
    }
    public final void requestDiscoverable(int duration)     {
            AndroidLauncher.instance.runOnUiThread(new DiscoverableRequest(this,duration));
    }

}
