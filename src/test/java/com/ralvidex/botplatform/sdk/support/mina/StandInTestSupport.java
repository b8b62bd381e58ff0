/*
 * Gives each test a fresh StandInPlatform on a free port and a MinaRobotServer pointed at it. One
 * dynamic proxy serves as both the RobotHandler and the RobotServerListener. The proxy appends
 * each call to a shared list as the method name followed by the arguments, then wakes any waiter.
 * await removes the first match it finds, so each callback record is claimed once. Lines the robot
 * writes are read back in order from the platform's received queue through sent and assertSent.
 * After each test the server logs out and the platform closes.
 */
package com.ralvidex.botplatform.sdk.support.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.sdk.RobotHandler;
import com.ralvidex.botplatform.sdk.RobotServerFactory;
import com.ralvidex.botplatform.sdk.RobotServerListener;
import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.protocol.Message;
import com.ralvidex.botplatform.stubs.StandInPlatform;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

/**
 * A stand-in platform on a free port, and a robot server from RobotServerFactory whose handler
 * and listener record each call as { method name, arguments... }.
 */
public abstract class StandInTestSupport {
	/**
	 * A runnable that may throw RobotException, so lambdas calling throwing methods can be passed
	 * to assertRefused.
	 */
	interface Call {
		void run() throws RobotException;
	}

	protected StandInPlatform platform;
	protected MinaRobotServer server;
	/**
	 * Guarded by its own monitor; the proxy adds records and await removes them, both under that
	 * lock.
	 */
	private final List<Object[]> events = new ArrayList<Object[]>();
	/**
	 * Returns null for each call. A call with no arguments arrives with args null, which is
	 * recorded as just the method name.
	 */
	protected final Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { RobotHandler.class, RobotServerListener.class }, (proxy, method, args) -> {
				synchronized (events) {
					List<Object> event = new ArrayList<Object>();
					event.add(method.getName());
					event.addAll(Arrays.asList(args == null ? new Object[0] : args));
					events.add(event.toArray());
					events.notifyAll();
				}
				return null;
			});

	@Before
	public void startPlatform() throws Exception {
		// Port 0 lets the system pick a free port, and getPort reads back the one actually bound.
		platform = startPlatform(null);
		server = createServer(platform.getPort());
	}

	@After
	public void stopPlatform() throws Exception {
		// The server logs out before the platform's socket is closed.
		server.logout();
		platform.close();
	}

	protected StandInPlatform startPlatform(String redirect) throws Exception {
		// The password must match the one login uses; the platform's printed output is discarded.
		StandInPlatform p = new StandInPlatform(0, "secret", redirect, new PrintStream(OutputStream.nullOutputStream()));
		p.start();
		return p;
	}

	protected MinaRobotServer createServer(int port) {
		MinaRobotServer s = (MinaRobotServer) RobotServerFactory.getInstance().createRobotServer("localhost", port);
		s.setRobotHandler((RobotHandler) recorder);
		s.addRobotServerListener((RobotServerListener) recorder);
		return s;
	}

	protected void login() throws Exception {
		// The password matches the platform's, so its AUTH check replies with RET=0.
		server.login("bot1", "secret", 5000);
		assertTrue(server.isLoggedIn());
	}

	/**
	 * Waits for the first unclaimed call of the named method; the handler calls arrive on a pool,
	 * so not always in the order they were made.
	 */
	protected Object[] await(String name) throws InterruptedException {
		// One deadline covers the whole wait, so wake-ups for other method names do not extend it.
		long deadline = System.currentTimeMillis() + 5000;
		synchronized (events) {
			while (true) {
				for (Iterator<Object[]> it = events.iterator(); it.hasNext();) {
					Object[] event = it.next();
					if (event[0].equals(name)) {
						// Removing the match lets repeated calls of the same name be claimed one
						// by one, in the order they were recorded.
						it.remove();
						return event;
					}
				}
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					fail("no " + name + " call");
				}
				// wait releases the lock so the proxy can add records; it returns on notifyAll or
				// when the time left runs out.
				events.wait(left);
			}
		}
	}

	/**
	 * Unlike await, this only looks and removes nothing.
	 */
	protected boolean seen(String name) {
		synchronized (events) {
			for (Object[] event : events) {
				if (event[0].equals(name)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The next line the robot sent to the stand-in, which must be in the given session.
	 */
	protected Message sent(long sessionID) throws InterruptedException {
		// Waits up to five seconds; null means the robot sent nothing in that time.
		String line = platform.received.poll(5, TimeUnit.SECONDS);
		assertNotNull("nothing sent", line);
		// Lines are queued as "sessionID line", so session 7 must give a line starting with "7 ".
		assertTrue(line, line.startsWith(sessionID + " "));
		Message m = new Message();
		m.parse(line.substring(line.indexOf(' ') + 1));
		return m;
	}

	protected void assertSent(long sessionID, String command, String... pairs) throws Exception {
		Message m = sent(sessionID);
		assertEquals(command, m.getCommand());
		// Names and values alternate, and the name is used as the assertion message; a null value
		// requires the attribute to read as null.
		for (int i = 0; i < pairs.length; i += 2) {
			assertEquals(pairs[i], pairs[i + 1], m.getAttribute(pairs[i]));
		}
	}

	protected void assertRefused(String message, Call call) {
		try {
			call.run();
			// fail throws an AssertionError, which is not a RobotException, so it passes through
			// the catch below.
			fail("not refused: " + message);
		} catch (RobotException e) {
			assertEquals(message, e.getMessage());
		}
	}

	protected RobotSession open(long sessionID, String user) throws Exception {
		// For example, open(7, "alice") sends "7
		// CMD=JOIN,USR=alice,BOT=bot1,FRN=ALICE,STA=online,CLI=42" and returns the session passed
		// to sessionOpened.
		platform.send(sessionID + " CMD=JOIN,USR=" + user + ",BOT=bot1,FRN=" + user.toUpperCase() + ",STA=online,CLI=42");
		return (RobotSession) await("sessionOpened")[1];
	}
}
