/*
 * Wraps a WINK message with three plain string attributes: the user account under USR, a location
 * under URI and a stamp under SMP.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class WinkMessage
  extends Message
{
  public WinkMessage()
  {
    super("WINK");
  }
  
  public WinkMessage(Map attributes)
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
  
  public void setStamp(String stamp)
  {
    setAttribute("SMP", stamp);
  }
  
  public String getStamp()
  {
    return getAttribute("SMP");
  }
}
