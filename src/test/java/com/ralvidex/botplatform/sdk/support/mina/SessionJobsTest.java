/*
 * Checks a single chat session end to end. Before each test the robot logs in and session 7 is
 * opened for alice by a JOIN from the platform. Lines the platform sends in session 7 must reach
 * the matching handler callback with that session as the first argument. Each RobotSession send
 * method must write one line in session 7 with the expected command and attributes. The later
 * tests cover sendWebcam's argument ranges and the refusal of every send once the session is
 * closed.
 */
package com.ralvidex.botplatform.sdk.support.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.sdk.RobotMessage;
import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.RobotUser;
import com.ralvidex.botplatform.sdk.support.DefaultRobotMessage;

import java.net.UnknownHostException;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 4 to 10: what a session receives and sends.
 */
public class SessionJobsTest extends StandInTestSupport {
	/**
	 * JUnit builds a new instance for each test, so every test starts with its own open session
	 * for alice.
	 */
	private RobotSession session;

	@Before
	public void openSession() throws Exception {
		login();
		session = open(7, "alice");
	}

	@Test
	public void chatSessionOpensJoinsTalksLeavesAndCloses() throws Exception {
		// open sends FRN as the upper-case user name, STA=online and CLI=42, which is why these
		// values come back here.
		assertEquals("alice", session.getUser().getID());
		assertEquals("ALICE", session.getUser().getFriendlyName());
		assertEquals("online", session.getUser().getStatus());
		assertEquals(42, session.getUser().getClientID());
		assertEquals("bot1", session.getRobot());

		// A JOIN in a session that is already open reaches userJoined rather than sessionOpened.
		platform.send("7 CMD=JOIN,USR=bob,BOT=bot1,FRN=Bob");
		Object[] joined = await("userJoined");
		assertSame(session, joined[1]);
		assertEquals("bob", ((RobotUser) joined[2]).getID());

		// The EMO value holds its own '=' between the code and the file name; getEmoticons must
		// still map ":)" to "smile.gif".
		platform.send("7 CMD=CHAT,USR=alice,FTN=Arial,MSG=hi,EMO=:)=smile.gif");
		Object[] received = await("messageReceived");
		assertSame(session, received[1]);
		RobotMessage message = (RobotMessage) received[2];
		assertEquals("hi", message.getMessage());
		assertEquals("Arial", message.getFontName());
		assertEquals("smile.gif", message.getEmoticons().get(":)"));

		DefaultRobotMessage reply = new DefaultRobotMessage();
		reply.setMessage("hello");
		reply.setFontName("Courier");
		reply.setFontStyle("B");
		reply.setFontColor("ff0000");
		reply.setSignature("bot one");
		reply.registerEmoticon(";)", "wink.gif");
		// Each setter on the reply shows up as its own attribute of the CHAT line, and the
		// registered emoticon is written as code=file.
		session.send(reply);
		assertSent(7, "CHAT", "MSG", "hello", "FTN", "Courier", "FTS", "B", "FTC", "ff0000", "SIG", "bot one", "EMO",
				";)=wink.gif");

		platform.send("7 CMD=PART,USR=bob");
		Object[] left = await("userLeft");
		assertSame(session, left[1]);
		assertEquals("bob", ((RobotUser) left[2]).getID());
		// A PART for a user other than the session's own only fires userLeft; the session stays
		// open.
		assertFalse(session.isClosed());

		session.close();
		// Closing writes PART naming the robot, bot1, in USR, and then fires sessionClosed.
		assertSent(7, "PART", "USR", "bot1");
		assertSame(session, await("sessionClosed")[1]);
		assertTrue(session.isClosed());
		// The await above removed the first sessionClosed record, so seen finding another means
		// this second close fired it again.
		session.close();
		assertFalse("sessionClosed fired twice", seen("sessionClosed"));

		RobotSession other = open(8, "carol");
		// A PART naming the session's own user closes the session from the platform side.
		platform.send("8 CMD=PART,USR=carol");
		assertSame(other, await("sessionClosed")[1]);
		assertTrue(other.isClosed());
	}

