/*
 * Builds a CALL message naming a robot (BOT) and a user account (USR), both plain string
 * attributes; the map constructor wraps a received message as it arrived.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class CreateSessionMessage extends Message
{
	public CreateSessionMessage()
	{
		super("CALL");
	}

	public CreateSessionMessage(Map attrs)
	{
		super(attrs);
	}

	public void setRobot(String bot)
	{
		setAttribute("BOT", bot);
	}

	public String getRobot()
	{
		return getAttribute("BOT");
	}

	public void setUser(String account)
	{
		setAttribute("USR", account);
	}

	public String getUser()
	{
		return getAttribute("USR");
	}
}
