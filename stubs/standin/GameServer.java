/*
 * Stand-in for the game server the client talks to, which is not part of this project and is not
 * rebuilt. A small program on this machine only: it speaks the client's wire formats (those that
 * GameConnection reads and writes) and computes every answer from what the client sends. One
 * world per connection: a walled map, the player and the items it holds, a monster that walks
 * about, a trader and a shopkeeper, and a rank board.
 *
 * Usage: java standin.GameServer [controlPort [dataPort [httpPort]]]   (8083 8084 8085)
 */
package standin;

import java.io.ByteArrayInputStream;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
					result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1)));
				}
			}
		}
		return result;
	}

	/** A character slot, the stats the client shows and what it carries. */
	final class Character {
		String name = EMPTY_SLOT;
		int maxHealth = 40, health = 30, maxMana = 20, mana = 20, speed = 5, count = 3, power = 4, level = 1, money = 100;
		final List<Item> items = new ArrayList<Item>();

		Character() {
			items.add(new Item(newId(), 60, 1, 0, -1, "Potion"));
			items.add(new Item(newId(), 70, 2, 1, 0, "Sword"));
			items.add(new Item(newId(), 72, 1, 2, 4, "Shield"));
			items.add(new Item(newId(), 64, 1, 1, 2, "Helmet"));
		}
	}

	/** An item: its kind (60..90, with the client sprite effectFrames[kind - 60]), two figures, the equipment slot it fits (-1: a potion). */
	static final class Item {
		final int id, kind, first, second, fits;
		final String name;
		int slot = -1;
		boolean equipped;

		Item(int id, int kind, int first, int second, int fits, String name) {
			this.id = id;
			this.kind = kind;
			this.first = first;
			this.second = second;
			this.fits = fits;
			this.name = name;
		}

		int price() {
			return 10 * (first + second);
		}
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
		Unit trader;
		Unit shopkeeper;
		/** Items lying on the ground, by the id of their unit; fresh ones wait for the player to step off. */
		final Map<Integer, Item> ground = new HashMap<Integer, Item>();
		final Map<Integer, Unit> groundUnits = new HashMap<Integer, Unit>();
		final List<Integer> fresh = new ArrayList<Integer>();
		/** The open trade: what the player offers, the gold in it, and the trader's goods. */
		List<Item> offer;
		List<Item> traderGoods;
		int offeredGold;
		boolean opening;
		boolean accepted;
		/** The open shop: its wares by slot, the gold on the counter, the prices it has set against the counter. */
		Item[] wares;
		int counter;
		int priceTotal;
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
					if (!handle(new DataInputStream(new ByteArrayInputStream(packet, 0, Math.max(n - 1, 0))))) {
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
					batch();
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
				case 17:
					itemAction(packet);
					break;
				case 20:
					command(packet);
					break;
				case 23:
					tradeAction(packet);
					break;
				case 24:
					shopAction(packet);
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
			trader = new Unit(newId(), 11, 15 * 16, 4 * 16, 10);
			trader.label = "Trader";
			shopkeeper = new Unit(newId(), 12, 15 * 16, 8 * 16, 10);
			shopkeeper.label = "Shop";
			Unit board = new Unit(newId(), 119, 3 * 16, 3 * 16, 10);
			board.label = "Rank 30";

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
			for (Item item : character.items) {
				batch.add(inventory(item));
				if (item.equipped) {
					batch.add(equipment(item));
				}
			}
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
				if (player.state == 1 && monster != null && monster.state != 2 && near(monster, 24)) {
					hit(monster, 5 + character.power / 2);
				}
				// the trader or shopkeeper turns to the player a moment later, after the fire key is up
				if (player.state == 1 && offer == null && wares == null && !opening && near(trader, 24)) {
					opening = true;
					later(400, this::openTrade);
				}
				if (player.state == 1 && offer == null && wares == null && !opening && near(shopkeeper, 24)) {
					opening = true;
					later(400, this::openShop);
				}
				for (Integer id : new ArrayList<Integer>(groundUnits.keySet())) {
					Unit unit = groundUnits.get(id);
					if (fresh.contains(id)) {
						if (!near(unit, 20)) {
							fresh.remove(id);
						}
					} else if (near(unit, 12)) {
						// walking onto a lying item picks it up
						Item item = ground.remove(id);
						groundUnits.remove(id);
						character.items.add(item);
						send(inventory(item));
					}
				}
			}
		}

		boolean near(Unit unit, int distance) {
			int dx = unit.x - player.x, dy = unit.y - player.y;
			return dx * dx + dy * dy <= distance * distance;
		}

		Item find(List<Item> items, int id) {
			for (Item item : items) {
				if (item.id == id) {
					return item;
				}
			}
			return null;
		}

		/** 17: 1 uses an item, 2 drops it where the player stands, 4 offers it in the trade. */
		synchronized void itemAction(DataInputStream packet) throws IOException {
			packet.readInt();
			int id = packet.readInt();
			int action = packet.readByte();
			Item item = find(character.items, id);
			if (item == null) {
				return;
			}
			if (action == 1 && item.fits < 0) {
				character.items.remove(item);
				character.health = Math.min(character.maxHealth, character.health + 20);
				Packet gone = new Packet(22);
				gone.out.writeInt(item.id);
				gone.out.writeByte(0);
				gone.shorts(0, 0);
				gone.out.writeByte(0);
				batch(stats(), gone);
			} else if (action == 1) {
				item.equipped = true;
				send(equipment(item));
			} else if (action == 2) {
				character.items.remove(item);
				item.equipped = false;
				Unit unit = new Unit(item.id, 100 + item.kind % 3, player.x, player.y, 5);
				ground.put(item.id, item);
				groundUnits.put(item.id, unit);
				fresh.add(item.id);
				send(unit(unit));
			} else if (action == 4 && offer != null) {
				character.items.remove(item);
				item.equipped = false;
				offer.add(item);
				send(tradePanel(playerId, offer, offeredGold, 0));
			}
		}

		synchronized void openTrade() throws IOException {
			opening = false;
			offer = new ArrayList<Item>();
			offeredGold = 0;
			accepted = false;
			traderGoods = new ArrayList<Item>();
			traderGoods.add(new Item(newId(), 82, 2, 2, 6, "Ring"));
			traderGoods.add(new Item(newId(), 66, 1, 1, 3, "Boots"));
			batch(tradePanel(playerId, offer, 0, 0), tradePanel(trader.id, traderGoods, 0, 0));
		}

		/** 23 from the client: 4 the gold it offers, 3 it accepts, 2 it cancels. */
		synchronized void tradeAction(DataInputStream packet) throws IOException {
			packet.readInt();
			packet.readShort();
			int what = packet.readByte();
			int gold = packet.readInt();
			if (offer == null) {
				return;
			}
			if (what == 4) {
				offeredGold = Math.max(0, Math.min(gold, character.money));
				send(tradePanel(playerId, offer, offeredGold, 0));
			} else if (what == 3 && !accepted) {
				// a fire key held down accepts again and again: the deal is made once
				accepted = true;
				// the trader looks at its goods once more and accepts what the player offers
				Packet accept = tradePanel(trader.id, new ArrayList<Item>(), 0, 3);
				batch(tradePanel(trader.id, traderGoods, 0, 0), accept);
				final List<Item> taken = traderGoods;
				final int paid = offeredGold;
				later(1000, () -> closeTrade(taken, -paid));
			} else if (what == 2) {
				closeTrade(offer, 0);
			}
		}

		/** Closes the trade and gives the player the goods and gold; the rest stays with the trader. */
		synchronized void closeTrade(List<Item> goods, int gold) throws IOException {
			if (offer == null) {
				return;
			}
			List<Packet> packets = new ArrayList<Packet>();
			packets.add(tradePanel(playerId, new ArrayList<Item>(), 0, 5));
			for (Item item : goods) {
				character.items.add(item);
				packets.add(inventory(item));
			}
			character.money += gold;
			packets.add(stats());
			offer = null;
			traderGoods = null;
			batch(packets.toArray(new Packet[0]));
		}

		synchronized void openShop() throws IOException {
			opening = false;
			wares = new Item[24];
			wares[0] = new Item(newId(), 73, 3, 1, 0, "Axe");
			wares[1] = new Item(newId(), 60, 1, 0, -1, "Potion");
			wares[2] = new Item(newId(), 80, 1, 1, 5, "Cloak");
			counter = 0;
			priceTotal = 0;
			List<Packet> packets = new ArrayList<Packet>();
			for (int slot = 0; slot < 3; slot++) {
				packets.add(shop(wares[slot], 2, slot, 0));
			}
			batch(packets.toArray(new Packet[0]));
		}

		/** 24 from the client: 1 buys a ware, 2 sells an item, 3 closes, 4 reports a change of the counter. */
		synchronized void shopAction(DataInputStream packet) throws IOException {
			packet.readInt();
			int id = packet.readInt();
			packet.readByte();
			packet.readShort();
			packet.readShort();
			readString(packet);
			int what = packet.readShort();
			packet.readShort();
			int amount = packet.readInt();
			if (wares == null) {
				return;
			}
			if (what == 4) {
				counter += amount;
			} else if (what == 1) {
				int slot = 0;
				while (slot < wares.length && (wares[slot] == null || wares[slot].id != id)) {
					slot++;
				}
				if (slot == wares.length) {
					return;
				}
				Item ware = wares[slot];
				if (counter < ware.price()) {
					// too little gold on the counter: the ware goes back on the shelf
					send(shop(ware, 2, slot, 0));
					return;
				}
				wares[slot] = null;
				character.items.add(ware);
				priceTotal -= ware.price();
				batch(inventory(ware), shop(null, 4, 0, -ware.price()));
			} else if (what == 2) {
				Item item = find(character.items, id);
				int slot = 0;
				while (slot < wares.length && wares[slot] != null) {
					slot++;
				}
				if (item == null || slot == wares.length) {
					return;
				}
				character.items.remove(item);
				item.equipped = false;
				wares[slot] = item;
				priceTotal += item.price() / 2;
				batch(shop(item, 2, slot, 0), shop(null, 4, 0, item.price() / 2));
			} else if (what == 3) {
				// what lies on the counter goes back: the gold put on it, less the prices, plus the sales
				character.money += priceTotal;
				wares = null;
				batch(stats(), shop(null, 5, 0, 0));
			}
		}

		/** Runs the step a while from now, as a person on the other side would. */
		void later(long millis, Step step) {
			Thread thread = new Thread(() -> {
				try {
					Thread.sleep(millis);
					step.run();
				} catch (Exception e) {
				}
			});
			thread.setDaemon(true);
			thread.start();
		}

		void hit(Unit target, int damage) throws IOException {
			target.health = Math.max(0, target.health - damage);
			Packet splash = new Packet(26);
			splash.shorts(1, target.x, target.y, 0, 10, 0);
			if (target.health > 0) {
				batch(unit(target), splash, unitStats(target));
				return;
			}
			target.state = 2;
			Packet result = new Packet(3);
			result.out.writeInt(target.id);
			Packet points = new Packet(20);
			points.out.writeInt(playerId);
			points.out.writeByte(10);
			batch(unit(target), splash, unitStats(target), result, points);
			monster = null;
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
			batch(speech(playerId, text), speech(0, character.name + ": " + text));
		}

		/** Moves the monster a tile to and fro every second, which also keeps the link alive; once it is dead, sends an empty batch instead. */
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
						} else if (player != null) {
							batch();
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

		Packet inventory(Item item) throws IOException {
			Packet packet = new Packet(18);
			packet.out.writeInt(playerId);
			packet.out.writeInt(item.id);
			packet.out.writeByte(item.kind);
			packet.shorts(item.first, item.second);
			packet.string(item.name);
			return packet;
		}

		Packet equipment(Item item) throws IOException {
			Packet packet = new Packet(22);
			packet.out.writeInt(item.id);
			packet.out.writeByte(0);
			packet.shorts(item.first, item.second);
			packet.out.writeByte(item.fits);
			return packet;
		}

		/** 23 to the client: a panel of the trade (the player's or the trader's), or message 3 (accept) or 5 (close). */
		Packet tradePanel(int id, List<Item> items, int gold, int message) throws IOException {
			Packet packet = new Packet(23);
			packet.out.writeInt(id);
			packet.out.writeShort(message == 3 ? offer.size() : items.size());
			packet.out.writeByte(message);
			packet.out.writeInt(gold);
			packet.out.writeByte(items.size());
			for (Item item : items) {
				packet.string(item.name);
				packet.out.writeInt(item.id);
				packet.out.writeByte(item.kind);
				packet.shorts(item.first, item.second);
			}
			return packet;
		}

		/** 24 to the client: 2 puts an item in the shop at a slot, 4 moves gold on the counter, 5 closes. */
		Packet shop(Item item, int type, int slot, int gold) throws IOException {
			Packet packet = new Packet(24);
			packet.out.writeInt(playerId);
			packet.out.writeInt(item == null ? 0 : item.id);
			packet.out.writeByte(item == null ? 0 : item.kind);
			packet.shorts(item == null ? 0 : item.first, item == null ? 0 : item.second);
			packet.string(item == null ? "" : item.name);
			packet.shorts(type, slot);
			packet.out.writeInt(gold);
			return packet;
		}

		/** Sends several packets as one batch (127), which the client takes in one go. */
		void batch(Packet... packets) throws IOException {
			Packet batch = new Packet(127);
			for (Packet packet : packets) {
				batch.add(packet);
			}
			batch.out.writeShort(0);
			send(batch);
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

	interface Step {
		void run() throws IOException;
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
