package com.ralvidex.botplatform.sdk.protocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 封装Bot Stream Protocol的消息
 * 
 * 
 */

public class Message implements MessageConstants, Serializable {
	/**
	 * Keys are attribute names such as KEY_COMMAND; values are stored and read back as strings.
	 */
	private Map attributes = new HashMap();

	public Message() {
	}

	/**
	 * Keeps the given map itself rather than a copy, so later changes on either side show in both.
	 */
	public Message(Map attributes) {
		this.attributes = attributes;
	}

	public Message(String command) {
		setCommand(command);
	}

	public String getCommand() {
		return (String) attributes.get(KEY_COMMAND);
	}

	public void setCommand(String command) {
		attributes.put(KEY_COMMAND, command);
	}

	public String getAttribute(String key) {
		return (String) attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void removeAttribute(String key) {
		attributes.remove(key);
	}

	public Iterator getAttributeKeys() {
		return attributes.keySet().iterator();
	}

	public Map getAttributeMap() {
		return attributes;
	}

	/**
	 * 解析Bot Stream Protocol格式
	 * 
	 * @param src
	 */
	public void parse(String src) {
		String commaText = src;
		// Splits on commas outside quotes. A field that starts with a quote ends at the first
		// comma preceded by an odd run of quotes, e.g. "A=x,""y""",B=1 gives A = x,"y" and B = 1.
		while (commaText.length() > 0) {
			if (commaText.charAt(0) == '"') {
				boolean isLast = true;
				for (int i = 1; i < commaText.length(); i++) {
					char c = commaText.charAt(i);
					if (c == ',') {
						if (i - 2 < 0)
							continue;
						int j = 0;
						while (commaText.charAt(i - j - 1) == '"') {
							j++;
						}
						if (j % 2 == 1) {
							parseAttribute(commaText.substring(1, i - 1).replaceAll("\"\"", "\""));
							commaText = commaText.substring(i + 1);
							isLast = false;
							break;
						}
					}
				}
				// No closing quote-plus-comma was found, so the rest is the final field; its first
				// and last characters are dropped as quotes.
				if (isLast) {
					commaText = commaText.substring(1, commaText.length() - 1);
					parseAttribute(commaText.replaceAll("\"\"", "\""));
					break;
				}
			} else {
				int index = commaText.indexOf(",");
				if (index > 0) {
					parseAttribute(commaText.substring(0, index).replaceAll("\"\"", "\""));
					commaText = commaText.substring(index + 1);
				} else {
					parseAttribute(commaText);
					break;
				}
			}
		}
	}

	/**
	 * Returns null when there are no attributes. Order follows HashMap iteration, not insertion. A
	 * pair containing a comma or quote is wrapped in quotes with inner quotes doubled, so parse
	 * can read it back.
	 */
	public String toString() {
		String ret = null;
		Iterator iterator = attributes.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String line = entry.getKey() + "=" + entry.getValue();
			if (line.indexOf(",") > 0 || line.indexOf("\"") > 0) {
				line = "\"" + line.replaceAll("\"", "\"\"") + "\"";
			}
			if (ret == null) {
				ret = line;
			} else {
				ret += "," + line;
			}
		}
		return ret;
	}

	/**
	 * Splits at the first '=', so values may contain '='. Text with no '=' or starting with '=' is
	 * dropped, and a repeated key overwrites the earlier value.
	 */
	private void parseAttribute(String line) {
		int index = line.indexOf("=");
		if (index > 0) {
			attributes.put(line.substring(0, index), line.substring(index + 1));
		}
	}
}
