/*
 * Builds or reads an INVITE message naming a user account (USR) and a robot (BOT); the no-argument
 * constructor sets only the command, so both fields start unset.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class InviteUserMessage extends Message
{
	public InviteUserMessage()
	{
		super("INVITE");
	}

	public InviteUserMessage(Map attrs)
	{
		super(attrs);
	}

	public void setUser(String account)
	{
		setAttribute("USR", account);
	}

	public String getUser()
	{
		return getAttribute("USR");
	}

	public String getRobot()
	{
		return getAttribute("BOT");
	}

	public void setRobot(String bot)
	{
		setAttribute("BOT", bot);
	}
}
