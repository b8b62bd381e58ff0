/*
 * Gathers the string names used as Message attribute keys, the string values placed under the
 * command key, two version strings and integer status codes. Message implements this interface, so
 * its code reads KEY_COMMAND and KEY_BOT without qualification. Interface fields are implicitly
 * public, static and final, so these are shared constants, not per-object state.
 */
package com.ralvidex.botplatform.sdk.protocol;

public interface MessageConstants {
  
 /**
  * Field Constant definitions 
  */
  public static final String KEY_COMMAND = "CMD";
  /**
   * Every key value is non-empty and has no '=', which Message.parseAttribute needs, since it
   * splits each pair at the first '=' and drops pairs whose key is empty.
   */
  public static final String KEY_PROTOCOL_VERSION = "VER";
  public static final String KEY_CLIENT_VERSION = "CVR";
  /**
   * Values need not match field names: this key is written as UID and KEY_RESOURCENAME as CRN, so
   * search by value when reading message text.
   */
  public static final String KEY_SPID = "UID";
  public static final String KEY_REDIRECT = "RDR";
  public static final String KEY_IPLISTSIZE = "IPS";
  public static final String KEY_IPPREFIX = "IP";
  public static final String KEY_CONNECTIONID = "CID";
  public static final String KEY_CHALLENGE = "CHL";
  public static final String KEY_ALGORITHM = "ALG";
  public static final String KEY_CRYPTOGRAPH = "CRY";
  public static final String KEY_RESULT = "RET";
  public static final String KEY_ERROR = "ERR";
  public static final String KEY_SESSIONID = "SID";
  public static final String KEY_USER = "USR";
  /**
   * This is the attribute that Message.setRobot and Message.getRobot write and read.
   */
  public static final String KEY_BOT = "BOT";
  public static final String KEY_BOT_ACCOUNT = "BOTACC";
  public static final String KEY_FRIENDLYNAME = "FRN";
  public static final String KEY_STATUS = "STA";
  public static final String KEY_CLIENTID = "CLI";
  public static final String KEY_SIGNATURE = "SIG";
  public static final String KEY_FONTSTYLE = "FTS";
  public static final String KEY_FONTNAME = "FTN";
  public static final String KEY_FONTCOLOR = "FTC";
  public static final String KEY_MESSAGE = "MSG";
  public static final String KEY_EMOTICON = "EMO";
  public static final String KEY_URL = "URL";
  public static final String KEY_MODE = "MOD";
  public static final String KEY_STATUS_CODE = "SCO";
  public static final String KEY_STATUS_REASON = "SRE";
  public static final String KEY_VALUE = "VAL";
  public static final String KEY_RESOURCENAME = "CRN";
  public static final String KEY_URI = "URI";
  public static final String KEY_STAMP = "SMP";
  public static final String KEY_SERVER_IP = "SIP";
  public static final String KEY_SERVER_PORT = "SPT";
  public static final String KEY_RECIPIENTID = "RID";
  public static final String KEY_WEBCAM_SESSIONID = "WID";
  public static final String KEY_APP = "APP";
  public static final String KEY_DATA = "DAT";
  public static final String KEY_END = "END";
  public static final String KEY_PERSONAL_MESSAGE = "PSM";
  public static final String KEY_CONTACT_LIST = "FLST";
  
  /**
   * Command Constant definitions 
   */
  public static final String COMMAND_FAULT                         = "FAULT";
  /**
   * Command values go into the KEY_COMMAND attribute through Message.setCommand or the
   * Message(String) constructor, and getCommand returns the same string.
   */
  public static final String COMMAND_LOGIN                         = "LOGIN";
  public static final String COMMAND_REDIRECT                      = "REDIRECT";
  /**
   * Each *_RESP value is its request's value with RESP appended; for example, AUTH gives AUTHRESP
   * and GETFRDLST gives GETFRDLSTRESP.
   */
  public static final String COMMAND_LOGIN_RESP                    = "LOGINRESP";
  public static final String COMMAND_AUTHENTICATE                  = "AUTH";
  public static final String COMMAND_AUTHENTICATE_RESP             = "AUTHRESP";
  public static final String COMMAND_JOIN_SESSION                  = "JOIN";
  public static final String COMMAND_PART_SESSION                  = "PART";
  /**
   * No command value holds a comma or a quote, so Message.toString writes the command entry
   * unquoted, as in CMD=CHAT.
   */
  public static final String COMMAND_CHAT                          = "CHAT";
  public static final String COMMAND_NUDGE                         = "NUDGE";
  public static final String COMMAND_P4                            = "P4";
  public static final String COMMAND_P4_RESP                       = "P4RESP";
  public static final String COMMAND_TYPING                        = "TYPING";
  public static final String COMMAND_PUSH                          = "PUSH";
  public static final String COMMAND_CALL                          = "CALL";
  public static final String COMMAND_FILE                          = "FILE";
  public static final String COMMAND_FILE_RESP                     = "FILERESP";
  public static final String COMMAND_BACKGROUND                    = "BG";
  public static final String COMMAND_BACKGROUND_RESP               = "BGRESP";
  public static final String COMMAND_INK                           = "INK";
  public static final String COMMAND_WINK                          = "WINK";
  public static final String COMMAND_VOICECLIP                     = "VOICECLIP";
  public static final String COMMAND_WEBCAM                        = "WEBCAM";
  public static final String COMMAND_WEBCAM_RESP                   = "WEBCAMRESP";
  public static final String COMMAND_INVITE                        = "INVITE";
  public static final String COMMAND_USER_UPDATED                  = "USRUPD";
  public static final String COMMAND_USER_PERSONAL_MESSAGE_UPDATED = "PMU";
  public static final String COMMAND_REQUEST_CONTACT_LIST          = "GETFRDLST";
  public static final String COMMAND_REQUEST_CONTACT_LIST_RESP     = "GETFRDLSTRESP";
  public static final String COMMAND_CHANGE_DISPLAY_NAME           = "CDN";
  public static final String COMMAND_CHANGE_PERSONAL_MESSAGE       = "CPM";
  public static final String COMMAND_CHANGE_DISPLAY_PICTURE        = "CDP";
  public static final String COMMAND_ADDED                         = "ADD";  
  public static final String COMMAND_REMOVED                       = "REM";
  
  // version
  public static final String VERSION_PROTOCOL = "1.5";
  /**
   * Both version values are Strings, so they can go straight into Message.setAttribute, unlike the
   * int status codes below.
   */
  public static final String VERSION_SDK_CLIENT = "java-2.1.0";

  /**
   * AcceptFile/BgTransfer status code
   */
  public static final int SC_REJECTED = 1;
  /**
   * These codes are ints, so putting one in a Message needs a conversion such as
   * String.valueOf(SC_ACCEPTED), giving "0", and Integer.parseInt on the way back. Declaration
   * order is not numeric order, since REJECTED is 1 and ACCEPTED is 0, so compare against the
   * constants rather than positions.
   */
  public static final int SC_ACCEPTED = 0;
  public static final int SC_ENDED    = 2;
  public static final int SC_LOADED   = 3;
  /**
   * The five codes 0 through 4 are distinct, so each can serve as its own switch case label.
   */
  public static final int SC_CLOSED   = 4;
}
