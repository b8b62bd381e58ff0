/*
 * Holds one protocol frame: a header of session ID, packet ID, body size, a flag word and a
 * reserved int, plus an optional body. The static factories build data, ping, acknowledgement and
 * error packets. Acknowledgement and error packets copy the session ID and ID from the packet they
 * answer.
 */
package com.ralvidex.botplatform.sdk.protocol;

/**
 * Packet的数据结构
 * 
 * 
 */
public class Packet {
	/**
	 * Flags are single bits that can be combined, for example CHUNK plus ACKNOWLEDGED gives 3.
	 */
	public static final int FLAG_UNSPECIFIED = 0;
	public static final int FLAG_CHUNK = 1;
	public static final int FLAG_ACKNOWLEDGED = 2;
	public static final int FLAG_PING = 4;
	public static final int FLAG_ERROR = 8;

	public long sessionID = 0;
	public int ID = 0;
	public int size = 0;
	public int flag = 0;
	public int reserve = 0;

	public byte[] body = null;

	public static Packet createDataPacket(long sessionID, int ID, byte body[]) throws Exception {
		Packet p = new Packet();
		p.sessionID = sessionID;
		p.ID = ID;
		// The body is copied, so later changes to the caller's array do not reach the packet; flag
		// stays FLAG_UNSPECIFIED.
		p.body = new byte[body.length];
		p.size = body.length;
		System.arraycopy(body, 0, p.body, 0, body.length);
		return p;
	}

	public static Packet createPingPacket(long sessionID, int ID) throws Exception {
		Packet p = new Packet();
		p.sessionID = sessionID;
		p.ID = ID;
		p.flag = FLAG_PING;
		return p;
	}

	public static Packet createAcknowledgedPacket(Packet p) throws Exception {
		Packet ret = new Packet();
		ret.sessionID = p.sessionID;
		ret.ID = p.ID;
		ret.flag = FLAG_ACKNOWLEDGED;
		return ret;
	}

	public static Packet createErrorPacket(Packet p) throws Exception {
		return createErrorPacket(p, null);
	}

	public static Packet createErrorPacket(Packet p, byte body[]) throws Exception {
		Packet ret = new Packet();
		ret.sessionID = p.sessionID;
		ret.ID = p.ID;
		ret.flag = FLAG_ERROR;
		// With a null body the error packet keeps size 0 and no body.
		if (body != null) {
			ret.body = new byte[body.length];
			ret.size = body.length;
			System.arraycopy(body, 0, ret.body, 0, body.length);
		}
		return ret;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("sessionID: " + sessionID + "\r\n");
		buf.append("ID: " + ID + "\r\n");
		buf.append("size: " + size + "\r\n");
		buf.append("flag: " + flag + "\r\n");
		return buf.toString();
	}
}
