/*
 * A conversation between one robot account and the user who opened it. Through it a robot program
 * sends chat, nudges, typing notices, activities, files, backgrounds, ink, winks, voice clips and
 * webcam offers, invites more users, and closes it; any send may fail with RobotException.
 * MinaPacketEngine creates one on the first JOIN for an unknown session id and marks it closed
 * when its owning user sends PART.
 */
package com.ralvidex.botplatform.sdk;

/**
 * 
 * 机器人与用户之间的会话
 * 
 * 
 */
public interface RobotSession {
	/**
	 * The user who opened the session.
	 */
	RobotUser getUser();

	/**
	 * The robot account of the session.
	 */
	String getRobot();

	boolean isClosed();

	void send(RobotMessage message) throws RobotException;

	void sendNudge() throws RobotException;

	void sendActivity(String url) throws RobotException;

	void sendActivity(String url, String friendlyName) throws RobotException;

	void sendActivity(int appid, String appname, String data) throws RobotException;

	void sendTyping() throws RobotException;

	void sendFile(String uri) throws RobotException;

	void sendFile(String uri, String friendlyName) throws RobotException;

	void sendBackground(String uri) throws RobotException;

	void sendBackground(String uri, String friendlyName) throws RobotException;

	void sendInk(String uri) throws RobotException;

	void sendWink(String uri) throws RobotException;

	void sendWink(String uri, String stamp) throws RobotException;

	void sendVoiceclip(String uri) throws RobotException;

	void sendWebcam(String serverIP, int serverPort, int recipientid, int sessionid) throws RobotException;

	void inviteUser(String user) throws RobotException;

	void close() throws RobotException;
}
