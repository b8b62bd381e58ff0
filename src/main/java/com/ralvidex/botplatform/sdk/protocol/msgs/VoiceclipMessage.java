/*
 * Wraps a VOICECLIP message that pairs a user account under USR with a clip location string under
 * URI.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class VoiceclipMessage
  extends Message
{
  public VoiceclipMessage()
  {
    super("VOICECLIP");
  }
  
  public VoiceclipMessage(Map attributes)
  {
    super(attributes);
  }
  
  public void setUser(String account)
  {
    setAttribute("USR", account);
  }
  
  public String getUser()
  {
    return getAttribute("USR");
  }
  
  public void setLocation(String location)
  {
    setAttribute("URI", location);
  }
  
  public String getLocation()
  {
    return getAttribute("URI");
  }
}
