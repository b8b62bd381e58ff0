/*
 * Checks the robot server's own calls after login. Each profile setter and contact call must write
 * one line in session 0 with the expected command and attributes, and each contact event the
 * platform sends in session 0 must reach the matching recorded handler or listener call. Before
 * login, every such call must be refused with one message. assertSent takes the next line from the
 * platform's queue, so each server call is checked before the next one is made.
 */
package com.ralvidex.botplatform.sdk.support.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.RobotUser;

import java.util.List;

import org.junit.Test;

/**
 * Jobs 11 to 14: the robot's profile, robot-started contact, contacts and faults.
 */
public class ServerJobsTest extends StandInTestSupport {
	@Test
	public void profileAndContactCallsAreRefusedBeforeLogin() {
		// Each lambda lets assertRefused run one call and compare its exact message; no test here
		// logs in before these calls.
		Call[] calls = { () -> server.setDisplayName("Bot"), () -> server.setPersonalMessage("hi"),
				() -> server.setDisplayPicture("http://example.com/p.png"), () -> server.createSession("bot1", "alice"),
				() -> server.pushMessage("bot1", "alice", "hi"), () -> server.requestContactList("bot1") };
		for (Call call : calls) {
			assertRefused("robot server not logged in.", call);
		}
	}

	@Test
	public void displayNamePersonalMessageAndDisplayPicture() throws Exception {
		login();
		server.setDisplayName("Helper, the bot");
		// Only the attributes named here are compared, so other attributes on the line are not
		// checked.
		assertSent(0, "CDN", "VAL", "Helper, the bot");
		server.setPersonalMessage("at your service");
		assertSent(0, "CPM", "VAL", "at your service");
		server.setDisplayPicture("http://example.com/p.png");
		assertSent(0, "CDP", "URI", "http://example.com/p.png");
	}

	@Test
	public void createSessionAndPushMessage() throws Exception {
		login();
		server.createSession("bot1", "alice");
		// Robot-started calls go out in session 0 and name the robot first and the user second.
		assertSent(0, "CALL", "BOT", "bot1", "USR", "alice");
		server.pushMessage("bot1", "alice", "news");
		assertSent(0, "PUSH", "BOT", "bot1", "USR", "alice", "MSG", "news");
	}

	@Test
	public void contactListAndContactEvents() throws Exception {
		login();
		server.requestContactList("bot1");
		assertSent(0, "GETFRDLST", "BOT", "bot1");
		// "Alice" in Base64 is QWxpY2U=; bob has no friendly name, carol no client ID either.
		platform.send("0 CMD=GETFRDLSTRESP,BOT=bot1,\"FLST=alice,QWxpY2U=,online,5;bob,,away,x;carol,,away,\"");
		// The FLST value is quoted so its commas stay inside one pair; the results show entries
		// split at semicolons. bob's empty friendly name comes back as null, and both bob's "x"
		// and carol's empty client ID come back as 0.
		Object[] received = await("contactListReceived");
		// Index 0 of a recorded call is the method name, so the arguments start at index 1.
		assertEquals("bot1", received[1]);
		List<?> contacts = (List<?>) received[2];
		assertEquals(3, contacts.size());
		assertEquals("alice", ((RobotUser) contacts.get(0)).getID());
		assertEquals("Alice", ((RobotUser) contacts.get(0)).getFriendlyName());
		assertEquals("online", ((RobotUser) contacts.get(0)).getStatus());
		assertEquals(5, ((RobotUser) contacts.get(0)).getClientID());
		assertEquals("bob", ((RobotUser) contacts.get(1)).getID());
		assertNull(((RobotUser) contacts.get(1)).getFriendlyName());
		assertEquals(0, ((RobotUser) contacts.get(1)).getClientID());
		assertEquals(0, ((RobotUser) contacts.get(2)).getClientID());

		platform.send("0 CMD=ADD,USR=alice,BOT=bot1");
		Object[] added = await("userAdd");
		assertEquals("alice", added[1]);
		assertEquals("bot1", added[2]);
		platform.send("0 CMD=REM,USR=bob,BOT=bot1");
		Object[] removed = await("userRemove");
		assertEquals("bob", removed[1]);
		assertEquals("bot1", removed[2]);
		platform.send("0 CMD=USRUPD,USR=alice,FRN=Ally,STA=busy");
		// USRUPD carries no BOT, and the callback gets a single RobotUser built from USR, FRN and
		// STA.
		RobotUser updated = (RobotUser) await("userUpdated")[1];
		assertEquals("alice", updated.getID());
		assertEquals("Ally", updated.getFriendlyName());
		assertEquals("busy", updated.getStatus());
		platform.send("0 CMD=PMU,BOT=bot1,USR=alice,PSM=on holiday");
		Object[] pmu = await("personalMessageUpdated");
		assertEquals("bot1", pmu[1]);
		assertEquals("alice", pmu[2]);
		assertEquals("on holiday", pmu[3]);
	}

	@Test
	public void aFaultAfterLoginReachesExceptionCaughtWithItsCode() throws Exception {
		login();
		// The FAULT is sent in session 7, so exceptionCaught must receive the same session object,
		// with SCO as the error code and SRE as the message.
		RobotSession session = open(7, "alice");
		platform.send("7 CMD=FAULT,SCO=500,SRE=internal error");
		Object[] fault = await("exceptionCaught");
		assertSame(session, fault[1]);
		assertEquals(500, ((RobotException) fault[2]).getErrorCode());
		assertEquals("internal error", ((RobotException) fault[2]).getMessage());
	}
}
