/*
 * Answers a BG message with BGRESP carrying the user (USR) and an integer result stored as text
 * under RET.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class BackgroundTransRespMessage extends Message
{
	public BackgroundTransRespMessage()
	{
		super("BGRESP");
	}

	public BackgroundTransRespMessage(Map attrs)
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

	public void setResult(int result)
	{
		setAttribute("RET", String.valueOf(result));
	}

	public int getResult()
	{
		// Throws NumberFormatException when RET is null or non-numeric.
		return Integer.parseInt(getAttribute("RET"));
	}

}
