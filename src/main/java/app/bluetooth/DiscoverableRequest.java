package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.obvatra.harddieselracing.AndroidLauncher;

/**
 * Posted to the UI thread to ask the user to make this device discoverable for duration seconds.
 */
public class DiscoverableRequest implements Runnable {
    public final int duration;

    public DiscoverableRequest(BluetoothController controller, int duration) {
        this.duration=duration;
    }

    @Override
    public void run() {
        Intent intent= new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
        AndroidLauncher.instance.startActivity(intent);
    }
}
