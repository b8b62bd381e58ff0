/*
 * Turns one received protocol line into a typed message object. createMessage first parses the
 * line with a plain Message, then passes that message's attribute map to the msgs class chosen by
 * its command string. The plain Message therefore does all of the parsing, and the typed classes
 * only wrap the attributes it found.
 */
package com.ralvidex.botplatform.sdk.protocol;

import com.ralvidex.botplatform.sdk.protocol.msgs.*;

import java.util.Map;

/**
 * 
 * Message的工厂类
 * 
 * 
 */
public class MessageFactory implements MessageConstants {
	/**
	 * Parses one received line and wraps its attributes in the msgs class of its command; an
	 * unknown or missing command gives a plain Message.
	 */
	public static Message createMessage(String line) {
		// The line is parsed once here; the typed classes are built from the resulting attribute
		// map and do not parse the line again.
		Message message = new Message();
		message.parse(line);
		Map attrs = message.getAttributeMap();
		String command = message.getCommand();
		// Checked before the switch because switching on a null String throws
		// NullPointerException; a line without a command comes back as the plain Message.
		if (command == null) {
			return message;
		}
		// Cases match by String equality against the MessageConstants values, and each typed
		// message is handed the same attribute map that the plain Message holds.
		switch (command) {
		case COMMAND_FAULT: return new FaultMessage(attrs);
		case COMMAND_LOGIN: return new LoginMessage(attrs);
		case COMMAND_REDIRECT: return new RedirectMessage(attrs);
		case COMMAND_LOGIN_RESP: return new LoginRespMessage(attrs);
		case COMMAND_AUTHENTICATE: return new AuthenticateMessage(attrs);
		case COMMAND_AUTHENTICATE_RESP: return new AuthRespMessage(attrs);
		case COMMAND_JOIN_SESSION: return new JoinSessionMessage(attrs);
		case COMMAND_PART_SESSION: return new PartSessionMessage(attrs);
		case COMMAND_CHAT: return new ChatMessage(attrs);
		case COMMAND_NUDGE: return new NudgeMessage(attrs);
		case COMMAND_P4: return new P4Message(attrs);
		case COMMAND_P4_RESP: return new P4RespMessage(attrs);
		case COMMAND_TYPING: return new TypingMessage(attrs);
		case COMMAND_PUSH: return new PushMessage(attrs);
		case COMMAND_CALL: return new CreateSessionMessage(attrs);
		case COMMAND_FILE: return new FileTransMessage(attrs);
		case COMMAND_FILE_RESP: return new FileTransRespMessage(attrs);
		case COMMAND_BACKGROUND: return new BackgroundTransMessage(attrs);
		case COMMAND_BACKGROUND_RESP: return new BackgroundTransRespMessage(attrs);
		case COMMAND_INK: return new InkMessage(attrs);
		case COMMAND_WINK: return new WinkMessage(attrs);
		case COMMAND_VOICECLIP: return new VoiceclipMessage(attrs);
		case COMMAND_WEBCAM: return new WebcamMessage(attrs);
		case COMMAND_WEBCAM_RESP: return new WebcamRespMessage(attrs);
		case COMMAND_INVITE: return new InviteUserMessage(attrs);
		case COMMAND_USER_UPDATED: return new UserUpdatedMessage(attrs);
		case COMMAND_USER_PERSONAL_MESSAGE_UPDATED: return new UserPersonalMessageUpdatedMessage(attrs);
		case COMMAND_REQUEST_CONTACT_LIST: return new RequestContactListMessage(attrs);
		case COMMAND_REQUEST_CONTACT_LIST_RESP: return new RequestFriendListRespMessage(attrs);
		case COMMAND_CHANGE_DISPLAY_NAME: return new ChangeDisplayNameMessage(attrs);
		case COMMAND_CHANGE_PERSONAL_MESSAGE: return new ChangePersonalInfoMessage(attrs);
		case COMMAND_CHANGE_DISPLAY_PICTURE: return new ChangeDisplayPictureMessage(attrs);
		case COMMAND_ADDED: return new UserAddMessage(attrs);
		case COMMAND_REMOVED: return new UserRemoveMessage(attrs);
		// An unrecognised command falls back to the already parsed plain Message, so callers still
		// get its attributes but no typed class.
		default: return message;
		}
	}
}
