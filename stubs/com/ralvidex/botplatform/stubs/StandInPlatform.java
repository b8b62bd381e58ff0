/*
 * STAND-IN for the chat-robot platform server, which cannot be had here. It is not that server:
 * it speaks just enough of the packet protocol (24-byte header, one UTF-8 line a body) to let a
 * robot log in, and leaves everything past login to whoever types at it.
 *
 * - LOGIN gets LOGINRESP with a fresh random challenge, or, while a redirect target is set and
 *   the LOGIN's RDR is 0, a REDIRECT to that target.
 * - AUTH has its CRY checked against the lowercase hex MD5 of challenge + password, and gets
 *   AUTHRESP RET=0, or RET=401 with ERR when it is wrong.
 * - Pings are acknowledged; chunked packets are joined.
 * - Every other line the robot sends is printed as "sessionID line", and each "sessionID line"
 *   typed on standard input goes to the newest robot connection as one packet.
 *
 * Settings (system properties): standin.port (default 6602), standin.password (default secret),
 * standin.redirect (host:port, default none). JDK only, so it runs from its source:
 *   java -Dstandin.password=secret stubs/com/ralvidex/botplatform/stubs/StandInPlatform.java
 * Tests drive the same class in-process.
 */
package com.ralvidex.botplatform.stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInPlatform {
	static final int FLAG_CHUNK = 1;
	static final int FLAG_ACKNOWLEDGED = 2;
	static final int FLAG_PING = 4;
	static final int MAX_BODY_SIZE = 1024 + 178;
	/**
	 * RET of the AUTHRESP that refuses a wrong password.
	 */
	public static final int WRONG_PASSWORD = 401;

	private final ServerSocket serverSocket;
	private final String password;
	private final String redirect;
	private final PrintStream out;
	private final SecureRandom random = new SecureRandom();
	private final AtomicInteger connections = new AtomicInteger();
	private volatile Connection current;

	/**
	 * Each line printed as "sessionID line", in the order it came.
	 */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	public StandInPlatform(int port, String password, String redirect, PrintStream out) throws IOException {
		this.serverSocket = new ServerSocket(port);
		this.password = password;
		this.redirect = redirect;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		StandInPlatform platform = new StandInPlatform(Integer.getInteger("standin.port", 6602),
				System.getProperty("standin.password", "secret"), System.getProperty("standin.redirect"), System.out);
		Thread acceptor = platform.start();
		System.out.println("stand-in platform listening on port " + platform.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				platform.send(line);
			}
		}
		acceptor.join();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public Thread start() {
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Connection connection = new Connection(serverSocket.accept());
					current = connection;
					Thread reader = new Thread(connection::run);
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return acceptor;
	}

	public void close() throws IOException {
		serverSocket.close();
		if (current != null) {
			current.socket.close();
		}
	}

	/**
	 * Sends "sessionID line" to the newest robot connection.
	 */
	public void send(String typed) throws IOException {
		int space = typed.indexOf(' ');
		if (space < 0 || current == null) {
			out.println("not sent (no robot connected, or no \"sessionID line\"): " + typed);
			return;
		}
		current.write(Long.parseLong(typed.substring(0, space).trim()), typed.substring(space + 1));
	}

	class Connection {
		final Socket socket;
		final DataOutputStream output;
		final int id = connections.incrementAndGet();
		final Map<Integer, ByteArrayOutputStream> chunks = new HashMap<Integer, ByteArrayOutputStream>();
		int nextPacketID = 0;
		String challenge;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.output = new DataOutputStream(socket.getOutputStream());
		}

		void run() {
			try (DataInputStream input = new DataInputStream(socket.getInputStream())) {
				while (true) {
					long sessionID = input.readLong();
					int packetID = input.readInt();
					int size = input.readInt();
					int flag = input.readInt();
					input.readInt();
					byte[] body = new byte[size];
					input.readFully(body);
					if ((flag & FLAG_PING) != 0) {
						writePacket(sessionID, packetID, FLAG_ACKNOWLEDGED, new byte[0]);
						continue;
					}
					if (size == 0) {
						continue;
					}
					ByteArrayOutputStream joined = chunks.get(packetID);
					if ((flag & FLAG_CHUNK) != 0) {
						if (joined == null) {
							chunks.put(packetID, joined = new ByteArrayOutputStream());
						}
						joined.write(body);
						continue;
					}
					if (joined != null) {
						chunks.remove(packetID);
						joined.write(body);
						body = joined.toByteArray();
					}
					handle(sessionID, new String(body, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// the robot went away
			}
		}

		void handle(long sessionID, String line) throws IOException {
			Map<String, String> fields = fields(line);
			String command = String.valueOf(fields.get("CMD"));
			if (command.equals("LOGIN")) {
				if (redirect != null && "0".equals(fields.getOrDefault("RDR", "0"))) {
					write(0, "CMD=REDIRECT,IPS=1,IP1=" + redirect);
				} else {
					challenge = Long.toHexString(random.nextLong());
					write(0, "CMD=LOGINRESP,CID=" + id + ",CHL=" + challenge + ",ALG=MD5");
				}
			} else if (command.equals("AUTH")) {
				if (challenge != null && md5Hex(challenge + password).equals(fields.get("CRY"))) {
					write(0, "CMD=AUTHRESP,RET=0");
				} else {
					write(0, "CMD=AUTHRESP,RET=" + WRONG_PASSWORD + ",ERR=wrong password");
				}
			} else {
				String printed = sessionID + " " + line;
				out.println(printed);
				received.add(printed);
			}
		}

		void write(long sessionID, String line) throws IOException {
			byte[] body = line.getBytes(StandardCharsets.UTF_8);
			synchronized (this) {
				int packetID = ++nextPacketID;
				for (int i = 0; i < body.length; i += MAX_BODY_SIZE) {
					int length = Math.min(MAX_BODY_SIZE, body.length - i);
					byte[] chunk = new byte[length];
					System.arraycopy(body, i, chunk, 0, length);
					writePacket(sessionID, packetID, i + length < body.length ? FLAG_CHUNK : 0, chunk);
				}
			}
		}

		synchronized void writePacket(long sessionID, int packetID, int flag, byte[] body) throws IOException {
			output.writeLong(sessionID);
			output.writeInt(packetID);
			output.writeInt(body.length);
			output.writeInt(flag);
			output.writeInt(0);
			output.write(body);
			output.flush();
		}
	}

	/**
	 * KEY=value pairs split at commas outside quotes; a quoted pair has its quotes undoubled.
	 */
	static Map<String, String> fields(String line) {
		List<String> pairs = new ArrayList<String>();
		StringBuilder pair = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				pairs.add(pair.toString());
				pair.setLength(0);
				continue;
			}
			pair.append(c);
		}
		pairs.add(pair.toString());
		Map<String, String> fields = new HashMap<String, String>();
		for (String p : pairs) {
			if (p.startsWith("\"") && p.endsWith("\"") && p.length() > 1) {
				p = p.substring(1, p.length() - 1).replace("\"\"", "\"");
			}
			int eq = p.indexOf('=');
			if (eq > 0) {
				fields.put(p.substring(0, eq), p.substring(eq + 1));
			}
		}
		return fields;
	}

	static String md5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
