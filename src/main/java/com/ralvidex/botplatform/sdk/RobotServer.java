package com.ralvidex.botplatform.sdk;

/**
 * 
 * 机器人与平台之间的连接
 * 
 * 
 */
public interface RobotServer {
	/**
	 * Receives every session and user event of this server; EchoRobot sets it before it calls
	 * login.
	 */
	void setRobotHandler(RobotHandler handler);

	RobotHandler getRobotHandler();

	/**
	 * Blocks until the platform accepts or refuses the login, or timeout milliseconds pass.
	 */
	void login(String spid, String sppwd, long timeout) throws RobotException;

	void logout();

	/**
	 * With reconnect support on, the server pings the platform and logs in again when the pings
	 * go unanswered.
	 */
	void setReconnectedSupport(boolean b);

	boolean isReconnectedSupport();

	/**
	 * Listeners hear connect, reconnect and disconnect of the platform connection, separately from
	 * the RobotHandler events.
	 */
	void addRobotServerListener(RobotServerListener listener);

	void removeRobotServerListener(RobotServerListener listener);

	/**
	 * These three change the robot's own profile as users see it.
	 */
	void setDisplayName(String displayName) throws RobotException;

	void setPersonalMessage(String personalMessage) throws RobotException;

	void setDisplayPicture(String displayPicture) throws RobotException;

	void createSession(String robot, String user) throws RobotException;

	void pushMessage(String robot, String user, String message) throws RobotException;

	void requestContactList(String robot) throws RobotException;
}
