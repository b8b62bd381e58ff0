/*
 * Builds or reads a NUDGE message whose only field is the user account kept under USR.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class NudgeMessage extends Message
{
	public NudgeMessage(Map attrs)
	{
		super(attrs);
	}

	public NudgeMessage()
	{
		super("NUDGE");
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
