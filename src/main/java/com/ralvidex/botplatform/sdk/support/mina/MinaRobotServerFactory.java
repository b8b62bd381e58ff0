/*
 * Builds MinaRobotServer instances that share the one NIO SocketConnector and the one Timer made
 * with the factory, each pointed at its own address.
 */
package com.ralvidex.botplatform.sdk.support.mina;

import com.ralvidex.botplatform.sdk.RobotServer;
import com.ralvidex.botplatform.sdk.RobotServerFactory;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Timer;

import org.apache.mina.common.IoConnector;
import org.apache.mina.transport.socket.nio.SocketConnector;

public class MinaRobotServerFactory extends RobotServerFactory
{
	
	protected static final String DEFAULT_IP = "";
	
	protected static final int DEFAULT_PORT = 6602;
	
	protected IoConnector connector = null;
	
	protected Timer timer = null;
	
	public MinaRobotServerFactory()
	{
		super();
		this.connector = new SocketConnector();
		// A daemon timer, so the keep-alive thread does not keep the JVM running by itself.
		this.timer = new Timer(true);
	}
	
	public RobotServer createRobotServer()
	{
		return createRobotServer(DEFAULT_IP, DEFAULT_PORT);
	}
	
	public RobotServer createRobotServer(String ip,int port)
	{
		// InetSocketAddress tries to resolve the host name here, when the server is created.
		SocketAddress address = new InetSocketAddress(ip, port);
		MinaRobotServer server = new MinaRobotServer();
		server.setConnector(this.connector);
		server.setSocketAddress(address);
		server.setTimer(this.timer);
		return server;
	}
}
