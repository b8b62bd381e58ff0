/*
 * Builds or reads a GETFRDLST request naming the robot account under BOT, the only attribute this
 * class sets.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class RequestContactListMessage extends Message
{
	public RequestContactListMessage()
	{
		super("GETFRDLST");
	}

	public RequestContactListMessage(Map attrs)
	{
		super(attrs);
	}

	public void setBOT(String account)
	{
		setAttribute("BOT", account);
	}

	public String getBOT()
	{
		return getAttribute("BOT");
	}
}
