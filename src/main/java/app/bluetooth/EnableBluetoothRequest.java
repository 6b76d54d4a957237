/*
 * Runnable, posted to the UI thread by the controller, that starts the system Bluetooth enable
 * dialog for a result under the given request code; the controller argument is not kept.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.obvatra.harddieselracing.AndroidLauncher;

public class EnableBluetoothRequest implements Runnable {
    public final int requestCode;

    public EnableBluetoothRequest(BluetoothController controller, int requestCode) {
        this.requestCode=requestCode;
    }

    @Override
    public void run() {
        Intent intent= new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        AndroidLauncher.instance.startActivityForResult(intent, requestCode);
    }
}
