/*
 * Wraps a TYPING message whose only field, the user account, is kept under the USR attribute.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class TypingMessage
  extends Message
{
  public TypingMessage(Map attributes)
  {
    super(attributes);
  }
  
  public TypingMessage()
  {
    super("TYPING");
  }
  
  public void setUser(String account)
  {
    setAttribute("USR", account);
  }
  
  public String getUser()
  {
    return getAttribute("USR");
  }
}
