/*
 * Wraps an AUTH message whose single field, the cryptograph string, is kept as the CRY attribute;
 * one constructor builds an outgoing message, the other wraps received attributes.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class AuthenticateMessage extends Message
{
	public AuthenticateMessage(Map attrs)
	{
		super(attrs);
	}

	public AuthenticateMessage(String cryptograph)
	{
		super("AUTH");

		setCryptograph(cryptograph);
	}

	public String getCryptograph()
	{
		return getAttribute("CRY");
	}

	public void setCryptograph(String cry)
	{
		setAttribute("CRY", cry);
	}
}
