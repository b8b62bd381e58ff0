/*
 * Builds or reads a PART message whose only field is the user account under USR.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class PartSessionMessage extends Message
{
	public PartSessionMessage(Map attrs)
	{
		super(attrs);
	}

	public PartSessionMessage()
	{
		super("PART");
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
