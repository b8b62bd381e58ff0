/*
 * Keeps the state that RobotServer implementations share: the handler, the logged-in flag, the
 * reconnect switch and the listener list. Subclasses call the fire methods to report connection
 * changes. Both flags are volatile, so a change made on one thread is seen on the others.
 */
package com.ralvidex.botplatform.sdk.support;

import com.ralvidex.botplatform.sdk.RobotHandler;
import com.ralvidex.botplatform.sdk.RobotServer;
import com.ralvidex.botplatform.sdk.RobotServerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * RobotServer的公共部分: 登录状态, 断线重连开关和连接事件
 * 
 * 
 */
public abstract class AbstractRobotServer implements RobotServer {
	protected RobotHandler handler = null;

	private volatile boolean loggedIn = false;
	private volatile boolean reconnectedSupport = false;
	/**
	 * CopyOnWriteArrayList lets listeners be added or removed while a fire method iterates; each
	 * loop sees the list as it stood when the loop began.
	 */
	private List<RobotServerListener> listeners = new CopyOnWriteArrayList<RobotServerListener>();

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isReconnectedSupport() {
		return reconnectedSupport;
	}

	public void setReconnectedSupport(boolean b) {
		this.reconnectedSupport = b;
	}

	public void addRobotServerListener(RobotServerListener listener) {
		listeners.add(listener);
	}

	public void removeRobotServerListener(RobotServerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are called in the order they were added, on the calling thread; an exception from
	 * one stops the rest from being called.
	 */
	protected void fireServerConnected() {
		for (RobotServerListener listener : listeners) {
			listener.serverConnected(this);
		}
	}

	protected void fireServerReconnected() {
		for (RobotServerListener listener : listeners) {
			listener.serverReconnected(this);
		}
	}

	protected void fireServerDisconnected() {
		for (RobotServerListener listener : listeners) {
			listener.serverDisconnected(this);
		}
	}
}
