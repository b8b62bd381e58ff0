/*
 * Builds or reads a P4 message with user (USR), friendly name, URL, integer application ID (APP)
 * and free data (DAT). The friendly name is kept under CRN, the key the file and background
 * messages use for a resource name.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class P4Message extends Message
{
	public P4Message()
	{
		super("P4");
	}

	public P4Message(Map attrs)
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

	public void setFriendlyName(String name)
	{
		setAttribute("CRN", name);
	}

	public String getFriendlyName()
	{
		return getAttribute("CRN");
	}

	public void setURL(String url)
	{
		setAttribute("URL", url);
	}

	public String getURL()
	{
		return getAttribute("URL");
	}

	public void setAppID(int appid)
	{
		setAttribute("APP", String.valueOf(appid));
	}

	public int getAppID()
	{
		String szAppID = getAttribute("APP");
		// An absent APP reads as 0; non-numeric text throws NumberFormatException.
		if (szAppID == null)
			return 0;

		return Integer.parseInt(szAppID);
	}

	public void setData(String data)
	{
		setAttribute("DAT", data);
	}

	public String getData()
	{
		return getAttribute("DAT");
	}
}
