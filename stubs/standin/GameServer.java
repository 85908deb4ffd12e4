/*
 * Stand-in for the game server the client talks to, which is not part of this project and is not
 * rebuilt. A small program on this machine only: it speaks the client's wire formats (those that
 * GameConnection reads and writes) and computes every answer from what the client sends. One
 * world per connection: a walled map, the player, a monster that walks about, a trader and a
 * shopkeeper, and a rank board.
 *
 * Usage: java standin.GameServer [controlPort [dataPort [httpPort]]]   (8083 8084 8085)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServer {
	static final int MAP_WIDTH = 24, MAP_HEIGHT = 20, GROUND = 2, WALL = 47;

	/** The client's name for an empty character slot: line 139 of its strings.txt. */
	static final String EMPTY_SLOT = clientString(139);

	final ServerSocket control;
	final ServerSocket data;
	final HttpServer http;
	/** Characters by login name, three slots each; they last as long as the server. */
	final Map<String, Character[]> accounts = new HashMap<String, Character[]>();
	private int nextId = 1000;

	public GameServer(int controlPort, int dataPort, int httpPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		control = new ServerSocket(controlPort, 5, loopback);
		data = new ServerSocket(dataPort, 5, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 5);
		http.createContext("/phone", this::phoneCheck);
		http.createContext("/servers", this::serverList);
	}

	public static void main(String[] args) throws IOException {
		int controlPort = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
		int dataPort = args.length > 1 ? Integer.parseInt(args[1]) : 8084;
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8085;
		GameServer server = new GameServer(controlPort, dataPort, httpPort);
		System.out.println("stand-in game server on 127.0.0.1: control " + server.control.getLocalPort() + ", data "
				+ server.data.getLocalPort() + ", http " + server.http.getAddress().getPort());
		server.run();
	}

	/** Serves in background threads until close. */
	public void start() {
		Thread thread = new Thread(this::run, "stand-in server");
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		http.start();
		try {
			while (true) {
				// the client opens its control connection, then its data connection
				Socket in = control.accept();
				Socket out = data.accept();
				Session session = new Session(in, out);
				Thread thread = new Thread(session, "stand-in session");
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException closed) {
		}
	}

	public void close() throws IOException {
		http.stop(0);
		control.close();
		data.close();
	}

	public int controlPort() { return control.getLocalPort(); }
	public int dataPort() { return data.getLocalPort(); }
	public int httpPort() { return http.getAddress().getPort(); }

	synchronized int newId() {
		return nextId++;
	}

	static String clientString(int index) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(GameServer.class.getResourceAsStream("/strings.txt"), "UTF-8"))) {
			String line;
			int i = 0;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0 && i++ == index) {
					return line.trim();
				}
			}
		} catch (Exception e) {
		}
		return "Empty";
	}

	/** GET /phone?wu=name&wp=password: the phone number for the name, as plain text. */
	void phoneCheck(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String name = query.get("wu");
		String answer;
		if (name == null || name.length() == 0 || query.get("wp") == null || query.get("wp").length() == 0) {
			answer = "no user";
		} else {
			answer = "07" + String.format("%08d", (name.hashCode() & 0x7fffffff) % 100000000);
		}
		reply(exchange, answer);
	}

	/** GET /servers: name:host:controlPort:dataPort# for this server. */
	void serverList(HttpExchange exchange) throws IOException {
		reply(exchange, "Stand-in:127.0.0.1:" + controlPort() + ":" + dataPort() + "#");
	}

	static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> result = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1)));
				}
			}
		}
		return result;
	}

	/** A character slot and the stats the client shows. */
	static final class Character {
		String name = EMPTY_SLOT;
		int maxHealth = 40, health = 40, maxMana = 20, mana = 20, speed = 5, count = 3, power = 4, level = 1, money = 100;
	}

	/** A unit in the world. */
	static final class Unit {
		int id, kind, variant, x, y, health, maxHealth, state;
		byte facing;
		String label;

		Unit(int id, int kind, int x, int y, int health) {
			this.id = id;
			this.kind = kind;
			this.x = x;
			this.y = y;
			this.health = health;
			this.maxHealth = health;
		}
	}

	/** One client: reads its control packets, writes the world to its data connection. */
	final class Session implements Runnable {
		final Socket in;
		final Socket out;
		final DataOutputStream output;
		int sequence;
		int playerId;
		Character[] slots;
		Character character;
		Unit player;
		Unit monster;
		final byte[][] tiles = new byte[MAP_WIDTH][MAP_HEIGHT];

		Session(Socket in, Socket out) throws IOException {
			this.in = in;
			this.out = out;
			output = new DataOutputStream(out.getOutputStream());
			for (int x = 0; x < MAP_WIDTH; x++) {
				for (int y = 0; y < MAP_HEIGHT; y++) {
					boolean border = x == 0 || y == 0 || x == MAP_WIDTH - 1 || y == MAP_HEIGHT - 1;
					boolean block = x >= 10 && x <= 11 && y >= 10 && y <= 12;
					tiles[x][y] = (byte) (border || block ? WALL : GROUND);
				}
			}
		}

		public void run() {
			Thread walker = new Thread(this::walkMonster, "stand-in monster");
			walker.setDaemon(true);
			walker.start();
			try {
				DataInputStream input = new DataInputStream(in.getInputStream());
				while (true) {
					int n = input.readUnsignedByte();
					byte[] packet = new byte[n];
					input.readFully(packet);
					input.readInt();
					// the packet's last byte is filler
					if (!handle(new DataInputStream(new java.io.ByteArrayInputStream(packet, 0, Math.max(n - 1, 0))))) {
						break;
					}
				}
			} catch (IOException ended) {
			} finally {
				close();
				walker.interrupt();
			}
		}

		void close() {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
			}
		}

		boolean handle(DataInputStream packet) throws IOException {
			int type = packet.readUnsignedByte();
			switch (type) {
				case 4:
					login(packet);
					break;
				case 7:
					// an empty batch lets the client's reader see that it asked to close
					Packet goodbye = new Packet(127);
					goodbye.out.writeShort(0);
					send(goodbye);
					return false;
				case 8:
					position(packet);
					break;
				case 10:
					chat(packet);
					break;
				case 16:
					enterWorld(packet);
					break;
				case 20:
					command(packet);
					break;
				default:
					break;
			}
			return true;
		}

		void login(DataInputStream packet) throws IOException {
			readString(packet); // client name
			String name = readString(packet);
			String password = readString(packet);
			if (password.length() == 0) {
				Packet refusal = new Packet(6);
				refusal.string("Login refused: empty password");
				send(refusal);
				return;
			}
			synchronized (accounts) {
				slots = accounts.get(name);
				if (slots == null) {
					slots = new Character[] { new Character(), new Character(), new Character() };
					accounts.put(name, slots);
				}
			}
			playerId = newId();
			Packet reply = new Packet(5);
			reply.out.writeInt(playerId);
			for (Character c : slots) {
				reply.string(c.name);
				reply.shorts(c.maxHealth, c.health, c.maxMana, c.mana, c.speed, c.count, c.power, c.level);
				reply.out.writeInt(c.money);
				reply.out.writeShort(0);
			}
			send(reply);
		}

		void enterWorld(DataInputStream packet) throws IOException {
			packet.readInt();
			int slot = packet.readUnsignedByte();
			packet.readUnsignedByte();
			character = slots[slot];
			character.name = readString(packet);
			player = new Unit(playerId, slot, 5 * 16, 5 * 16, character.health);
			monster = new Unit(newId(), 5, 8 * 16, 6 * 16, 30);
			monster.label = "Troll 12";
			Unit trader = new Unit(newId(), 11, 15 * 16, 4 * 16, 10);
			trader.label = "Trader";
			Unit shopkeeper = new Unit(newId(), 12, 15 * 16, 8 * 16, 10);
			shopkeeper.label = "Shop";
			Unit board = new Unit(newId(), 119, 3 * 16, 3 * 16, 10);
			board.label = "Rank 30 of 99";

			Packet batch = new Packet(127);
			batch.add(map());
			for (Unit unit : new Unit[] { player, monster, trader, shopkeeper, board }) {
				batch.add(unit(unit));
				if (unit.label != null) {
					Packet label = new Packet(19);
					label.out.writeInt(unit.id);
					label.string(unit.label);
					batch.add(label);
				}
			}
			batch.add(stats());
			Packet weather = new Packet(21);
			weather.out.writeByte(2);
			batch.add(weather);
			batch.add(speech(0, "Welcome, " + character.name));
			batch.out.writeShort(0);
			send(batch);
		}

		void position(DataInputStream packet) throws IOException {
			if (player == null) {
				return;
			}
			packet.readInt();
			player.x = packet.readShort();
			player.y = packet.readShort();
			packet.readShort();
			player.facing = packet.readByte();
			player.state = packet.readUnsignedByte();
			synchronized (this) {
				if (player.state == 1 && monster != null && monster.state != 2) {
					int dx = monster.x - player.x, dy = monster.y - player.y;
					if (dx * dx + dy * dy <= 24 * 24) {
						hit(monster, 5 + character.power / 2);
					}
				}
			}
		}

		void hit(Unit target, int damage) throws IOException {
			target.health = Math.max(0, target.health - damage);
			send(unit(target));
			Packet splash = new Packet(26);
			splash.shorts(1, target.x, target.y, 0, 10, 0);
			send(splash);
			if (target.health == 0) {
				target.state = 2;
				send(unitStats(target));
				Packet result = new Packet(3);
				result.out.writeInt(target.id);
				send(result);
				Packet points = new Packet(20);
				points.out.writeInt(playerId);
				points.out.writeByte(10);
				send(points);
				monster = null;
			} else {
				send(unitStats(target));
			}
		}

		void command(DataInputStream packet) throws IOException {
			packet.readInt();
			int stat = packet.readUnsignedByte();
			int amount = packet.readByte();
			switch (stat) {
				case 1: character.maxHealth += amount; break;
				case 2: character.maxMana += amount; break;
				case 3: character.speed += amount; break;
				case 4: character.power += amount; break;
				default: return;
			}
			send(stats());
		}

		void chat(DataInputStream packet) throws IOException {
			packet.readInt();
			packet.readUnsignedByte();
			String text = readString(packet);
			send(speech(playerId, text));
			send(speech(0, character.name + ": " + text));
		}

		/** Moves the monster a tile to and fro every second, which also keeps the link alive. */
		void walkMonster() {
			int step = 16;
			try {
				while (!out.isClosed()) {
					Thread.sleep(1000);
					synchronized (this) {
						if (monster != null) {
							if (tiles[(monster.x + step) / 16][monster.y / 16] == WALL || Math.abs(monster.x + step - 8 * 16) > 48) {
								step = -step;
							}
							monster.x += step;
							monster.facing = (byte) (step > 0 ? 2 : 6);
							send(unit(monster));
						}
					}
				}
			} catch (Exception ended) {
			}
		}

		Packet map() throws IOException {
			Packet map = new Packet(25);
			map.out.writeByte(2);
			map.out.writeShort(MAP_WIDTH * MAP_HEIGHT);
			map.out.writeByte(1);
			map.shorts(MAP_WIDTH, MAP_HEIGHT, 0, 0, MAP_WIDTH, MAP_HEIGHT);
			for (int y = 0; y < MAP_HEIGHT; y++) {
				for (int x = 0; x < MAP_WIDTH; x++) {
					map.out.writeByte(tiles[x][y]);
				}
			}
			return map;
		}

		Packet unit(Unit unit) throws IOException {
			Packet packet = new Packet(8);
			packet.out.writeInt(unit.id);
			packet.shorts(unit.kind);
			packet.out.writeByte(unit.variant);
			packet.shorts(unit.x, unit.y, 0);
			packet.out.writeByte(unit.facing);
			packet.out.writeByte(unit.state);
			packet.shorts(unit.maxHealth, unit.health);
			packet.out.writeByte(0);
			return packet;
		}

		Packet stats() throws IOException {
			Character c = character;
			Packet packet = new Packet(9);
			packet.out.writeInt(playerId);
			packet.shorts(c.maxHealth, c.health, c.maxMana, c.mana, c.speed, c.count, c.power);
			packet.out.writeByte(0);
			packet.out.writeByte(0);
			packet.shorts(c.level, c.level * 2);
			packet.out.writeInt(c.money);
			return packet;
		}

		Packet unitStats(Unit unit) throws IOException {
			Packet packet = new Packet(9);
			packet.out.writeInt(unit.id);
			packet.shorts(unit.maxHealth, unit.health, 0, 0, 0, 0, 0);
			packet.out.writeByte(unit.state);
			packet.out.writeByte(0);
			packet.shorts(1, 1);
			packet.out.writeInt(0);
			return packet;
		}

		Packet speech(int entity, String text) throws IOException {
			Packet packet = new Packet(10);
			packet.out.writeInt(entity);
			packet.out.writeByte(text.length());
			packet.string(text);
			return packet;
		}

		/** [unsigned short size][type and fields][int checksum][int sequence] */
		synchronized void send(Packet packet) throws IOException {
			byte[] bytes = packet.bytes.toByteArray();
			int checksum = 0;
			for (byte b : bytes) {
				checksum += b;
			}
			output.writeShort(bytes.length);
			output.write(bytes);
			output.writeInt(checksum % 256);
			output.writeInt(++sequence);
			output.flush();
		}
	}

	static String readString(DataInputStream in) throws IOException {
		int count = in.readUnsignedShort();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			text.append(in.readChar());
		}
		return text.toString().trim();
	}

	/** A data packet being built: its type, then its fields. */
	static final class Packet {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Packet(int type) throws IOException {
			out.writeByte(type);
		}

		void shorts(int... values) throws IOException {
			for (int value : values) {
				out.writeShort(value);
			}
		}

		void string(String text) throws IOException {
			out.writeShort(text.length());
			out.writeChars(text);
		}

		/** Adds a packet to a batch (127). */
		void add(Packet packet) throws IOException {
			byte[] inner = packet.bytes.toByteArray();
			out.writeShort(inner.length);
			out.write(inner);
		}
	}
}
