/*
 * Covers both ends of the packet path: a login with an over-long client id whose name and password
 * are remembered by the next run, an outbound PacketQueue that must not leak bytes of an older
 * packet, and the inbound queue of GameConnection, which keeps order and holds at most 200
 * entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.GameServer;

public class LoginTest {
	@Test
	public void serverMenuLoginScreenAndCredentialsKeptForNextTime() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		// a client id this long makes the login packet longer than 127 bytes
		String config = Emulator.config(server, "login").replace("Client 1.0", "Client 1.0 for MIDP 2.0 phones, build 2026");
		Emulator.start("Nokia6600", config);
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.login("alice", "secret");
		Emulator.waitFor("character select", () -> game.screenState == 6);
		assertEquals("Empty", game.playerNames[0]);
		// a short packet after a longer one: the byte after its data is sent as 0, not as the older byte
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		PacketQueue queue = new PacketQueue(game.network, sent);
		queue.enqueue(new byte[] { 0, 7, 7, 7, 7, 7, 7, 7 }, 8);
		queue.flush();
		// The reset keeps only the second flush's bytes: 10 of them for a 5-byte packet, and
		// offset 5 must be 0.
		sent.reset();
		queue.enqueue(new byte[] { 0, 7, 1, 2, 3 }, 5);
		queue.flush();
		assertEquals(1 + 5 + 4, sent.size());
		assertEquals(0, sent.toByteArray()[5]);

		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitFor("MIDlet closed", () -> MIDletBridge.getCurrentMIDlet() != wwMain.instance);
		// The second run reads the same record store, since Emulator gives each JVM one home
		// directory, so the login screen shows the saved name and password.
		Emulator.start("Nokia6600", config);
		Emulator.toMainMenu();
		GameScreen again = GameScreen.instance;
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("server menu", () -> again.screenState == 14);
		assertEquals("Local", again.serverNames[0]);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("login screen", () -> again.screenState == 16);
		assertEquals("alice", new String(again.loginName).trim());
		assertEquals("secret", new String(again.loginPassword).trim());
		server.close();
	}

	@Test
	public void inboundPacketsAreKeptOnceWhileDispatchingAndWhenTheQueueIsFull() throws Exception {
		GameConnection network = new GameConnection(null);
		Method enqueue = GameConnection.class.getDeclaredMethod("enqueue", byte[].class, int.class);
		enqueue.setAccessible(true);
		network.busy = true; // as while the game thread dispatches
		for (int i = 0; i < 201; i++) {
			enqueue.invoke(network, new byte[] { (byte) i }, 1);
		}
		assertEquals(200, network.getQueueCount());
		for (int i = 0; i < 200; i++) {
			// The cast (byte) i turns 128 to 199 into -128 to -57 on both sides, so each packet
			// still matches its position; the 201st was not kept.
			assertEquals((byte) i, network.dequeue()[0]);
		}
		assertNull(network.dequeue());
	}
}
