/*
 * Builds or reads a FILE message with a user account (USR), resource name (CRN) and location
 * (URI); it uses the same keys as the BG message, so only the command differs.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class FileTransMessage extends Message
{
	public FileTransMessage()
	{
		super("FILE");
	}

	public FileTransMessage(Map attrs)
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
