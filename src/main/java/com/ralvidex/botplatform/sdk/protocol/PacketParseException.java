/*
 * Signals malformed packet data, such as a body length over the limit.
 */
package com.ralvidex.botplatform.sdk.protocol;

/**
 * 
 * 报文格式错误
 * 
 * 
 */
public class PacketParseException extends Exception {
	public PacketParseException(String message) {
		super(message);
	}
}
