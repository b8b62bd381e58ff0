/*
 * A user's account id, friendly name, status and client id, as the platform reports them.
 */
package com.ralvidex.botplatform.sdk;

/**
 * 
 * 与机器人对话的用户
 * 
 * 
 */
public interface RobotUser {
	String getID();

	String getFriendlyName();

	String getStatus();

	long getClientID();
}
