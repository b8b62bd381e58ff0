package com.ralvidex.botplatform.sdk;

import java.util.List;

/**
 * Callback interface: an implementer must provide every method, including those for events it
 * ignores.
 */
public interface RobotHandler {
  public void sessionOpened(RobotSession session);
  
  public void sessionClosed(RobotSession session);
  
  public void messageReceived(RobotSession session, RobotMessage message);
  
  public void nudgeReceived(RobotSession session);
  
  public void activityAccepted(RobotSession session);
  
  public void activityRejected(RobotSession session);
  
  public void activityReceived(RobotSession session, String ink);
  
  public void activityLoaded(RobotSession session);
  
  public void activityClosed(RobotSession session);
  
  public void userJoined(RobotSession session, RobotUser user);
  
  public void userLeft(RobotSession session, RobotUser user);
  
  /**
   * These contact events identify the robot by id and name and carry no session.
   */
  public void userAdd(String robotId, String robotName);
  
  public void userRemove(String robotId, String robotName);
  
  public void exceptionCaught(RobotSession session, Throwable cause);
  
  public void fileAccepted(RobotSession session);
  
  public void fileRejected(RobotSession session);
  
  public void fileTransferEnded(RobotSession session);
  
  public void backgroundAccepted(RobotSession session);
  
  public void backgroundRejected(RobotSession session);
  
  public void backgroundTransferEnded(RobotSession session);
  
  public void webcamAccepted(RobotSession session);
  
  public void webcamRejected(RobotSession session);

  /**
   * Like userAdd and userRemove, these events carry the robot id instead of a session.
   */
  public void userUpdated(String fromRobotId, RobotUser user);
  
  public void personalMessageUpdated(String fromRobotId, String personalMessage, String signature);
  
  public void contactListReceived(String fromRobotId, List<RobotUser> users);
}
