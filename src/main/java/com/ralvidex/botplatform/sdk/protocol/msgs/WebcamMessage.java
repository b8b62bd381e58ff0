/*
 * Wraps a WEBCAM message: a server IP under SIP plus three ints (port SPT, recipient RID, session
 * WID). The ints are stored as decimal strings.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.Map;

public class WebcamMessage
  extends Message
{
  public WebcamMessage()
  {
    super("WEBCAM");
  }
  
  public WebcamMessage(Map attributes)
  {
    super(attributes);
  }
  
  public void setServerIP(String ip)
  {
    setAttribute("SIP", ip);
  }
  
  public String getServerIP()
  {
    return getAttribute("SIP");
  }
  
  public void setServerPort(int port)
  {
    setAttribute("SPT", String.valueOf(port));
  }
  
  /**
   * The int getters use Integer.parseInt, so a null or non-decimal stored value throws
   * NumberFormatException.
   */
  public int getServerPort()
  {
    return Integer.parseInt(getAttribute("SPT"));
  }
  
  public void setRecipientID(int rid)
  {
    setAttribute("RID", String.valueOf(rid));
  }
  
  public int getRecipientID()
  {
    return Integer.parseInt(getAttribute("RID"));
  }
  
  public void setSessionID(int sid)
  {
    setAttribute("WID", String.valueOf(sid));
  }
  
  public int getSessionID()
  {
    return Integer.parseInt(getAttribute("WID"));
  }
}
