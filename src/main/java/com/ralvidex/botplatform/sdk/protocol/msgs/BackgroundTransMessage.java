/*
 * Builds or reads a BG message carrying a user account (USR), a resource name (CRN) and a location
 * (URI) as string attributes; the no-argument constructor sets only the command, so the setters
 * fill the fields before sending.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class BackgroundTransMessage extends Message
{
	public BackgroundTransMessage()
	{
		super("BG");
	}

	public BackgroundTransMessage(Map attrs)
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

	public void setResourceName(String name)
	{
		setAttribute("CRN", name);
	}

	public String getResourceName()
	{
		return getAttribute("CRN");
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
