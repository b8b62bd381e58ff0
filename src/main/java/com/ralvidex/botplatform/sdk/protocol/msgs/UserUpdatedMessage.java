/*
 * Wraps a USRUPD message that reports a user's new state. The bot is under BOT, the user under
 * USR, the status under STA and the friendly name under FRN.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class UserUpdatedMessage
  extends Message
{
  public UserUpdatedMessage(Map attributes)
  {
    super(attributes);
  }
  
  public UserUpdatedMessage()
  {
    super("USRUPD");
  }
  
  public void setBOT(String account)
  {
    setAttribute("BOT", account);
  }
  
  public String getBOT()
  {
    return getAttribute("BOT");
  }
  
  public void setUser(String account)
  {
    setAttribute("USR", account);
  }
  
  public String getUser()
  {
    return getAttribute("USR");
  }
  
  public String getStatus()
  {
    return getAttribute("STA");
  }
  
  public void setStatus(String status)
  {
    setAttribute("STA", status);
  }
  
  /**
   * The name is stored as plain text under FRN, with no Base64 step as in the friend list.
   */
  public void setFriendlyName(String name)
  {
    setAttribute("FRN", name);
  }
  
  public String getFriendlyName()
  {
    return getAttribute("FRN");
  }
}
