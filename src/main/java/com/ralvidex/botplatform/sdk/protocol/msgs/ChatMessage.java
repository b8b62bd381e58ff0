/*
 * Represents a chat message, with command CHAT by default or any command given, that holds user,
 * signature, font and text attributes plus an emoticon alias-to-filename map. The map is decoded
 * from the EMO attribute when built from received attributes, changed with registerEmoticon and
 * deregisterEmoticon, and encoded back into EMO only when toString is called.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatMessage extends Message {
	/**
	 * Stays null until a valid EMO value is parsed or the first emoticon is registered.
	 */
	private Map emoticonMap = null;

	public ChatMessage() {
		super("CHAT");
	}

	public ChatMessage(String command) {
		super(command);
	}

	public ChatMessage(Map attrs) {
		super(attrs);

		// EMO has the form alias=file|alias=file; for example "smile=s.gif|wink=w.gif" gives two
		// map entries.
		String strEmos = (String) attrs.get("EMO");
		if (strEmos != null) {
			Map emos = new HashMap();
			String[] entry = strEmos.split("\\|");
			// With more than five entries the whole EMO value is ignored and emoticonMap stays
			// null.
			if (entry.length > 5)
				// at most 5 emoticons
				return;

			for (int i = 0; i < entry.length; i++) {
				String[] sf = entry[i].split("=");
				// One malformed entry, such as "a" or "a=b=c", discards every entry parsed so far,
				// because the map is only assigned after the loop completes.
				if (sf.length != 2)
					return;

				emos.put(sf[0], sf[1]);
			}
			emoticonMap = emos;
		}
	}

	public void setUser(String account) {
		setAttribute("USR", account);
	}

	public String getUser() {
		return getAttribute("USR");
	}

	public void setSignature(String sig) {
		setAttribute("SIG", sig);
	}

	public String getSignature() {
		return getAttribute("SIG");
	}

	public void setFontStyle(String fontStyle) {
		setAttribute("FTS", fontStyle);
	}

	public String getFontStyle() {
		return getAttribute("FTS");
	}

	public void setFontName(String fontName) {
		setAttribute("FTN", fontName);
	}

	public String getFontName() {
		return getAttribute("FTN");
	}

	public void setFontColor(String fontColor) {
		setAttribute("FTC", fontColor);
	}

	public String getFontColor() {
		return getAttribute("FTC");
	}

	public void setMessage(String content) {
		setAttribute("MSG", content);
	}

	public String getMessage() {
		return getAttribute("MSG");
	}

	public Map getEmoticonMap() {
		return emoticonMap;
	}

	/**
	 * An alias or filename containing ',', '"', '|' or '=' is dropped silently; '|' and '=' are
	 * the separators the constructor splits EMO on.
	 */
	public void registerEmoticon(String alias, String filename) {
		if (alias.indexOf(",") >= 0)
			// Character ',' is forbidden
			return;

		if (alias.indexOf("\"") >= 0)
			// Character '"' is forbidden
			return;

		if (alias.indexOf("|") >= 0)
			// Character '|' is forbidden
			return;

		if (alias.indexOf("=") >= 0)
			// Character '=' is forbidden
			return;

		if (filename.indexOf(",") >= 0)
			// Character ',' is forbidden
			return;

		if (filename.indexOf("\"") >= 0)
			// Character '"' is forbidden
			return;

		if (filename.indexOf("|") >= 0)
			// Character '|' is forbidden
			return;

		if (filename.indexOf("=") >= 0)
			// Character '=' is forbidden
			return;

		if (emoticonMap == null)
			emoticonMap = new HashMap();

		emoticonMap.put(alias, filename);
	}

	public void deregisterEmoticon(String alias) {
		if (emoticonMap != null)
			emoticonMap.remove(alias);
	}

	public String toString() {
		if (emoticonMap != null) {
			StringBuffer buf = new StringBuffer();
			for (Iterator it = emoticonMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();

				String alias = (String) entry.getKey();
				String file = (String) entry.getValue();
				if (buf.length() > 0)
					buf.append("|");
				buf.append(alias + "=" + file);
			}

			if (buf.length() > 0)
				setAttribute("EMO", buf.toString());
		}
		return super.toString();
	}
}
