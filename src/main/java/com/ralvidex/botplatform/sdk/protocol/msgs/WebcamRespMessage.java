/*
 * Wraps a WEBCAMRESP reply with the user account under USR and an int result code under RET.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class WebcamRespMessage
  extends Message
{
  public WebcamRespMessage()
  {
    super("WEBCAMRESP");
  }
  
  public WebcamRespMessage(Map attributes)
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
  
  public void setResult(int result)
  {
    setAttribute("RET", String.valueOf(result));
  }
  
  /**
   * The result is parsed with Integer.parseInt, which throws NumberFormatException for null or
   * non-numeric text.
   */
  public int getResult()
  {
    return Integer.parseInt(getAttribute("RET"));
  }
}
