/*
 * Checks that MessageFactory maps the CMD attribute to a message class and keeps the other
 * attributes while parsing. A table pairs each command string with its class. NOSUCH and a body
 * without CMD both give plain Message, and an AuthRespMessage built in code survives toString and
 * reparsing.
 */
package com.ralvidex.botplatform.sdk.protocol;

import static org.junit.Assert.assertEquals;

import com.ralvidex.botplatform.sdk.protocol.msgs.*;

import org.junit.Test;

public class MessageFactoryTest {
	@Test
	public void eachCommandBecomesItsOwnMessageClass() {
		// Each row holds the command text, then the expected class.
		Object[][] commands = { { "FAULT", FaultMessage.class }, { "LOGIN", LoginMessage.class },
				{ "REDIRECT", RedirectMessage.class }, { "LOGINRESP", LoginRespMessage.class },
				{ "AUTH", AuthenticateMessage.class }, { "AUTHRESP", AuthRespMessage.class },
				{ "JOIN", JoinSessionMessage.class }, { "PART", PartSessionMessage.class },
				{ "CHAT", ChatMessage.class }, { "NUDGE", NudgeMessage.class }, { "P4", P4Message.class },
				{ "P4RESP", P4RespMessage.class }, { "TYPING", TypingMessage.class }, { "PUSH", PushMessage.class },
				{ "CALL", CreateSessionMessage.class }, { "FILE", FileTransMessage.class },
				{ "FILERESP", FileTransRespMessage.class }, { "BG", BackgroundTransMessage.class },
				{ "BGRESP", BackgroundTransRespMessage.class }, { "INK", InkMessage.class },
				{ "WINK", WinkMessage.class }, { "VOICECLIP", VoiceclipMessage.class },
				{ "WEBCAM", WebcamMessage.class }, { "WEBCAMRESP", WebcamRespMessage.class },
				{ "INVITE", InviteUserMessage.class }, { "USRUPD", UserUpdatedMessage.class },
				{ "PMU", UserPersonalMessageUpdatedMessage.class }, { "GETFRDLST", RequestContactListMessage.class },
				{ "GETFRDLSTRESP", RequestFriendListRespMessage.class }, { "CDN", ChangeDisplayNameMessage.class },
				{ "CPM", ChangePersonalInfoMessage.class }, { "CDP", ChangeDisplayPictureMessage.class },
				{ "ADD", UserAddMessage.class }, { "REM", UserRemoveMessage.class }, { "NOSUCH", Message.class } };
		for (Object[] command : commands) {
			// USR=alice after the command shows that attributes beyond CMD are kept whichever
			// class is chosen.
			Message m = MessageFactory.createMessage("CMD=" + command[0] + ",USR=alice");
			// The command text serves as the assertion message, so a failure names its row.
			assertEquals((String) command[0], command[1], m.getClass());
			assertEquals("alice", m.getAttribute("USR"));
		}
		// Even with no CMD at all, the factory still returns a Message.
		assertEquals(Message.class, MessageFactory.createMessage("USR=alice").getClass());
	}

	@Test
	public void anAuthenticationReplyBuiltWithItsResultIsReadBackAsOne() {
		// 401 and "wrong password" go out through toString and come back through getResult and
		// getError, so writer and reader agree on attribute names.
		Message m = MessageFactory.createMessage(new AuthRespMessage(401, "wrong password").toString());
		assertEquals(AuthRespMessage.class, m.getClass());
		assertEquals(401, ((AuthRespMessage) m).getResult());
		assertEquals("wrong password", ((AuthRespMessage) m).getError());
	}
}
