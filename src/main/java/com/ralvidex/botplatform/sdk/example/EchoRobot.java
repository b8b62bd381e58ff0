/*
 * Main builds a server from the RobotServerFactory for the given host and port, registers an
 * EchoRobot as its handler and logs in, so every later platform event arrives as a call on that
 * handler. The main thread then only drains standard input, which keeps the login open; logout and
 * exit follow the end of that input. Exit status 2 means a wrong argument count, 1 a refused or
 * timed-out login, and 0 a normal end.
 */
package com.ralvidex.botplatform.sdk.example;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.sdk.RobotHandler;
import com.ralvidex.botplatform.sdk.RobotMessage;
import com.ralvidex.botplatform.sdk.RobotServer;
import com.ralvidex.botplatform.sdk.RobotServerFactory;
import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.RobotUser;
import com.ralvidex.botplatform.sdk.support.DefaultRobotMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 
 * 示例机器人: echoes each chat text back to its session and prints every other event as one
 * line. Runs until its standard input ends, then logs out.
 * 
 * Usage: EchoRobot host port spid password
 * 
 */
public class EchoRobot implements RobotHandler {
	/**
	 * The arguments are host, port, spid and password, in that order; a non-numeric port makes
	 * Integer.parseInt throw NumberFormatException, which ends main with that exception.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: EchoRobot host port spid password");
			System.exit(2);
		}
		RobotServer server = RobotServerFactory.getInstance().createRobotServer(args[0], Integer.parseInt(args[1]));
		server.setRobotHandler(new EchoRobot());
		try {
			// Waits up to 10000 ms. Both a refusal and a timeout arrive as RobotException; the
			// printed code stays 0 unless the server set one.
			server.login(args[2], args[3], 10000);
		} catch (RobotException e) {
			System.out.println("login failed: " + e.getMessage() + " (error code " + e.getErrorCode() + ")");
			System.exit(1);
		}
		System.out.println("logged in as " + args[2]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Each line read is discarded. readLine returns null only at end of input, and that ends
		// the wait.
		while (in.readLine() != null) {
		}
		server.logout();
		System.out.println("logged out");
		// System.exit stops the JVM even while non-daemon threads are still alive.
		System.exit(0);
	}

	/**
	 * A null session prints as "-". MinaPacketEngine passes whatever sessionMap holds for the
	 * packet's session id, and that is null for events outside any open session, such as a FAULT
	 * after login.
	 */
	private static String name(RobotSession session) {
		return session == null ? "-" : session.getUser().getID();
	}

	/**
	 * Renders a user as "id (friendly name, status)"; a null field prints as "null".
	 */
	private static String name(RobotUser user) {
		return user.getID() + " (" + user.getFriendlyName() + ", " + user.getStatus() + ")";
	}

	/**
	 * The reply is a fresh DefaultRobotMessage that holds only the text, so the font, signature
	 * and emoticons of the incoming message are not echoed.
	 */
	public void messageReceived(RobotSession session, RobotMessage message) {
		System.out.println("message from " + name(session) + ": " + message.getMessage());
		DefaultRobotMessage reply = new DefaultRobotMessage();
		reply.setMessage(message.getMessage());
		try {
			// A failed send is printed and otherwise ignored, so one failed echo does not stop
			// later events.
			session.send(reply);
		} catch (RobotException e) {
			System.out.println("echo failed: " + e.getMessage());
		}
	}

	public void sessionOpened(RobotSession session) {
		// JOIN supplies the friendly name and status, so the full form of the user is printed
		// here.
		System.out.println("session opened with " + name(session.getUser()) + " for robot " + session.getRobot());
	}

	public void sessionClosed(RobotSession session) {
		System.out.println("session closed with " + name(session));
	}

	public void nudgeReceived(RobotSession session) {
		System.out.println("nudge from " + name(session));
	}

	public void activityAccepted(RobotSession session) {
		System.out.println("activity accepted by " + name(session));
	}

	public void activityRejected(RobotSession session) {
		System.out.println("activity rejected by " + name(session));
	}

	public void activityReceived(RobotSession session, String xhtml) {
		System.out.println("activity from " + name(session) + ": " + xhtml);
	}

	public void activityLoaded(RobotSession session) {
		System.out.println("activity loaded by " + name(session));
	}

	public void activityClosed(RobotSession session) {
		System.out.println("activity closed by " + name(session));
	}

	public void userJoined(RobotSession session, RobotUser user) {
		System.out.println("user " + name(user) + " joined the session with " + name(session));
	}

	public void userLeft(RobotSession session, RobotUser user) {
		// Only the id is printed because MinaPacketEngine builds the leaving user with a null
		// friendly name and status.
		System.out.println("user " + user.getID() + " left the session with " + name(session));
	}

	public void userAdd(String user, String bot) {
		System.out.println("user " + user + " added robot " + bot);
	}

	public void userRemove(String user, String bot) {
		System.out.println("user " + user + " removed robot " + bot);
	}

	public void exceptionCaught(RobotSession session, Throwable cause) {
		// Only a RobotException carries a platform code, and any other Throwable prints with code
		// 0. A FAULT received after login arrives here with its status code and reason.
		int code = cause instanceof RobotException ? ((RobotException) cause).getErrorCode() : 0;
		System.out.println("fault in session with " + name(session) + ": " + cause.getMessage() + " (error code " + code + ")");
	}

	public void fileAccepted(RobotSession session) {
		System.out.println("file accepted by " + name(session));
	}

	public void fileRejected(RobotSession session) {
		System.out.println("file rejected by " + name(session));
	}

	public void fileTransferEnded(RobotSession session) {
		System.out.println("file transfer ended with " + name(session));
	}

	public void backgroundAccepted(RobotSession session) {
		System.out.println("background accepted by " + name(session));
	}

	public void backgroundRejected(RobotSession session) {
		System.out.println("background rejected by " + name(session));
	}

	public void backgroundTransferEnded(RobotSession session) {
		System.out.println("background transfer ended with " + name(session));
	}

	public void webcamAccepted(RobotSession session) {
		System.out.println("webcam accepted by " + name(session));
	}

	public void webcamRejected(RobotSession session) {
		System.out.println("webcam rejected by " + name(session));
	}

	public void userUpdated(RobotUser user) {
		System.out.println("user updated: " + name(user));
	}

	public void personalMessageUpdated(String robot, String user, String personalMessage) {
		System.out.println("personal message of " + user + " for robot " + robot + ": " + personalMessage);
	}

	public void contactListReceived(String robot, List<RobotUser> contactList) {
		StringBuffer buf = new StringBuffer();
		for (RobotUser user : contactList) {
			// The separator goes before every entry but the first, so users a and b print as "a
			// (...), b (...)"; an empty list prints nothing after the colon.
			buf.append(buf.length() > 0 ? ", " : "").append(name(user));
		}
		System.out.println("contact list of robot " + robot + ": " + buf);
	}
}
