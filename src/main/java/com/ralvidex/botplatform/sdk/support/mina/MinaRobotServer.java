/*
 * Connects a robot to the platform server through a MINA socket connector, logs it in and keeps
 * the link alive. login stores the credentials, then loginImpl starts a connection. When it opens,
 * sessionOpened builds a MinaPacketEngine and sends a LoginMessage, while the caller waits on the
 * LoginLock until an answer arrives through notifyLogin or the timeout passes; a redirect answer
 * starts another attempt. After a successful login with reconnect support, a KeepAliveTask on the
 * shared Timer sends pings that count lifeStatus down, and assertAlive restores it; at zero the
 * task closes the session and logs in again. Every handler callback except sessionClosed runs on a
 * thread pool through RobotHandlerProxy.
 */
package com.ralvidex.botplatform.sdk.support.mina;

import com.ralvidex.botplatform.sdk.RobotException;
import com.ralvidex.botplatform.sdk.RobotHandler;
import com.ralvidex.botplatform.sdk.RobotMessage;
import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.RobotUser;
import com.ralvidex.botplatform.sdk.protocol.MessageConstants;
import com.ralvidex.botplatform.sdk.protocol.Packet;
import com.ralvidex.botplatform.sdk.protocol.PacketParseException;
import com.ralvidex.botplatform.sdk.protocol.msgs.ChangeDisplayNameMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.ChangeDisplayPictureMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.ChangePersonalInfoMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.CreateSessionMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.LoginMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.PushMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.RequestContactListMessage;
import com.ralvidex.botplatform.sdk.support.AbstractRobotServer;

import java.net.SocketAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoSession;

public class MinaRobotServer extends AbstractRobotServer implements IoHandler
{
	protected static Log log = LogFactory.getLog(MinaRobotServer.class);

	/**
	 * Milliseconds, used both as the first delay and as the period of the keep-alive schedule, so
	 * a ping goes out every 60 seconds.
	 */
	public static final int KEEP_ALIVE_TIMEOUT = 60 * 1000;

	protected IoConnector connector;

	protected SocketAddress socketAddress;

	protected Timer timer = null;

	protected KeepAliveTask keepAliveTask = null;

	/**
	 * Unanswered pings left before the keep-alive reconnects. From 3, three ticks ping and count
	 * it to 0, and the fourth tick reconnects, so without assertAlive a reconnect comes about four
	 * minutes after the last reset.
	 */
	protected int lifeStatus = 3;

	/**
	 * The current connection; sessionOpened sets it, and sessionClosed or a failed login clears
	 * it, each while holding the monitor of this.
	 */
	protected IoSession session = null;

	/**
	 * Replaced with a new engine bound to each newly opened session, so sends always go over the
	 * latest connection.
	 */
	protected MinaPacketEngine engine = null;

	/**
	 * Waiters and notifiers synchronize on whichever instance this field holds when they read it,
	 * and loginImpl swaps in a fresh one after every attempt, so answer code must read the field
	 * anew rather than keep an old reference.
	 */
	protected LoginLock _lock = new LoginLock();

	protected String SPID;

	protected String SPPWD;

	protected long timeout;

	/**
	 * Number of redirects followed in the current login; init sends it as the redirect flag, and
	 * loginImpl resets it to 0 when it finishes.
	 */
	protected int redirect = 0;

	/**
	 * Monitor and result of one login attempt. status starts at STATUS_TIMEOUT, so a wait that
	 * ends with nothing written reads as a timeout; every answer writes it (0 for success), and
	 * values other than 0, -1 and -2 become the error code of the thrown RobotException.
	 */
	static class LoginLock
	{
		public static int STATUS_TIMEOUT = -1;

		public static int STATUS_REDIRECT = -2;

		public int status = STATUS_TIMEOUT;

		public String error = null;
	}

	/**
	 * Wraps the user's handler so each callback is handed to the executor and runs off the calling
	 * thread, with sessionClosed as the one exception.
	 */
	class RobotHandlerProxy implements RobotHandler
	{
		RobotHandler handler = null;

		/**
		 * A cached pool makes threads as needed and reuses idle ones, so callbacks can run at the
		 * same time and finish in any order.
		 */
		ExecutorService executor = Executors.newCachedThreadPool();

		RobotHandlerProxy(RobotHandler handler)
		{
			this.handler = handler;
		}

