/*
 * Hands out one shared factory, a MinaRobotServerFactory created when the class loads, whose
 * createRobotServer builds a server for a host and port.
 */
package com.ralvidex.botplatform.sdk;

import com.ralvidex.botplatform.sdk.support.mina.MinaRobotServerFactory;

/**
 * Server启动工厂类
 * 
 * 
 */
public abstract class RobotServerFactory {
	private static RobotServerFactory INSTANCE = new MinaRobotServerFactory();

	public static RobotServerFactory getInstance() {
		return INSTANCE;
	}

	public abstract RobotServer createRobotServer(String host, int port);
}
