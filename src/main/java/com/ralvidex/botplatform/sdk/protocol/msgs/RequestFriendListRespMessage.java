/*
 * Carries a GETFRDLSTRESP reply: the bot account under BOT and the whole friend list packed into
 * one FLST string. setContactList writes the string and getContactList parses it back into
 * DefaultRobotUser objects, so both methods must keep the same four-field order.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.RobotUser;
import com.ralvidex.botplatform.sdk.protocol.Message;
import com.ralvidex.botplatform.sdk.support.DefaultRobotUser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

/**
 * Response to a GETFRDLST request. The friend list travels as a single FLST attribute, so
 * these accessors do all encoding and decoding.
 */
public class RequestFriendListRespMessage
  extends Message
{
  public RequestFriendListRespMessage()
  {
    super("GETFRDLSTRESP");
  }
  
  public RequestFriendListRespMessage(Map attributes)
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
  
  // FLST holds ';'-separated entries of "id,base64(friendlyName),status,clientID"
  public List<RobotUser> getContactList()
  {
    List<RobotUser> list = new ArrayList();
    String flst = getAttribute("FLST");
    
    // A null or empty FLST yields an empty list, and adjacent ';' separators produce no empty
    // entries.
    String[] parts = StringUtils.split(flst, ";");
    if ((parts == null) || (parts.length <= 0)) {
      return list;
    }
    for (String sub : parts)
    {
      // An empty friendly name leaves an empty field, so empty fields are kept.
      String[] fields = StringUtils.splitPreserveAllTokens(sub, ",");
      // Entries with any other field count are skipped silently; for example, "u1,,ON,7" gives
      // four fields here, where a plain split would give three.
      if (fields.length == 4)
      {
        DefaultRobotUser user = new DefaultRobotUser();
        user.setID(fields[0]);
        if (!StringUtils.isEmpty(fields[1])) {
          try
          {
            user.setFriendlyName(new String(Base64.decodeBase64(fields[1].getBytes()), "UTF-8"));
          }
          catch (UnsupportedEncodingException e)
          {
            // If decoding fails, the user is still added but has no friendly name.
            e.printStackTrace();
          }
        }
        user.setStatus(fields[2]);
        // An empty or non-numeric client ID leaves the user's client ID at its default.
        if (StringUtils.isNotEmpty(fields[3]) && StringUtils.isNumeric(fields[3])) {
          // isNotEmpty is needed because isNumeric accepts an empty string; a digit string too
          // long for a long still makes parseLong throw.
          user.setClientID(Long.parseLong(fields[3]));
        }
        list.add(user);
      }
    }
    return list;
  }
  
  public void setContactList(List<RobotUser> list)
  {
    StringBuffer buf = new StringBuffer();
    if (list != null)
    {
      for (RobotUser ru : list)
      {
        // Each entry gets a leading ';', and the first one is removed after the loop.
        buf.append(';');
        buf.append(ru.getID()).append(',');
        if (ru.getFriendlyName() != null)
        {
          byte[] bytes = null;
          try
          {
            bytes = ru.getFriendlyName().getBytes("UTF-8");
          }
          catch (UnsupportedEncodingException e)
          {
            e.printStackTrace();
          }
          // Base64 output contains no ',' or ';', but the ID and status are written raw and must
          // not contain those characters.
          buf.append(new String(Base64.encodeBase64(bytes)));
        }
        buf.append(',');
        buf.append(ru.getStatus()).append(',');
        buf.append(ru.getClientID());
      }
      if ((buf.length() > 0) && (buf.charAt(0) == ';')) {
        buf.deleteCharAt(0);
      }
    }
    // A null or empty list stores an empty FLST, which reads back as no friends.
    setAttribute("FLST", buf.toString());
  }
}
