/*
 * Wraps an AUTHRESP message with an integer result under RET and error text under ERR; the
 * no-argument constructor presets the result to 0 and the two-argument one sets both.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class AuthRespMessage extends Message
{
	public AuthRespMessage()
	{
		super("AUTHRESP");

		setResult(0);
	}

	public AuthRespMessage(Map attrs)
	{
		super(attrs);
	}

	public AuthRespMessage(int ret, String err)
	{
		super("AUTHRESP");

		setResult(ret);
		setError(err);
	}

	public void setResult(int ret)
	{
		setAttribute("RET", String.valueOf(ret));
	}

	public int getResult()
	{
		// Throws NumberFormatException when RET is null or non-numeric.
		return Integer.parseInt(getAttribute("RET"));
	}

	public void setError(String error)
	{
		setAttribute("ERR", error);
	}

	public String getError()
	{
		return getAttribute("ERR");
	}
}
