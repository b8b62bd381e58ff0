package com.ralvidex.botplatform.sdk;

import java.util.List;

/**
 * 
 * 实现该接口来处理消息
 * 
 * 
 */
public interface RobotHandler {
	/**
	 * 新会话打开
	 * 
	 * @param session
	 */
	void sessionOpened(RobotSession session);

	/**
	 * 会话关闭
	 * 
	 * @param session
	 */
	void sessionClosed(RobotSession session);

	/**
	 * 收到普通消息
	 * 
	 * @param session
	 * @param message
	 */
	void messageReceived(RobotSession session, RobotMessage message);

	/**
	 * 收到窗口抖
	 */
	void nudgeReceived(RobotSession session);

	/**
	 * 请求被对方接受
	 * 
	 * @param session
	 */
	void activityAccepted(RobotSession session);

	/**
	 * 请求被对方拒绝
	 * 
	 * @param session
	 */
	void activityRejected(RobotSession session);

	/**
	 * 收到XHTML消息
	 * 
	 * @param session
	 * @param xhtml
	 */
	void activityReceived(RobotSession session, String xhtml);

	/**
	 * 请求已被对方加载
	 * 
	 * @param session
	 */
	void activityLoaded(RobotSession session);

	/**
	 * 请求已被对方关闭
	 */
	void activityClosed(RobotSession session);

	/**
	 * 有新用户进入
	 * 
	 * @param session
	 * @param user
	 */
	void userJoined(RobotSession session, RobotUser user);

	/**
	 * 有用户退出
	 * 
	 * @param session
	 * @param user
	 */
	void userLeft(RobotSession session, RobotUser user);

	/**
	 * 用户加为好友
	 * 
	 * @param user
	 * @param bot
	 */
	void userAdd(String user, String bot);

	/**
	 * 用户删除好友
	 * 
	 * @param user
	 * @param bot
	 */
	void userRemove(String user, String bot);

	/**
	 * 会话失败的通知
	 * 
	 * @param session
	 * @param cause
	 */
	void exceptionCaught(RobotSession session, Throwable cause);

	/**
	 * 对方接受文件发送请求
	 * 
	 * @param session
	 */
	void fileAccepted(RobotSession session);

	/**
	 * 对方拒绝文件发送请求
	 * 
	 * @param session
	 */
	void fileRejected(RobotSession session);

	/**
	 * 接收对方发给的文件
	 * 
	 * @param session
	 */
	void fileTransferEnded(RobotSession session);

	/**
	 * 对方接受背景发送请求
	 * 
	 * @param session
	 */
	void backgroundAccepted(RobotSession session);

	/**
	 * 对方拒绝背景发送请求
	 * 
	 * @param session
	 */
	void backgroundRejected(RobotSession session);

	/**
	 * 接收对方发给的背景
	 * 
	 * @param session
	 */
	void backgroundTransferEnded(RobotSession session);

	/**
	 * 对方接受视频聊天请求
	 * 
	 * @param session
	 */
	void webcamAccepted(RobotSession session);

	/**
	 * 对方拒绝视频聊天请求
	 * 
	 * @param session
	 */
	void webcamRejected(RobotSession session);

	/**
	 * 用户的个人信息更新
	 * 
	 * @param user
	 */
	void userUpdated(RobotUser user);

	/**
	 * 用户的个人消息更新
	 * 
	 */
	void personalMessageUpdated(String robot, String user, String personalMessage);

	/**
	 * 收到朋友列表
	 * 
	 * @param robot
	 * @param contactList
	 */
	void contactListReceived(String robot, List<RobotUser> contactList);
}
