/*
 * Builds a LOGIN message; the String constructor fills in fixed protocol (VER) and client (CVR)
 * version strings and stores the given SPID under UID, while the map constructor keeps whatever
 * was received. A redirect flag can be added under RDR.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class LoginMessage extends Message
{
	public LoginMessage(String spid)
	{
		super("LOGIN");

		setProtocolVersion("1.0");
		setClientVersion("java-1.0");
		setSPID(spid);
	}

	public LoginMessage(Map attrs)
	{
		super(attrs);
	}

	public void setProtocolVersion(String version)
	{
		setAttribute("VER", version);
	}

	public String getProtocolVersion()
	{
		return getAttribute("VER");
	}

	public void setClientVersion(String version)
	{
		setAttribute("CVR", version);
	}

	public String getClientVersion()
	{
		return getAttribute("CVR");
	}

	public void setSPID(String spid)
	{
		setAttribute("UID", spid);
	}

	public String getSPID()
	{
		return getAttribute("UID");
	}

	public void setRedirectFlag(int flag)
	{
		setAttribute("RDR", String.valueOf(flag));
	}

	public int getRedirectFlag()
	{
		String strFlag = getAttribute("RDR");
		// An absent RDR means flag 0; a non-numeric one throws NumberFormatException.
		if (strFlag == null)
			return 0;

		return Integer.parseInt(strFlag);
	}
}
