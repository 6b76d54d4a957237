/*
 * Robolectric tests of the Bluetooth session driven by the core. The test writes settings slots
 * into the native shadow (slot 0 is the session state, slot 1 the mode), runs frames, and plays
 * the peer through Robolectric's adapter, device and socket shadows, then reads back the command
 * and status the app reports. The helpers build on each other: startSession opens a session with
 * Bluetooth off, pickAndBond and host carry a join or a host up to a fixed step, and handshake
 * completes the peer's side. Work on the connection threads is awaited by polling with waitFor.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import app.bluetooth.BluetoothController;
import app.bluetooth.NetworkConnection;
import app.net.transfer.DataSender;
import app.net.transfer.ReceiveBuffer;

import host.ShadowNativelib;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    final LaunchedApp app = new LaunchedApp();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    final BluetoothDevice peer = adapter.getRemoteDevice("00:11:22:33:44:55");
    BluetoothController controller;
    BluetoothSocket socket;

    @Test
    public void hostAcceptsThePeerAndReportsStatusOne() throws Exception {
        // Hosting with Bluetooth off reports no command yet, but it asks to be discoverable for 1
        // second and registers the ACL receiver.
        startSession(0);
        assertEquals(0, ShadowNativelib.command);
        Intent discoverable = shadowOf(app.launcher).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        assertEquals(1, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        assertTrue(registered(controller.aclReceiver));
        // Once the adapter is on, the next frame reports command 1 and opens the server socket the
        // peer then connects to.
        shadowOf(adapter).setEnabled(true);
        app.frame();
        assertEquals(1, ShadowNativelib.command);
        socket = shadowOf(controller.serverThread.serverSocket).deviceConnected(peer);
        waitFor(() -> controller.serverThread.connection != null);
        handshake(controller.serverThread.connection);
        assertEquals(1, ShadowNativelib.status);
    }

    @Test
    public void joinPicksBondsAndConnectsToTheDeviceAndReportsStatusTwo() throws Exception {
        startSession(1);
        assertEquals(0, ShadowNativelib.command);
        // A join with Bluetooth off asks to enable it; with it on, the next frame launches the
        // system device picker.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app.launcher).getNextStartedActivity().getAction());
        shadowOf(adapter).setEnabled(true);
        app.frame();
        assertEquals("android.bluetooth.devicepicker.action.LAUNCH", shadowOf(app.launcher).getNextStartedActivity().getAction());
        broadcast(new Intent("android.bluetooth.devicepicker.action.DEVICE_SELECTED").putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        assertSame(peer, controller.device);
        // Bonding is allowed to succeed, so the next frame finds the device bonded, reports
        // command 2 and starts the client thread.
        shadowOf(peer).setCreatedBond(true);
        app.frame();
        assertEquals(BluetoothDevice.BOND_BONDED, peer.getBondState());
        assertEquals(2, ShadowNativelib.command);
        waitFor(() -> controller.clientThread.connection != null);
        socket = controller.clientThread.socket;
        handshake(controller.clientThread.connection);
        assertEquals(2, ShadowNativelib.status);
    }

    @Test
    public void joinStoppedWhileConnectingOpensNoLinkAndOneThatCannotConnectReportsSix() throws Exception {
        pickAndBond();
        // Makes connecting to the app's service record block, so the client thread is still inside
        // connect when the core ends the session with -2; the thread must then end without a
        // connection.
        shadowOf(peer.createRfcommSocketToServiceRecord(controller.appUuid)).blockConnect();
        app.frame();
        waitFor(() -> controller.clientThread.socket != null);
        ShadowNativelib.settings[0] = -2;
        app.frame();
        controller.clientThread.join(5000);
        assertNull(controller.clientThread.connection);

        // The first socket is closed now, and with Bluetooth off no fallback socket can be made.
        pickAndBond();
        shadowOf(adapter).setEnabled(false);
        app.frame();
        controller.clientThread.join(5000);
        app.frame();
        assertEquals(6, ShadowNativelib.command);
        assertEquals(-3, ShadowNativelib.settings[0]);
    }

    @Test
    public void packetsGoOutWithThePauseWordAndIncomingBytesReachTheCore() throws Exception {
        host();
        ByteBuffer packet = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        // A 32-byte packet in native order whose word count at offset 12 is 8, so all 32 bytes go
        // out.
        packet.putInt(0, 77).putInt(4, 5).putInt(8, 9).putInt(12, 8).putInt(16, 1).putInt(28, 4);
        ShadowNativelib.outgoing = packet.array().clone();
        ShadowNativelib.settings[4] = 41;
        app.frame();
        // On a normal frame the word at offset 4 goes out as -1; on pause, with settings slot 4 at
        // 41, the same packet goes out with 42 there.
        assertArrayEquals(packet.putInt(4, -1).array(), nextPacket(32));
        app.screen.pause();
        assertArrayEquals(packet.putInt(4, 42).array(), nextPacket(32));
        app.screen.resume();

        int updates = ReceiveBuffer.updateCount;
        // Eight bytes from the peer reach the core on the frame after the receive buffer updates,
        // as two words tagged with the next update count.
        byte[] incoming = {1, 0, 0, 0, 2, 0, 0, 0};
        shadowOf(socket).getInputStreamFeeder().write(incoming);
        waitFor(() -> ReceiveBuffer.updateCount != updates);
        app.frame();
        assertEquals(2, ShadowNativelib.takenWords);
        assertEquals(updates + 1, ShadowNativelib.takenUpdate);
        assertArrayEquals(incoming, ShadowNativelib.taken);
    }

    @Test
    public void silenceRoleAndSlowHandshakeEndTheLink() throws Exception {
        host();
        app.frame();
        NetworkConnection connection = controller.connection;
        // Backdating the last access by 5 seconds makes the next frame report command 8, end the
        // session with -3, drop the controller and close the link.
        connection.accessTime(System.currentTimeMillis() - 5000, 0);
        app.frame();
        assertEquals(8, ShadowNativelib.command);
        assertEquals(-3, ShadowNativelib.settings[0]);
        assertNull(app.screen.network.controller);
        assertEquals(-1, connection.getConnState());

        host();
        // A settings slot 3 of -1 from the core makes the frame report command 9; the slot is
        // reset to 0 for the next session.
        ShadowNativelib.settings[3] = -1;
        app.frame();
        assertEquals(9, ShadowNativelib.command);
        ShadowNativelib.settings[3] = 0;

        startSession(0);
        shadowOf(adapter).setEnabled(true);
        app.frame();
        socket = shadowOf(controller.serverThread.serverSocket).deviceConnected(peer);
        // Here the peer sends no first bytes, so the connection only reaches receive state 1, and
        // ten seconds of elapsed time make the frame report command 7.
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        waitFor(() -> controller.serverThread.connection != null && controller.serverThread.connection.getRxState() == 1);
        app.frame();
        controller.elapsedMs = 10000;
        app.frame();
        assertEquals(7, ShadowNativelib.command);
        assertEquals(-3, ShadowNativelib.settings[0]);
    }

    @Test
    public void disconnectRequestCloseAndMissingAdapterTearDown() throws Exception {
        host();
        // A disconnect request stops the sender at once, before any frame runs.
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        assertEquals(0, DataSender.running);
        app.frame();
        assertEquals(8, ShadowNativelib.command);
        assertEquals(-3, ShadowNativelib.settings[0]);
        assertNull(app.screen.network.controller);

        host();
        NetworkConnection connection = controller.connection;
        // When the core ends the session with -2, it gets -1 back, and the controller, ACL
        // receiver, connection and server socket are all released.
        ShadowNativelib.settings[0] = -2;
        app.frame();
        assertEquals(-1, ShadowNativelib.settings[0]);
        assertNull(app.screen.network.controller);
        assertFalse(registered(controller.aclReceiver));
        assertEquals(-1, connection.getConnState());
        assertNull(controller.serverThread.serverSocket);

        // Without Bluetooth support, a new session reports command 5 and ends with -3.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ShadowNativelib.settings[0] = 0;
        app.frame();
        assertEquals(5, ShadowNativelib.command);
        assertEquals(-3, ShadowNativelib.settings[0]);
    }

    /** The core starts a session: state 0 and the mode, with Bluetooth off. */
    void startSession(int mode) {
        shadowOf(adapter).setEnabled(false);
        ShadowNativelib.settings[0] = 0;
        ShadowNativelib.settings[1] = mode;
        app.frame();
        controller = app.screen.network.controller;
    }

    /** A join up to the frame that starts connecting: device picked, bond allowed. */
    void pickAndBond() {
        startSession(1);
        shadowOf(adapter).setEnabled(true);
        app.frame();
        broadcast(new Intent("android.bluetooth.devicepicker.action.DEVICE_SELECTED").putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        // The frame that bonds and connects is left to the caller.
        shadowOf(peer).setCreatedBond(true);
    }

    /** A hosted session up to state 10. */
    void host() throws Exception {
        startSession(0);
        shadowOf(adapter).setEnabled(true);
        app.frame();
        socket = shadowOf(controller.serverThread.serverSocket).deviceConnected(peer);
        waitFor(() -> controller.serverThread.connection != null);
        handshake(controller.serverThread.connection);
    }

    /** The peer's side of the handshake: ACL connected, then its first bytes; the app answers 110. */
    void handshake(NetworkConnection connection) throws Exception {
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {9});
        // The frame after transmit state 1 is what moves settings slot 0 to 10.
        waitFor(() -> connection.getTxState() == 1);
        app.frame();
        assertEquals(10, ShadowNativelib.settings[0]);
        assertEquals(110, shadowOf(socket).getOutputStreamSink().read());
    }

    /** The next whole packet the peer receives, after what had arrived before. */
    byte[] nextPacket(int length) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // The pause lets earlier packets arrive, so skipping what is available leaves only bytes
        // written afterwards.
        Thread.sleep(100);
        sink.skip(sink.available());
        byte[] packet = new byte[length];
        // A read may return fewer bytes than asked for, so it loops until the packet is whole.
        for (int read = 0; read < length; ) read += sink.read(packet, read, length - read);
        return packet;
    }

    void broadcast(Intent intent) {
        app.launcher.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to registered receivers before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean registered(BroadcastReceiver receiver) {
        // Compares by identity against the application's registered receivers.
        return shadowOf(app.launcher.getApplication()).getRegisteredReceivers().stream().anyMatch(wrapper -> wrapper.broadcastReceiver == receiver);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about 5 seconds, then asserts, so a timeout fails
        // the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }
}
