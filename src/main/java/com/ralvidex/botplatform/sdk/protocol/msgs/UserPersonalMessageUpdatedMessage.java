/*
 * Wraps a PMU message that tells which user has a new personal message. The bot account is under
 * BOT, the user under USR and the text under PSM.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class UserPersonalMessageUpdatedMessage
  extends Message
{
  public UserPersonalMessageUpdatedMessage()
  {
    super("PMU");
  }
  
  public UserPersonalMessageUpdatedMessage(Map attributes)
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
   * The text is stored as given, with no encoding, unlike the friend list's Base64 names.
   */
  public void setPersonalMessage(String personalMessage)
  {
    setAttribute("PSM", personalMessage);
  }
  
  public String getPersonalMessage()
  {
    return getAttribute("PSM");
  }
}