	@Test
	public void textWithCommasQuotesAndNonAsciiLettersCrossesIntactBothWays() throws Exception {
		// The text mixes a comma, double quotes, an '=' and non-ASCII letters, so it exercises
		// splitting, quoting and UTF-8 together.
		String text = "Grüße, \"Freund\" = 你好, ok";
		// The MSG pair is wrapped in quotes with inner quotes doubled, so its commas do not split
		// the line.
		platform.send("7 CMD=CHAT,USR=alice,\"MSG=" + text.replace("\"", "\"\"") + "\"");
		RobotMessage message = (RobotMessage) await("messageReceived")[2];
		assertEquals(text, message.getMessage());
		// Sending the received message straight back means the robot's own encoding must bring the
		// text through Message.parse unchanged.
		session.send(message);
		assertSent(7, "CHAT", "MSG", text);
	}

	@Test
	public void nudgeAndTyping() throws Exception {
		platform.send("7 CMD=NUDGE,USR=alice");
		assertSame(session, await("nudgeReceived")[1]);
		session.sendNudge();
		// The nudge and typing notices name the session's user, alice.
		assertSent(7, "NUDGE", "USR", "alice");
		session.sendTyping();
		assertSent(7, "TYPING", "USR", "alice");
	}

	@Test
	public void activitiesInBothForms() throws Exception {
		session.sendActivity("http://example.com/a");
		// With only a URL, CRN must read back as null.
		assertSent(7, "P4", "USR", "alice", "URL", "http://example.com/a", "CRN", null);
		session.sendActivity("http://example.com/b", "Game");
		// Only URL and CRN are compared for the two-argument form.
		assertSent(7, "P4", "URL", "http://example.com/b", "CRN", "Game");
		session.sendActivity(12, "Quiz", "level=1");
		// The numeric application ID is written as decimal text, 12 becoming "12".
		assertSent(7, "P4", "USR", "alice", "APP", "12", "CRN", "Quiz", "DAT", "level=1");
		platform.send("7 CMD=P4,USR=alice,DAT=<b>move</b>");
		Object[] activity = await("activityReceived");
		assertSame(session, activity[1]);
		// The DAT value of an incoming P4 reaches activityReceived unchanged, markup included.
		assertEquals("<b>move</b>", activity[2]);
	}

	@Test
	public void fileAndBackgroundTransfers() throws Exception {
		session.sendFile("http://example.com/f.txt");
		assertSent(7, "FILE", "USR", "alice", "URI", "http://example.com/f.txt", "CRN", null);
		session.sendFile("http://example.com/g.txt", "notes");
		assertSent(7, "FILE", "URI", "http://example.com/g.txt", "CRN", "notes");
		session.sendBackground("http://example.com/bg.png", "sky");
		assertSent(7, "BG", "USR", "alice", "URI", "http://example.com/bg.png", "CRN", "sky");
	}

	@Test
	public void eachResultCodeReachesItsOwnCallback() throws Exception {
		// Each row holds a response command, its RET value and the callback it must reach. For
		// example, P4RESP with RET=3 must reach activityLoaded.
		String[][] replies = { { "P4RESP", "0", "activityAccepted" }, { "P4RESP", "1", "activityRejected" },
				{ "P4RESP", "3", "activityLoaded" }, { "P4RESP", "4", "activityClosed" },
				{ "FILERESP", "0", "fileAccepted" }, { "FILERESP", "1", "fileRejected" },
				{ "FILERESP", "2", "fileTransferEnded" }, { "BGRESP", "0", "backgroundAccepted" },
				{ "BGRESP", "1", "backgroundRejected" }, { "BGRESP", "2", "backgroundTransferEnded" },
				{ "WEBCAMRESP", "0", "webcamAccepted" }, { "WEBCAMRESP", "1", "webcamRejected" } };
		for (String[] reply : replies) {
			platform.send("7 CMD=" + reply[0] + ",USR=alice,RET=" + reply[1]);
			// If a reply lands on a different callback, that record stays unclaimed, and this
			// await fails after its five seconds.
			assertSame(session, await(reply[2])[1]);
		}
	}

