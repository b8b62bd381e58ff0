/*
 * Callbacks each registered listener gets when a RobotServer connects, reconnects or disconnects.
 */
package com.ralvidex.botplatform.sdk;

/**
 * 
 * 监听RobotServer的连接状态
 * 
 * 
 */
public interface RobotServerListener {
	void serverConnected(RobotServer server);

	void serverReconnected(RobotServer server);

	void serverDisconnected(RobotServer server);
}
