/*
 * Builds or reads a PUSH message carrying a robot (BOT), a user account (USR) and message text
 * (MSG), all plain string attributes; the no-argument constructor leaves all three unset.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class PushMessage extends Message
{
	public PushMessage()
	{
		super("PUSH");
	}

	public PushMessage(Map attrs)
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

	public void setMessage(String msg)
	{
		setAttribute("MSG", msg);
	}

	public String getMessage()
	{
		return getAttribute("MSG");
	}
}
