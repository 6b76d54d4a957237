package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;

import app.net.transfer.DataSender;

public class BluetoothEventReceiver extends BroadcastReceiver {
    public final BluetoothController manager;

    public BluetoothEventReceiver(BluetoothController manager) {
        this.manager=manager;
    }

    /**
     * Receives bluetooth connection events
     * e.g. Losing or gaining connection
     * @param context  : any context
     * @param intent   : Key-value pair sent to android from any source (Here - bluetooth subsystem)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action               = intent.getAction();
        //------------------------------------------------------------------------------------
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            Gdx.app.log("logo", "Action Connection - Device is now connected ");
            // Only sets the flag; handleConnection does nothing until it is true.
            BluetoothController.setConnected(manager, true);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            Gdx.app.log("logo", "Action Connection - Done searching");
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            Gdx.app.log("logo", "Action Connection - Device is about to disconnect");
            // Clears the sender's run flag before the link drops.
            DataSender.running=0;
            // 10 = receiving data
            if (NetworkState.btState == 10) {
                // Only an established link (state 10) becomes error state -3, with command 8, or 9
                // when settingRole is -1; the controller's monitor sets them on the game thread,
                // where the native state is read and sent.
                manager.disconnectRequested = true;
            }


       } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // Disconnect only logs. State changes come from the disconnect request above or from
            // the monitor's timeout.
            Gdx.app.log("logo", "Action Connection - Device has disconnected");
            Gdx.app.log("logo", "Action Connection - "+NetworkState.btState);
        }

    }

}
