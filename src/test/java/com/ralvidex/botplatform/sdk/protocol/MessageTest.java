/*
 * Tests Message's text format. Quoting lets commas, quotes and equals signs survive a round trip,
 * and unquoted text splits at commas.
 */
package com.ralvidex.botplatform.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MessageTest {
	@Test
	public void valuesWithCommasQuotesAndEqualsSignsSurviveFormatAndParse() {
		Message out = new Message("CHAT");
		out.setAttribute("MSG", "a, \"b\", c");
		out.setAttribute("SIG", "x=y");
		out.setAttribute("USR", "alice");
		Message in = new Message();
		in.parse(out.toString());
		assertEquals("CHAT", in.getCommand());
		assertEquals("a, \"b\", c", in.getAttribute("MSG"));
		assertEquals("x=y", in.getAttribute("SIG"));
		assertEquals("alice", in.getAttribute("USR"));
	}

	@Test
	public void anUnquotedCommaEndsTheValueAndTextWithoutEqualsSignIsDropped() {
		Message in = new Message();
		in.parse("CMD=CHAT,MSG=hello, world");
		assertEquals("hello", in.getAttribute("MSG"));
		// " world" has no equals sign, so it forms no key. Only CMD and MSG remain, which gives
		// the size 2.
		assertNull(in.getAttribute(" world"));
		assertEquals(2, in.getAttributeMap().size());
	}
}
