/*
 * Holds the user, robot account and closed flag that session implementations share. The robot is
 * set after construction, and the engine sets closed when the owning user parts.
 */
package com.ralvidex.botplatform.sdk.support;

import com.ralvidex.botplatform.sdk.RobotSession;
import com.ralvidex.botplatform.sdk.RobotUser;

/**
 * 
 * RobotSession的公共部分: 用户, 机器人帐号和关闭状态
 * 
 * 
 */
public abstract class AbstractRobotSession implements RobotSession {
	private RobotUser user;
	private String robot;
	/**
	 * Volatile, so isClosed on any thread sees the engine's setClosed.
	 */
	private volatile boolean closed = false;

	public AbstractRobotSession(RobotUser user) {
		this.user = user;
	}

	public RobotUser getUser() {
		return user;
	}

	public String getRobot() {
		return robot;
	}

	public void setRobot(String robot) {
		this.robot = robot;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
}
