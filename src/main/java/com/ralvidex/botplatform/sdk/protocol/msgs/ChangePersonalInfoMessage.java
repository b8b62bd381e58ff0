/*
 * Carries a CPM request whose personal message text is the VAL attribute, the same key the CDN
 * display-name message uses for its value.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class ChangePersonalInfoMessage extends Message
{
	public ChangePersonalInfoMessage(Map attrs)
	{
		super(attrs);
	}

	public ChangePersonalInfoMessage()
	{
		super("CPM");
	}

	public void setPersonalMessage(String val)
	{
		setAttribute("VAL", val);
	}

	public String getPersonalMessage()
	{
		return getAttribute("VAL");
	}
}
