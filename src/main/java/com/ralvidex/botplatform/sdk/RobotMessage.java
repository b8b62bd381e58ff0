package com.ralvidex.botplatform.sdk;

import java.util.Map;

/**
 * 
 * 普通聊天消息
 * 
 * 
 */
public interface RobotMessage {
	/**
	 * The chat text; the other members are the font, signature and emoticons of its sender.
	 */
	String getMessage();

	/**
	 * The setters change this message before it is sent, so a reply can be built field by field.
	 */
	void setMessage(String text);

	String getFontName();

	void setFontName(String fontName);

	String getFontStyle();

	void setFontStyle(String fontStyle);

	String getFontColor();

	void setFontColor(String fontColor);

	String getSignature();

	void setSignature(String signature);

	/**
	 * Alias to file name, or null when the message carries no emoticons.
	 */
	Map getEmoticons();

	/**
	 * Pairs an alias used in the chat text with the file name of its emoticon.
	 */
	void registerEmoticon(String alias, String filename);
}
