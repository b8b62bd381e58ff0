/*
 * Runs MinaRobotServer against StandInPlatform instances and raw sockets to check login outcomes,
 * redirects, the disconnect event on logout and the keep-alive counter lifeStatus. server,
 * platform, login(), createServer, startPlatform and await come from StandInTestSupport.
 */
package com.ralvidex.botplatform.sdk.support.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.stubs.StandInPlatform;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Jobs 1 to 3: login, logout with its connection events, keep-alive and reconnect.
 */
public class LoginTest extends StandInTestSupport {
	@Test
	public void logsInWithTheRightPasswordAndFailsWithTheStandInsCodeOtherwise() throws Exception {
		try {
			server.login("bot1", "wrong", 5000);
			fail("logged in with a wrong password");
		} catch (RobotException e) {
			// A refused login carries the platform's result code as its error code and its error
			// text as its message; the same server can still log in normally afterwards.
			assertEquals(StandInPlatform.WRONG_PASSWORD, e.getErrorCode());
			assertEquals("wrong password", e.getMessage());
		}
		assertFalse(server.isLoggedIn());
		login();
	}

	@Test
	public void noAnswerEndsInALoginTimeoutAndAFaultFailsTheLoginWithItsCode() throws Exception {
		// A listening socket that nobody reads or writes makes the first login wait its full 500
		// ms.
		try (ServerSocket silent = new ServerSocket(0)) {
			MinaRobotServer robot = createServer(silent.getLocalPort());
			try {
				robot.login("bot1", "secret", 500);
				fail("logged in without an answer");
			} catch (RobotException e) {
				assertEquals("login timeout.", e.getMessage());
			}

			byte[] body = "CMD=FAULT,SCO=503,SRE=busy".getBytes("UTF-8");
			Thread platform = new Thread(() -> {
				// The first accept takes the connection left from the timed-out login, and the
				// second takes the new login's connection, which gets the reply.
				try (Socket socket = silent.accept(); Socket again = silent.accept()) {
					DataOutputStream out = new DataOutputStream(again.getOutputStream());
					// A hand-built header (a long, then four ints, the third being the body
					// length) followed by a FAULT body. Before login, the engine turns SCO and SRE
					// into the login's code and message.
					out.writeLong(0);
					out.writeInt(1);
					out.writeInt(body.length);
					out.writeInt(0);
					out.writeInt(0);
					out.write(body);
					out.flush();
					// Keeps both connections open long enough for the login to read the fault.
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			});
			platform.start();
			try {
				robot.login("bot1", "secret", 5000);
				fail("logged in despite the fault");
			} catch (RobotException e) {
				assertEquals(503, e.getErrorCode());
				assertEquals("busy", e.getMessage());
			}
		}
	}

	@Test
	public void aRedirectIsFollowedWithTheRedirectFlagRaised() throws Exception {
		// Both stand-ins redirect a LOGIN whose RDR is 0, so only a raised flag logs in.
		StandInPlatform target = startPlatform("localhost:" + platform.getPort());
		StandInPlatform first = startPlatform("localhost:" + target.getPort());
		try {
			server = createServer(first.getPort());
			login();
			// After the redirect, the server's socket address points at the target's port.
			assertEquals(target.getPort(), ((InetSocketAddress) server.getSocketAddress()).getPort());
		} finally {
			server.logout();
			first.close();
			target.close();
		}
	}

	@Test
	public void logoutReachesTheListenerAsADisconnect() throws Exception {
		login();
		assertNotNull(await("serverConnected"));
		server.logout();
		assertEquals(server, await("serverDisconnected")[1]);
		assertFalse(server.isLoggedIn());
	}

	@Test
	public void anAcknowledgedPingRestoresTheAllowance() throws Exception {
		server.setReconnectedSupport(true);
		login();
		assertNotNull(server.keepAliveTask);
		// lifeStatus is set to 1 by hand, and one keep-alive run sends a ping. Its
		// acknowledgement, like any incoming packet, calls assertAlive, and the loop expects that
		// to bring lifeStatus back to 3.
		server.lifeStatus = 1;
		server.keepAliveTask.run();
		long deadline = System.currentTimeMillis() + 5000;
		while (server.lifeStatus != 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals(3, server.lifeStatus);
	}

	@Test
	public void afterThreeUnansweredPingsTheServerLogsInAgain() throws Exception {
		server.setReconnectedSupport(true);
		login();
		Object firstConnection = server.session;
		// At lifeStatus 0, one run logs in again before it returns: right after it, isLoggedIn is
		// true, server.session is a new connection and the listeners have heard a disconnect.
		server.lifeStatus = 0;
		server.keepAliveTask.run();
		assertTrue(server.isLoggedIn());
		assertNotSame(firstConnection, server.session);
		assertNotNull(await("serverDisconnected"));
	}
}
