/*
 * Answers a LOGIN with LOGINRESP carrying a connection ID (CID) and a challenge (CHL); the
 * two-argument constructor also fixes ALG to MD5, which this class offers no setter or getter for.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class LoginRespMessage extends Message
{
	public LoginRespMessage(Map attrs)
	{
		super(attrs);
	}

	public LoginRespMessage(String conn_id, String challenge)
	{
		super("LOGINRESP");

		setAttribute("ALG", "MD5");
		setChallenge(challenge);
		setConnectionID(conn_id);
	}

	public void setConnectionID(String conn_id)
	{
		setAttribute("CID", conn_id);
	}

	public String getConnectionID()
	{
		return getAttribute("CID");
	}

	public void setChallenge(String challenge)
	{
		setAttribute("CHL", challenge);
	}

	public String getChallenge()
	{
		return getAttribute("CHL");
	}
}
