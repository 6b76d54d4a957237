package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the device chosen in the system Bluetooth picker and hands it to the controller.
 */
public class DevicePickerReceiver extends BroadcastReceiver {
    public final BluetoothController manager;

    public DevicePickerReceiver(BluetoothController manager) {
        this.manager=manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered for the picker's DEVICE_SELECTED broadcast only.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        BluetoothController.setDevice(manager, device);
    }
}
