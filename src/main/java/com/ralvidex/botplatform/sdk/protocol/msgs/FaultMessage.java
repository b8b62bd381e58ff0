/*
 * Reports a FAULT with an integer status code stored as text under SCO and a reason text under
 * SRE.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class FaultMessage extends Message
{
	public FaultMessage(Map attrs)
	{
		super(attrs);

	}

	public FaultMessage(int scode, String sreason)
	{
		super("FAULT");

		setStatusCode(scode);
		setStatusReason(sreason);
	}

	public int getStatusCode()
	{
		// Throws NumberFormatException when SCO is null or non-numeric, for instance in a received
		// fault that lacks it.
		return Integer.parseInt(getAttribute("SCO"));
	}

	public void setStatusCode(int scode)
	{
		setAttribute("SCO", String.valueOf(scode));
	}

	public String getStatusReason()
	{
		return getAttribute("SRE");
	}

	public void setStatusReason(String reason)
	{
		setAttribute("SRE", reason);
	}
}
