/*
 * Adapts a protocol ChatMessage to the RobotMessage interface. Every getter and setter reads or
 * writes the wrapped message directly, so changes show up in what getProtocolMessage returns. The
 * engine wraps each received CHAT this way, and a program builds an outgoing message with the
 * no-argument constructor.
 */
package com.ralvidex.botplatform.sdk.support;

import com.ralvidex.botplatform.sdk.RobotMessage;
import com.ralvidex.botplatform.sdk.protocol.msgs.ChatMessage;

import java.util.Map;

/**
 * 
 * RobotMessage的默认实现, 封装一条CHAT消息
 * 
 * 
 */
public class DefaultRobotMessage implements RobotMessage {
	private ChatMessage message;

	/**
	 * An empty chat for a robot program to fill and send.
	 */
	public DefaultRobotMessage() {
		this(new ChatMessage());
	}

	public DefaultRobotMessage(ChatMessage message) {
		this.message = message;
	}

	/**
	 * Returns the wrapped ChatMessage itself, so changes made through it and through this adapter
	 * are the same changes.
	 */
	public ChatMessage getProtocolMessage() {
		return message;
	}

	public String getMessage() {
		return message.getMessage();
	}

	public void setMessage(String text) {
		message.setMessage(text);
	}

	public String getFontName() {
		return message.getFontName();
	}

	public void setFontName(String fontName) {
		message.setFontName(fontName);
	}

	public String getFontStyle() {
		return message.getFontStyle();
	}

	public void setFontStyle(String fontStyle) {
		message.setFontStyle(fontStyle);
	}

	public String getFontColor() {
		return message.getFontColor();
	}

	public void setFontColor(String fontColor) {
		message.setFontColor(fontColor);
	}

	public String getSignature() {
		return message.getSignature();
	}

	public void setSignature(String signature) {
		message.setSignature(signature);
	}

	public Map getEmoticons() {
		return message.getEmoticonMap();
	}

	public void registerEmoticon(String alias, String filename) {
		message.registerEmoticon(alias, filename);
	}
}
