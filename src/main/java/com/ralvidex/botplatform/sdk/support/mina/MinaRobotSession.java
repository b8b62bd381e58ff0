package com.ralvidex.botplatform.sdk.support.mina;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.sdk.RobotMessage;
import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.RobotUser;
import com.ralvidex.botplatform.sdk.protocol.msgs.BackgroundTransMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.FileTransMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.InkMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.InviteUserMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.NudgeMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.P4Message;
import com.ralvidex.botplatform.sdk.protocol.msgs.PartSessionMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.TypingMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.VoiceclipMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.WebcamMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.WinkMessage;
import com.ralvidex.botplatform.sdk.support.AbstractRobotSession;
import com.ralvidex.botplatform.sdk.support.DefaultRobotMessage;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * provides methods to manipulate an existing session with the user.
 */
public class MinaRobotSession extends AbstractRobotSession
{
	/**
	 * This is the key of this session in engine.sessionMap and the target of every engine.send
	 * call.
	 */
	protected long sessionID;
	protected MinaPacketEngine engine;

	public MinaRobotSession(long sessionID, MinaPacketEngine engine, RobotUser user)
	{
		super(user);
		this.engine = engine;
		this.sessionID = sessionID;
	}

	/**
	 * send message to the user
	 * 
	 * @param message
	 *            the message to be sent
	 * @throws RobotException
	 */
	public void send(RobotMessage message) throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		// Only DefaultRobotMessage is accepted. Any other RobotMessage fails here with
		// ClassCastException, outside the try, so it is not wrapped in RobotException.
		DefaultRobotMessage msg = (DefaultRobotMessage) message;
		try
		{
			engine.send(sessionID, msg.getProtocolMessage());
		} catch (Exception e)
		{
			// The original exception is kept as the cause, so callers only need to handle
			// RobotException.
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send a nudge to the user
	 * 
	 * @throws RobotException
	 */
	public void sendNudge() throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		NudgeMessage nm = new NudgeMessage();
		nm.setUser(getUser().getID());

		try
		{
			engine.send(sessionID, nm);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send activity to the user.
	 * 
	 * @param url
	 * @throws RobotException
	 */
	public void sendActivity(String url) throws RobotException
	{
		sendActivity(url, null);
	}

	/**
	 * see {@link #sendActivity(String)}
	 * 
	 * @param url
	 * @throws RobotException
	 */
	public void sendActivity(String url, String friendlyName) throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		P4Message pm = new P4Message();
		pm.setUser(getUser().getID());
		pm.setURL(url);
		// A null name leaves the message's own default in place.
		if(friendlyName != null)
		{
			pm.setFriendlyName(friendlyName);
		}

		try
		{
			engine.send(sessionID, pm);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send typing info to the user.
	 * 
	 * @throws RobotException
	 */
	public void sendTyping() throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		TypingMessage msg = new TypingMessage();
		msg.setUser(getUser().getID());
		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send a file to the user.
	 * 
	 * @param uri
	 *            local file's uri
	 * @throws RobotException
	 */
	public void sendFile(String uri) throws RobotException
	{
		sendFile(uri, null);
	}

	/**
	 * see {@link #sendFile(String)}
	 * 
	 * @param uri
	 * @throws RobotException
	 */
	public void sendFile(String uri, String friendlyName) throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		FileTransMessage msg = new FileTransMessage();
		msg.setUser(getUser().getID());
		msg.setLocation(uri);
		if(friendlyName != null)
		{
			msg.setResourceName(friendlyName);
		}

		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send a background pic to the user.
	 * 
	 * @param uri
	 *            local file's uri
	 * @throws RobotException
	 */
	public void sendBackground(String uri) throws RobotException
	{
		sendBackground(uri, null);
	}

	/**
	 * see {@link #sendBackground(String)}
	 * 
	 * @param uri
	 *            local file's uri
	 * @throws RobotException
	 */
	public void sendBackground(String uri, String friendlyName) throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		BackgroundTransMessage msg = new BackgroundTransMessage();
		msg.setUser(getUser().getID());
		msg.setLocation(uri);
		if(friendlyName != null)
		{
			msg.setResourceName(friendlyName);
		}

		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send a ink to the user.
	 * 
	 * @param uri
	 *            local file's uri
	 * @throws RobotException
	 */
	public void sendInk(String uri) throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		InkMessage msg = new InkMessage();
		msg.setUser(getUser().getID());
		msg.setLocation(uri);

		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send wink to the user.
	 * 
	 * @param uri
	 *            local file's uri
	 * @throws RobotException
	 */
	public void sendWink(String uri) throws RobotException
	{
		sendWink(uri, null);
	}

	/**
	 * see {@link #sendWink(String)}
	 * 
	 * @param uri
	 *            local file's uri
	 * @throws RobotException
	 */
	public void sendWink(String uri, String stamp) throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		WinkMessage msg = new WinkMessage();
		msg.setUser(getUser().getID());
		msg.setLocation(uri);
		// A null stamp leaves the message's own default in place.
		if(stamp != null)
		{
			msg.setStamp(stamp);
		}

		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send a voiceclip to the user.
	 * 
	 * @param uri
	 *            local file's uri
	 * @throws RobotException
	 */
	public void sendVoiceclip(String uri) throws RobotException
	{
		if (isClosed())
		{
			throw new RobotException("session is closed.");
		}
		VoiceclipMessage msg = new VoiceclipMessage();
		msg.setUser(getUser().getID());
		msg.setLocation(uri);

		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send a webcam session to the user.
	 * 
	 * @param serverIP
	 *            webcam server address
	 * @param serverPort
	 *            webcam server port, 0 to 65535
	 * @param recipientid
	 *            between 100 and 199
	 * @param sessionid
	 *            between 9000 and 9999
	 * @throws RobotException
	 */
	public void sendWebcam(String serverIP, int serverPort, int recipientid, int sessionid) throws RobotException
	{
		try {
			// Resolving the name may perform a DNS lookup and block. An unresolvable host fails
			// here, before any range is checked.
			InetAddress.getByName(serverIP);
		} catch (UnknownHostException e) {
			throw new RobotException(e);
		}
		// Bounds are inclusive and are checked in the order port, recipientid, sessionid; only the
		// first failure is reported. The sessionid parameter travels inside the webcam message and
		// is separate from the sessionID field used to route the send.
		if ((serverPort <= 65535) && (serverPort >= 0)) {
			if ((recipientid <= 199) && (recipientid >= 100)) {
				if ((sessionid <= 9999) && (sessionid >= 9000)) {
					WebcamMessage msg = new WebcamMessage();
					msg.setServerIP(serverIP);
					msg.setServerPort(serverPort);
					msg.setRecipientID(recipientid);
					msg.setSessionID(sessionid);
	
					try {
						engine.send(sessionID, msg);
					} catch (Exception e) {
						throw new RobotException(e.getMessage(), e);
					}
				} else {
					throw new RobotException("sessionid should be between 9000 and 9999.");
				}
			} else {
				throw new RobotException("recipientid should be between 100 and 199.");
			}
		} else {
			throw new RobotException("invalid server port.");
		}
	}
	
	/**
	 * invite a new user to the session
	 * 
	 * @param user
	 * @throws RobotException
	 */
	public void inviteUser(String user) throws RobotException
	{
		// This sends without checking isClosed. The user here is the invitee's id, not getUser().
		InviteUserMessage msg = new InviteUserMessage();
		msg.setUser(user);

		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}

	/**
	 * send activity(old version). see {@link #sendActivity(String)}
	 * 
	 * @param appid
	 * @param appname
	 * @param data
	 * @throws RobotException
	 */
	public void sendActivity(int appid, String appname, String data) throws RobotException
	{
		// This sends without checking isClosed. appname fills the same friendly-name field that
		// the URL variant sets.
		P4Message msg = new P4Message();
		msg.setUser(getUser().getID());
		msg.setAppID(appid);
		msg.setFriendlyName(appname);
		msg.setData(data);

		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		}
	}
	
	/**
	 * close the session. it will call the sessionClosed method of the robot
	 * handler instantly, no matter the server responses.
	 * 
	 * @throws RobotException
	 */
	public void close() throws RobotException
	{
		// There is no isClosed check here, so a repeated call sends another part message.
		PartSessionMessage msg = new PartSessionMessage();
		// The part message names the robot as the one leaving, not the remote user.
		msg.setUser(getRobot());
		try
		{
			engine.send(sessionID, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(), e);
		} finally
		{
			// Runs even when the part message fails. The session is always marked closed locally,
			// and any RobotException from the send is still thrown after this block.
			setClosed(true);
			// The handler is notified only when this call actually removes the entry.
			// sessionClosed therefore fires at most once per session, even if close runs twice or
			// the engine already dropped it.
			RobotSession session = engine.sessionMap.remove(sessionID);
			if (session != null)
			{
				engine.server.getRobotHandler().sessionClosed(session);
			}
		}
	}
 }