		public void activityAccepted(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.activityAccepted(session);
				}
			});
		}

		public void activityClosed(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.activityClosed(session);
				}
			});
		}

		public void activityLoaded(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.activityLoaded(session);
				}
			});
		}

		public void activityReceived(final RobotSession session, final String data)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.activityReceived(session, data);
				}
			});
		}

		public void activityRejected(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.activityRejected(session);
				}
			});
		}

		public void backgroundAccepted(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.backgroundAccepted(session);
				}
			});
		}

		public void backgroundRejected(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.backgroundRejected(session);
				}
			});
		}

		public void backgroundTransferEnded(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.backgroundTransferEnded(session);
				}
			});
		}

		public void exceptionCaught(final RobotSession session, final Throwable cause)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.exceptionCaught(session, cause);
				}
			});
		}

		public void fileAccepted(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.fileAccepted(session);
				}
			});
		}

		public void fileRejected(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.fileRejected(session);
				}
			});
		}

		public void fileTransferEnded(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.fileTransferEnded(session);
				}
			});
		}

		public void messageReceived(final RobotSession session, final RobotMessage message)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.messageReceived(session, message);
				}
			});
		}

		public void nudgeReceived(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.nudgeReceived(session);
				}
			});
		}

		/**
		 * Runs on the calling thread, so the user's handler has finished with the session before
		 * this returns.
		 */
		public void sessionClosed(RobotSession session)
		{
			handler.sessionClosed(session);
		}

		public void sessionOpened(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.sessionOpened(session);
				}
			});
		}

		public void userAdd(final String user, final String robot)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.userAdd(user, robot);
				}
			});
		}

		public void userJoined(final RobotSession session, final RobotUser user)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.userJoined(session, user);
				}
			});
		}

		public void userLeft(final RobotSession session, final RobotUser user)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.userLeft(session, user);
				}
			});
		}

		public void userRemove(final String user, final String robot)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.userRemove(user, robot);
				}
			});
		}

		public void webcamAccepted(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.webcamAccepted(session);
				}
			});
		}

		public void webcamRejected(final RobotSession session)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.webcamRejected(session);
				}
			});
		}

		public void userUpdated(final RobotUser user)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.userUpdated(user);
				}
			});
		}

		public void personalMessageUpdated(final String robot, final String user, final String personalMessage)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.personalMessageUpdated(robot, user, personalMessage);
				}
			});
		}

		public void contactListReceived(final String robot, final List<RobotUser> friendList)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					handler.contactListReceived(robot, friendList);
				}
			});
		}
	}

	/**
	 * The handler field is inherited; the stored object is the proxy, and getRobotHandler returns
	 * that proxy, not the handler passed in.
	 */
	public void setRobotHandler(RobotHandler handler)
	{
		this.handler = new RobotHandlerProxy(handler);
	}

	public RobotHandler getRobotHandler()
	{
		return this.handler;
	}

	/**
	 * Blocks for up to timeout milliseconds; since Object.wait(0) waits without limit, a timeout
	 * of 0 waits until an answer comes.
	 */
	public void login(String spid, String sppwd, long timeout) throws RobotException
	{
		this.SPID = spid;
		this.SPPWD = sppwd;
		this.timeout = timeout;
		this.loginImpl(true);
	}

	/**
	 * With syn false this only starts the connection and returns, with no wait and no check of the
	 * outcome.
	 */
	protected void loginImpl(boolean syn) throws RobotException
	{
		try
		{
			// The connect is asynchronous; the login message is sent later from sessionOpened,
			// which MINA calls on this handler.
			ConnectFuture future = connector.connect(socketAddress, this);
			if (syn)
			{
				synchronized (this._lock)
				{
					// An answer that came before the wait began has already notified, so wait only
					// while none has come.
					if (this._lock.status == LoginLock.STATUS_TIMEOUT)
					{
						this._lock.wait(timeout);
					}
				}
				// Success is judged by the logged-in flag, not by the lock status, so a wake-up
				// that did not set the flag counts as a failure.
				if (!this.isLoggedIn())
				{
					synchronized (this)
					{
						if (this.session != null)
						{
							this.session.close();
							this.session = null;
						}
					}
					// A connection that opens only after the wait gave up is closed as soon as it
					// opens.
					future.addListener(new IoFutureListener()
					{
						public void operationComplete(IoFuture f)
						{
							if (((ConnectFuture) f).isConnected())
							{
								f.getSession().close();
							}
						}
					});
					// A redirect answer is followed by a fresh lock and a recursive attempt with
					// the count raised by one, so the next LoginMessage carries the higher flag.
					if (_lock.status == LoginLock.STATUS_REDIRECT)
					{
						this._lock = new LoginLock();
						this.redirect++;
						this.loginImpl(true);
					} else
					{
						if (_lock.status == LoginLock.STATUS_TIMEOUT)
						{
							throw new RobotException("login timeout.");
						} else
						{
							RobotException e = new RobotException(_lock.error);
							e.setErrorCode(_lock.status);
							throw e;
						}
					}
				} else
				{
					// The keep-alive starts only after a successful login with reconnect support
					// on; the null check stops a second schedule when KeepAliveTask itself calls
					// loginImpl.
					if (this.isReconnectedSupport())
					{
						synchronized (this)
						{
							if (keepAliveTask == null)
							{
								keepAliveTask = new KeepAliveTask();
								timer.schedule(keepAliveTask, KEEP_ALIVE_TIMEOUT, KEEP_ALIVE_TIMEOUT);
							}
						}
					}
				}
			}
		}catch(RobotException e)
		{
			// Thrown as it is, so the error code set from the lock reaches the caller.
			throw e;
		}catch(Exception e)
		{
			throw new RobotException(e.getMessage(),e);
		} finally
		{
			// Runs on every exit, success included, so the next attempt starts with status
			// STATUS_TIMEOUT and a redirect count of 0.
			this._lock = new LoginLock();
			this.redirect = 0;
		}
	}

	/**
	 * The keep-alive is cancelled before the close so it cannot log in again once the session is
	 * gone.
	 */
	public synchronized void logout()
	{
		if (this.keepAliveTask != null)
		{
			keepAliveTask.cancel();
			keepAliveTask = null;
		}
		logoutImpl();
	}

	/**
	 * Only asks the session to close; the session field and the logged-in flag are cleared later,
	 * in sessionClosed.
	 */
	public void logoutImpl()
	{
		if (this.session != null)
		{
			this.session.close();
		}
	}

	/**
	 * Set _lock.status and _lock.error before calling, since loginImpl waits only while status is
	 * STATUS_TIMEOUT and reads them once it wakes.
	 */
	public void notifyLogin()
	{
		synchronized (_lock)
		{
			_lock.notifyAll();
		}
	}

	/**
	 * The keep-alive stops at once. It starts at once while logged in; otherwise only the flag
	 * changes and the next successful login starts it.
	 */
	public synchronized void setReconnectedSupport(boolean b)
	{
		// With b true and not logged in, nothing is scheduled here; with b false the task is
		// cancelled whatever the login state.
		if (this.isLoggedIn() || !b)
		{
			if (b)
			{
				if (this.keepAliveTask == null)
				{
					this.keepAliveTask = new KeepAliveTask();
					timer.schedule(keepAliveTask, KEEP_ALIVE_TIMEOUT, KEEP_ALIVE_TIMEOUT);
				}
			} else
			{
				if (this.keepAliveTask != null)
				{
					keepAliveTask.cancel();
					this.keepAliveTask = null;
				}
			}
		}
		super.setReconnectedSupport(b);
	}

	public String getSPID()
	{
		return SPID;
	}

	public void setSPID(String spid)
	{
		this.SPID = spid;
	}

	public String getSPPWD()
	{
		return SPPWD;
	}

	public void setSPPWD(String sppwd)
	{
		this.SPPWD = sppwd;
	}

	public IoConnector getConnector()
	{
		return connector;
	}

	public void setConnector(IoConnector connector)
	{
		this.connector = connector;
	}

	public SocketAddress getSocketAddress()
	{
		return socketAddress;
	}

	public void setSocketAddress(SocketAddress socketAddress)
	{
		this.socketAddress = socketAddress;
	}

	public Timer getTimer()
	{
		return timer;
	}

	public void setTimer(Timer timer)
	{
		this.timer = timer;
	}

	/**
	 * The password is not part of this message; only SPID, the protocol and client versions and
	 * the redirect count go out, with transaction 0.
	 */
	protected void init() throws Exception
	{
		LoginMessage lm = new LoginMessage(SPID);
		lm.setProtocolVersion(MessageConstants.VERSION_PROTOCOL);
		lm.setClientVersion(MessageConstants.VERSION_SDK_CLIENT);
		lm.setRedirectFlag(redirect);
		engine.send(0, lm);
	}

	public void sessionCreated(IoSession ioSession) throws Exception
	{
	}

	/**
	 * Holding the monitor of this keeps the session and engine swap and the login send from
	 * interleaving with sessionClosed or the cleanup in loginImpl.
	 */
	public void sessionOpened(IoSession ioSession) throws Exception
	{
		synchronized (this)
		{
			this.session = ioSession;
			this.engine = new MinaPacketEngine(this.session, this);
			init();
			// Reconnected is fired only when the logged-in flag is still set, which happens when a
			// new connection opens before the old one's close has cleared it.
			if (!this.isLoggedIn())
			{
				this.fireServerConnected();
			} else
			{
				this.fireServerReconnected();
			}
		}
	}

	/**
	 * fireServerDisconnected fires on every close, even for a connection that a newer one has
	 * replaced.
	 */
	public void sessionClosed(IoSession ioSession) throws Exception
	{
		synchronized (this)
		{
			// The late close of a connection that a newer one has replaced leaves the newer one in
			// place.
			if (this.session == null || this.session == ioSession)
			{
				this.session = null;
				this.setLoggedIn(false);
			}
			this.fireServerDisconnected();
		}
	}

	public void exceptionCaught(IoSession ioSession, Throwable e) throws Exception
	{
		if (log.isErrorEnabled())
		{
			log.error(e);
		}
	}

	/**
	 * Each message is taken as a MINA ByteBuffer and its NIO buffer goes to the engine; a parse
	 * failure closes the connection, and the resulting sessionClosed clears the logged-in flag.
	 */
	public void messageReceived(IoSession ioSession, Object msg) throws Exception
	{
		ByteBuffer buf = (ByteBuffer) msg;
		try
		{
			engine.receive(buf.buf());
		} catch (PacketParseException e)
		{
			ioSession.close();
			if (log.isErrorEnabled())
			{
				log.error(e.getMessage(), e);
			}
		}
	}

	public void messageSent(IoSession ioSession, Object msg) throws Exception
	{
	}

	public void sessionIdle(IoSession ioSession, IdleStatus status) throws Exception
	{
	}

	/**
	 * Restores the full count of 3, so the next reconnect is again four ticks away.
	 */
	public void assertAlive()
	{
		lifeStatus = 3;
	}

	// Pings the server periodically and reconnects once too many pings went unanswered.
	class KeepAliveTask extends TimerTask
	{
		/**
		 * Each tick either reconnects, when the countdown has reached 0, or sends one ping and
		 * lowers the countdown by one.
		 */
		public void run()
		{
			try
			{
				if (lifeStatus <= 0)
				{
					logoutImpl();
					loginImpl(true);
				} else
				{
					Packet packet = Packet.createPingPacket(0, 0);
					// Each ping gets its own transaction ID from the engine before it is sent.
					engine.makeTransactionID(packet);
					engine.send(packet);
					lifeStatus--;
				}
			} catch (Exception e)
			{
				// Caught and logged because an exception escaping a java.util.Timer task ends the
				// timer thread and cancels every task on that Timer.
				if (log.isErrorEnabled())
				{
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Like the senders below it, fails early when not logged in, otherwise sends on transaction 0
	 * and wraps any send failure in a RobotException.
	 */
	public void setDisplayName(String displayName) throws RobotException
	{
		if (!this.isLoggedIn())
		{
			throw new RobotException("robot server not logged in.");
		}
		ChangeDisplayNameMessage msg = new ChangeDisplayNameMessage();
		msg.setDisplayName(displayName);

		try
		{
			engine.send(0, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(),e);
		}
	}

	public void setPersonalMessage(String personalMessage) throws RobotException
	{
		if (!this.isLoggedIn())
		{
			throw new RobotException("robot server not logged in.");
		}

		ChangePersonalInfoMessage msg = new ChangePersonalInfoMessage();
		msg.setPersonalMessage(personalMessage);
		try
		{
			engine.send(0, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(),e);
		}
	}

	public void setDisplayPicture(String displayPicture) throws RobotException
	{
		if (!this.isLoggedIn())
		{
			throw new RobotException("robot server not logged in.");
		}

		ChangeDisplayPictureMessage msg = new ChangeDisplayPictureMessage();
		msg.setLocation(displayPicture);
		try
		{
			engine.send(0, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(),e);
		}
	}

	/**
	 * Asks the server to open a session between the given robot and user.
	 */
	public void createSession(String robot, String user) throws RobotException
	{
		if (!this.isLoggedIn())
		{
			throw new RobotException("robot server not logged in.");
		}

		CreateSessionMessage msg = new CreateSessionMessage();
		msg.setRobot(robot);
		msg.setUser(user);
		try
		{
			engine.send(0, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(),e);
		}
	}

	/**
	 * Sends the text unprompted to the user through the given robot.
	 */
	public void pushMessage(String robot, String user, String message) throws RobotException
	{
		if (!this.isLoggedIn())
		{
			throw new RobotException("robot server not logged in.");
		}
		PushMessage msg = new PushMessage();
		msg.setRobot(robot);
		msg.setUser(user);
		msg.setMessage(message);
		try
		{
			engine.send(0, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(),e);
		}
	}

	/**
	 * Returns the lock in place at the time of the call; a later attempt replaces it, so a kept
	 * reference can end up notifying nobody.
	 */
	public LoginLock getLoginLock()
	{
		return _lock;
	}

	public void setLoginLock(LoginLock lock)
	{
		_lock = lock;
	}

	/**
	 * The robot goes into the message's BOT field; the contacts come back later through
	 * contactListReceived.
	 */
	public void requestContactList(String robot) throws RobotException
	{
		if (!isLoggedIn())
		{
			throw new RobotException("robot server not logged in.");
		}
		RequestContactListMessage msg = new RequestContactListMessage();
		msg.setBOT(robot);
		try
		{
			engine.send(0, msg);
		} catch (Exception e)
		{
			throw new RobotException(e.getMessage(),e);
		}
	}
}
