/*
 * Carries a CDP request whose picture location is the URI attribute; the no-argument constructor
 * leaves URI unset until setLocation is called.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class ChangeDisplayPictureMessage extends Message
{
	public ChangeDisplayPictureMessage(Map attrs)
	{
		super(attrs);
	}

	public ChangeDisplayPictureMessage()
	{
		super("CDP");
	}

	public void setLocation(String uri)
	{
		setAttribute("URI", uri);
	}

	public String getLocation()
	{
		return getAttribute("URI");
	}
}
