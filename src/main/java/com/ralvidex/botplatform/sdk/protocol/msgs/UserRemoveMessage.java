/*
 * Wraps a REM message with the bot account under BOT, the user account under USR and a spid value
 * under UID.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class UserRemoveMessage
  extends Message
{
  public UserRemoveMessage()
  {
    super("REM");
  }
  
  public UserRemoveMessage(Map attributes)
  {
    super(attributes);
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
  
  /**
   * The spid value is stored under the UID key, the same key UserAddMessage uses.
   */
  public void setSpid(String spid)
  {
    setAttribute("UID", spid);
  }
  
  public String getSpid()
  {
    return getAttribute("UID");
  }
}
