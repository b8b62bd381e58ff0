/*
 * A mutable bean behind RobotUser. MinaPacketEngine fills it from JOIN, PART and user-update
 * messages and sets the client id only for JOIN, so other users keep clientID 0; a PART user has a
 * null name and status.
 */
package com.ralvidex.botplatform.sdk.support;

import com.ralvidex.botplatform.sdk.RobotUser;

/**
 * 
 * RobotUser的默认实现
 * 
 * 
 */
public class DefaultRobotUser implements RobotUser {
	private String ID;
	private String friendlyName;
	private String status;
	private long clientID;

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getClientID() {
		return clientID;
	}

	public void setClientID(long clientID) {
		this.clientID = clientID;
	}
}
