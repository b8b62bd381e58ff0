/*
 * Builds or reads an INK message holding a user account (USR) and a location (URI), both string
 * attributes set through the setters after the no-argument constructor.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class InkMessage extends Message
{
	public InkMessage()
	{
		super("INK");
	}

	public InkMessage(Map attrs)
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

	public void setLocation(String location)
	{
		setAttribute("URI", location);
	}

	public String getLocation()
	{
		return getAttribute("URI");
	}
}
