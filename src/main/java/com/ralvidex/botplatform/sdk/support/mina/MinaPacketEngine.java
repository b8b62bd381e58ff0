/*
 * A per-connection bridge between a MINA IoSession and the robot API. Outgoing messages become
 * UTF-8 data packets with a fresh transaction id and are written through send0. Each incoming
 * packet reaches process, which answers pings, parses the body into a Message and dispatches on
 * its command. Login steps (challenge, authentication result, redirect, early fault) fill the
 * server's LoginLock and wake the waiting login. Session commands add or remove entries in
 * sessionMap and call the server's current RobotHandler.
 */
package com.ralvidex.botplatform.sdk.support.mina;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.sdk.RobotHandler;
import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.protocol.Message;
import com.ralvidex.botplatform.sdk.protocol.MessageConstants;
import com.ralvidex.botplatform.sdk.protocol.MessageFactory;
import com.ralvidex.botplatform.sdk.protocol.Packet;
import com.ralvidex.botplatform.sdk.protocol.PacketEngine;
import com.ralvidex.botplatform.sdk.protocol.msgs.AuthRespMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.AuthenticateMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.BackgroundTransRespMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.ChatMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.FaultMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.FileTransRespMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.JoinSessionMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.LoginRespMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.P4Message;
import com.ralvidex.botplatform.sdk.protocol.msgs.P4RespMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.PartSessionMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.RedirectMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.RequestFriendListRespMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.UserAddMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.UserPersonalMessageUpdatedMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.UserRemoveMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.UserUpdatedMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.WebcamRespMessage;
import com.ralvidex.botplatform.sdk.support.DefaultRobotMessage;
import com.ralvidex.botplatform.sdk.support.DefaultRobotUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

/**
 * Packet engine of one connection: writes packets to its IoSession, and turns each packet from
 * the platform into a step of the login or a call of the robot handler.
 */
public class MinaPacketEngine extends PacketEngine implements MessageConstants
{
	protected IoSession ioSession;

	MinaRobotServer server;

	/**
	 * Open sessions, keyed by the session id of their packets.
	 */
	Map<Long, RobotSession> sessionMap = new ConcurrentHashMap<Long, RobotSession>();

	/**
	 * The counter behind makeTransactionID. It starts at 0, so the first packet gets 1, and
	 * incrementAndGet keeps ids distinct across threads that send at once; past Integer.MAX_VALUE
	 * it wraps to negative values.
	 */
	private AtomicInteger transactionID = new AtomicInteger(0);

	public MinaPacketEngine(IoSession ioSession, MinaRobotServer server)
	{
		this.ioSession = ioSession;
		this.server = server;
	}

	/**
	 * Sends the message as one UTF-8 line in the given session, chunked when it is long.
	 */
	public void send(long sessionID, Message msg) throws Exception
	{
		// msg.toString() gives the message's wire text, so the body is exactly what MessageFactory
		// parses on the other side. The inherited send(Packet) splits the body into chunks when it
		// exceeds the maximum body size.
		Packet p = Packet.createDataPacket(sessionID, 0, msg.toString().getBytes("UTF-8"));
		// The id is assigned before the packet goes to send, so each packet of this engine carries
		// its own number.
		makeTransactionID(p);
		send(p);
	}

	public void makeTransactionID(Packet p)
	{
		p.ID = transactionID.incrementAndGet();
	}

	public void send0(java.nio.ByteBuffer buf) throws Exception
	{
		// MINA queues the write; the WriteFuture it returns is not awaited here.
		ioSession.write(ByteBuffer.wrap(buf));
	}

