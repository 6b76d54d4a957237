/*
 * Unit tests of the link's parts without a running game. They cover the receive buffer's append
 * and overflow rule, the sender's word-count clamp, the connection's state getters and its close
 * per mode, and the network state dropping packets before data has arrived.
 */
package app;

import static org.junit.Assert.*;

import android.bluetooth.BluetoothSocket;

import app.bluetooth.BluetoothController;
import app.bluetooth.NetworkConnection;
import app.bluetooth.NetworkState;
import app.net.transfer.DataSender;
import app.net.transfer.ReceiveBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
    @Test
    public void receiveBufferAppendsUntilReadAndDropsWhatWouldOverflow() {
        ReceiveBuffer buffer = new ReceiveBuffer();
        int updates = ReceiveBuffer.updateCount;
        // Two updates append to 3 bytes; the snapshot then counts one update, and the third byte
        // reads 3.
        buffer.update(new byte[] {1, 2}, 2, 0);
        buffer.update(new byte[] {3}, 1, 0);
        ByteBuffer read = buffer.snapshot();
        assertEquals(updates + 1, ReceiveBuffer.updateCount);
        assertEquals(3, ReceiveBuffer.readLength);
        assertEquals(3, read.get(2));
        buffer.update(new byte[7999], 7999, 0);
        // After 7999 bytes, the one-byte update is dropped, so the next snapshot reads 7999.
        buffer.update(new byte[] {4}, 1, 0);
        buffer.snapshot();
        assertEquals(updates + 2, ReceiveBuffer.updateCount);
        assertEquals(7999, ReceiveBuffer.readLength);
    }

    @Test
    public void dataSenderClampsTheWordCountToTheBufferAndTheArray() {
        DataSender sender = new DataSender(null);
        ByteBuffer packet = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        // The word count at offset 12 becomes 4 bytes per word: -5 gives 0, 4 gives 16, and 100
        // stops at the 32-byte array.
        int[] words = {-5, 4, 100};
        int[] bytes = {0, 16, 32};
        for (int i = 0; i < words.length; i++) {
            sender.receive(packet.putInt(12, words[i]));
            assertEquals(bytes[i], DataSender.payloadSize);
            assertEquals(bytes[i], sender.stagedLength);
        }
        // A 9000-byte buffer asking for 5000 words, or 20000 bytes, stops at 8000.
        sender.receive(ByteBuffer.allocate(9000).order(ByteOrder.nativeOrder()).putInt(12, 5000));
        assertEquals(8000, DataSender.payloadSize);
    }

    @Test
    public void connectionStatesAndCloseByMode() {
        NetworkConnection client = new NetworkConnection(Shadow.newInstanceOf(BluetoothSocket.class), 1);
        client.rxState = 5;
        // The rxState field holds 5, yet the getter reads 0.
        assertEquals(0, client.getRxState());
        // Mode 0 stores the time and returns 0; mode 1 returns the stored 1234.
        assertEquals(0, client.accessTime(1234, 0));
        assertEquals(1234, client.accessTime(0, 1));
        // Closing a client (mode 1) marks it closed but keeps its output stream; closing a server
        // connection (mode 0) drops both output and socket.
        client.close(1);
        assertEquals(-1, client.getConnState());
        assertEquals(-1, client.getTxState());
        assertNotNull(client.output);
        NetworkConnection server = new NetworkConnection(Shadow.newInstanceOf(BluetoothSocket.class), 0);
        server.close(0);
        assertNull(server.output);
        assertNull(server.socket);
    }

    @Test
    public void packetsBeforeTheFirstDataAreDropped() {
        NetworkState network = new NetworkState();
        network.controller = new BluetoothController(0);
        network.controller.connection = new NetworkConnection(Shadow.newInstanceOf(BluetoothSocket.class), 0);
        network.sendBuffer(ByteBuffer.allocateDirect(32));
        assertNull(network.getReceivedBuffer());
    }
}
