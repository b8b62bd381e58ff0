/*
 * Describes a JOIN message: user, robot, friendly name and status as strings, plus an integer open
 * mode and a long client ID stored as decimal text.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class JoinSessionMessage extends Message
{
	public JoinSessionMessage()
	{
		super("JOIN");
	}

	public JoinSessionMessage(Map attrs)
	{
		super(attrs);
	}

	public void setOpenMode(int mode)
	{
		setAttribute("MOD", String.valueOf(mode));
	}

	public int getOpenMode()
	{
		// A missing or non-numeric MOD yields 0, since Integer.parseInt throws
		// NumberFormatException on null and on bad text and the catch keeps the initial value.
		String m = getAttribute("MOD");
		int mode = 0;
		try
		{
			mode = Integer.parseInt(m);
		}
		catch (NumberFormatException e)
		{}

		return mode;
	}

	public void setUser(String account)
	{
		setAttribute("USR", account);
	}

	public String getUser()
	{
		return getAttribute("USR");
	}

	public void setRobot(String account)
	{
		setAttribute("BOT", account);
	}

	public String getRobot()
	{
		return getAttribute("BOT");
	}

	public void setFriendlyName(String friendlyName)
	{
		setAttribute("FRN", friendlyName);
	}

	public String getFriendlyName()
	{
		return getAttribute("FRN");
	}

	public void setStatus(String status)
	{
		setAttribute("STA", status);
	}

	public String getStatus()
	{
		return getAttribute("STA");
	}

	public void setClientID(long clientID)
	{
		setAttribute("CLI", String.valueOf(clientID));
	}

	public long getClientID()
	{
		String clientID = getAttribute("CLI");
		// An absent CLI reads as 0, but a non-numeric value still throws NumberFormatException.
		if (clientID == null)
			return 0;
		else
			return Long.parseLong(clientID);
	}

}