	public void process(Packet p) throws Exception
	{
		// Any packet shows the platform is alive.
		server.assertAlive();
		// A ping is answered with an acknowledgement built from it and is not passed on, so pings
		// never reach the handler.
		if ((p.flag & Packet.FLAG_PING) != 0)
		{
			send(Packet.createAcknowledgedPacket(p));
			return;
		}
		// Bodiless packets stop here, but they have already counted as a sign of life above.
		if (p.body == null)
		{
			return;
		}
		// Bodies are text such as CMD=CHAT,USR=alice. MessageFactory picks the Message subclass
		// from CMD and falls back to plain Message for unknown or missing commands.
		Message msg = MessageFactory.createMessage(new String(p.body, "UTF-8"));
		String command = msg.getCommand();
		// A body without CMD gives a null command and is dropped silently.
		if (command == null)
		{
			return;
		}
		// The session is looked up before the switch, so it is null for an id not yet opened or
		// already removed; each handler call below passes it as it is.
		RobotSession session = sessionMap.get(p.sessionID);
		RobotHandler handler = server.getRobotHandler();
		// The lock is shared with the thread blocked in login. Its fields are written before
		// notifyLogin, so that thread sees the outcome when it wakes.
		MinaRobotServer.LoginLock lock = server.getLoginLock();
		switch (command)
		{
		case COMMAND_LOGIN_RESP:
			String challenge = ((LoginRespMessage) msg).getChallenge();
			// Answers the challenge with the hex MD5 of the challenge followed by the password,
			// sent outside any session (id 0). For example, challenge "abc" and password "secret"
			// give md5Hex("abcsecret").
			send(0, new AuthenticateMessage(DigestUtils.md5Hex(challenge + server.getSPPWD())));
			break;
		case COMMAND_AUTHENTICATE_RESP:
			AuthRespMessage arm = (AuthRespMessage) msg;
			// Result 0 means the login was accepted, and setLoggedIn runs before notifyLogin so
			// the flag is visible on waking. Any other result stores the platform's error text,
			// and the result itself becomes the lock status.
			if (arm.getResult() == 0)
			{
				server.setLoggedIn(true);
			} else
			{
				lock.error = arm.getError();
			}
			lock.status = arm.getResult();
			server.notifyLogin();
			break;
		case COMMAND_REDIRECT:
			// Only the first address of the list is used; the waking login sees STATUS_REDIRECT
			// and connects again to that address.
			server.setSocketAddress(((RedirectMessage) msg).getAddressList().iterator().next());
			lock.status = MinaRobotServer.LoginLock.STATUS_REDIRECT;
			server.notifyLogin();
			break;
		case COMMAND_FAULT:
			FaultMessage fm = (FaultMessage) msg;
			// Before login, a fault ends the login attempt with its status code and reason (for
			// example SCO=503, SRE=busy). After login it becomes a RobotException for the handler,
			// passed with the mapped session, which may be null.
			if (!server.isLoggedIn())
			{
				lock.status = fm.getStatusCode();
				lock.error = fm.getStatusReason();
				server.notifyLogin();
			} else
			{
				RobotException e = new RobotException(fm.getStatusReason());
				e.setErrorCode(fm.getStatusCode());
				handler.exceptionCaught(session, e);
			}
			break;
		case COMMAND_JOIN_SESSION:
			JoinSessionMessage jm = (JoinSessionMessage) msg;
			DefaultRobotUser user = createUser(jm.getUser(), jm.getFriendlyName(), jm.getStatus());
			user.setClientID(jm.getClientID());
			// The first JOIN for a session id opens the session with this user as its owner; later
			// JOINs for the same id are other users joining it.
			if (session == null)
			{
				MinaRobotSession ms = new MinaRobotSession(p.sessionID, this, user);
				ms.setRobot(jm.getRobot());
				sessionMap.put(p.sessionID, ms);
				handler.sessionOpened(ms);
			} else
			{
				handler.userJoined(session, user);
			}
			break;
		case COMMAND_PART_SESSION:
			String leaving = ((PartSessionMessage) msg).getUser();
			// A PART for an unknown session id is ignored.
			if (session == null)
			{
				break;
			}
			// Only the owning user's PART closes the session; anyone else's is reported as
			// userLeft and the session stays open. StringUtils.equals treats two nulls as equal.
			if (StringUtils.equals(leaving, session.getUser().getID()))
			{
				// Like MinaRobotSession.close, only the call that removes the session fires
				// sessionClosed.
				if (sessionMap.remove(p.sessionID) != null)
				{
					((MinaRobotSession) session).setClosed(true);
					handler.sessionClosed(session);
				}
			} else
			{
				// The leaving user carries only its id, with a null friendly name and status.
				handler.userLeft(session, createUser(leaving, null, null));
			}
			break;
		case COMMAND_CHAT:
			// Chat, nudge and P4 go straight to the handler with the looked-up session, which is
			// null if no JOIN opened it.
			handler.messageReceived(session, new DefaultRobotMessage((ChatMessage) msg));
			break;
		case COMMAND_NUDGE:
			handler.nudgeReceived(session);
			break;
		case COMMAND_P4:
			handler.activityReceived(session, ((P4Message) msg).getData());
			break;
		case COMMAND_P4_RESP:
			// Results outside the listed codes fire nothing. P4 has four outcomes, file and
			// background transfers three each, and webcam two.
			int p4 = ((P4RespMessage) msg).getResult();
			if (p4 == SC_ACCEPTED)
				handler.activityAccepted(session);
			else if (p4 == SC_REJECTED)
				handler.activityRejected(session);
			else if (p4 == SC_LOADED)
				handler.activityLoaded(session);
			else if (p4 == SC_CLOSED)
				handler.activityClosed(session);
			break;
		case COMMAND_FILE_RESP:
			int file = ((FileTransRespMessage) msg).getResult();
			if (file == SC_ACCEPTED)
				handler.fileAccepted(session);
			else if (file == SC_REJECTED)
				handler.fileRejected(session);
			else if (file == SC_ENDED)
				handler.fileTransferEnded(session);
			break;
		case COMMAND_BACKGROUND_RESP:
			int bg = ((BackgroundTransRespMessage) msg).getResult();
			if (bg == SC_ACCEPTED)
				handler.backgroundAccepted(session);
			else if (bg == SC_REJECTED)
				handler.backgroundRejected(session);
			else if (bg == SC_ENDED)
				handler.backgroundTransferEnded(session);
			break;
		case COMMAND_WEBCAM_RESP:
			int webcam = ((WebcamRespMessage) msg).getResult();
			if (webcam == SC_ACCEPTED)
				handler.webcamAccepted(session);
			else if (webcam == SC_REJECTED)
				handler.webcamRejected(session);
			break;
		case COMMAND_ADDED:
			UserAddMessage am = (UserAddMessage) msg;
			// ADD and REM are not tied to a session; the handler gets only the user and bot
			// strings.
			handler.userAdd(am.getUser(), am.getBOT());
			break;
		case COMMAND_REMOVED:
			UserRemoveMessage rm = (UserRemoveMessage) msg;
			handler.userRemove(rm.getUser(), rm.getBOT());
			break;
		case COMMAND_USER_UPDATED:
			UserUpdatedMessage um = (UserUpdatedMessage) msg;
			handler.userUpdated(createUser(um.getUser(), um.getFriendlyName(), um.getStatus()));
			break;
		case COMMAND_USER_PERSONAL_MESSAGE_UPDATED:
			UserPersonalMessageUpdatedMessage pmu = (UserPersonalMessageUpdatedMessage) msg;
			handler.personalMessageUpdated(pmu.getBOT(), pmu.getUser(), pmu.getPersonalMessage());
			break;
		case COMMAND_REQUEST_CONTACT_LIST_RESP:
			RequestFriendListRespMessage flm = (RequestFriendListRespMessage) msg;
			handler.contactListReceived(flm.getBOT(), flm.getContactList());
			break;
		default:
			// Unknown commands are only logged, and only when warn level is enabled.
			if (log.isWarnEnabled())
			{
				log.warn("unknown command: " + command);
			}
		}
	}

	/**
	 * The client id stays 0 unless the caller sets it, and only the JOIN branch does.
	 */
	private DefaultRobotUser createUser(String id, String friendlyName, String status)
	{
		DefaultRobotUser user = new DefaultRobotUser();
		user.setID(id);
		user.setFriendlyName(friendlyName);
		user.setStatus(status);
		return user;
	}
}
