/*
 * Carries a CDN request whose new display name is the VAL attribute, the same key the CPM
 * personal-message class uses, so only the command tells them apart.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class ChangeDisplayNameMessage extends Message
{
	public ChangeDisplayNameMessage(Map attrs)
	{
		super(attrs);
	}

	public ChangeDisplayNameMessage()
	{
		super("CDN");
	}

	public void setDisplayName(String val)
	{
		setAttribute("VAL", val);
	}

	public String getDisplayName()
	{
		return getAttribute("VAL");
	}
}