	@Test
	public void inkWinkAndVoiceclip() throws Exception {
		session.sendInk("http://example.com/ink.isf");
		assertSent(7, "INK", "USR", "alice", "URI", "http://example.com/ink.isf");
		session.sendWink("http://example.com/w.mco");
		// Without a stamp argument, SMP must read back as null.
		assertSent(7, "WINK", "USR", "alice", "URI", "http://example.com/w.mco", "SMP", null);
		session.sendWink("http://example.com/w.mco", "stamp1");
		assertSent(7, "WINK", "URI", "http://example.com/w.mco", "SMP", "stamp1");
		session.sendVoiceclip("http://example.com/v.wav");
		assertSent(7, "VOICECLIP", "USR", "alice", "URI", "http://example.com/v.wav");
	}

	@Test
	public void webcamInvitation() throws Exception {
		session.sendWebcam("localhost", 5000, 150, 9500);
		// The host, port and both IDs are written as text, with the port and IDs in decimal.
		assertSent(7, "WEBCAM", "SIP", "localhost", "SPT", "5000", "RID", "150", "WID", "9500");
	}

	@Test
	public void webcamRangesAndAnUnresolvableHostAreRefused() {
		// From these cases: ports 0 to 65535, recipient IDs 100 to 199 and session IDs 9000 to
		// 9999 are accepted. Each case passes the earlier checks with a boundary value, so the
		// checks run in that order: port, then recipient ID, then session ID.
		assertRefused("invalid server port.", () -> session.sendWebcam("localhost", 65536, 150, 9500));
		assertRefused("invalid server port.", () -> session.sendWebcam("localhost", -1, 150, 9500));
		assertRefused("recipientid should be between 100 and 199.", () -> session.sendWebcam("localhost", 0, 200, 9500));
		assertRefused("recipientid should be between 100 and 199.", () -> session.sendWebcam("localhost", 0, 99, 9500));
		assertRefused("sessionid should be between 9000 and 9999.", () -> session.sendWebcam("localhost", 65535, 100, 10000));
		assertRefused("sessionid should be between 9000 and 9999.", () -> session.sendWebcam("localhost", 65535, 199, 8999));
		// An unresolvable host must fail as a RobotException whose cause is the
		// UnknownHostException.
		try {
			session.sendWebcam("no-such-host.invalid", 5000, 150, 9500);
			fail("an unresolvable host was taken");
		} catch (RobotException e) {
			assertTrue(e.getCause() instanceof UnknownHostException);
		}
	}

	@Test
	public void invitingAUser() throws Exception {
		session.inviteUser("dave");
		// INVITE carries the invited user in USR.
		assertSent(7, "INVITE", "USR", "dave");
	}

	@Test
	public void aClosedSessionRefusesToSend() throws Exception {
		// After close, each send method listed below must throw the same message.
		session.close();
		String closed = "session is closed.";
		assertRefused(closed, () -> session.send(new DefaultRobotMessage()));
		assertRefused(closed, () -> session.sendNudge());
		assertRefused(closed, () -> session.sendTyping());
		assertRefused(closed, () -> session.sendActivity("http://example.com/a"));
		assertRefused(closed, () -> session.sendFile("http://example.com/f"));
		assertRefused(closed, () -> session.sendBackground("http://example.com/b"));
		assertRefused(closed, () -> session.sendInk("http://example.com/i"));
		assertRefused(closed, () -> session.sendWink("http://example.com/w"));
		assertRefused(closed, () -> session.sendVoiceclip("http://example.com/v"));
	}
}
