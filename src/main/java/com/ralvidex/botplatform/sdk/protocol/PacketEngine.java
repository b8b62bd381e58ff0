/*
 * Frames and reassembles packets over a byte stream. receive appends incoming bytes to receiveBuf,
 * decodes each complete 24-byte header plus body, and hands it to addPacket. addPacket joins
 * frames flagged FLAG_CHUNK by packet ID and calls process once the final chunk arrives. send
 * splits a body into frames of at most maxBodySize bytes and passes each encoded frame to send0.
 * Subclasses supply send0 and process.
 */
package com.ralvidex.botplatform.sdk.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 负责处理和重组报文的抽象类
 * 
 * 
 */
public abstract class PacketEngine {
	protected static Log log = LogFactory.getLog(PacketEngine.class);

	/**
	 * 8 bytes of session ID plus four 4-byte ints, matching the reads in receive and the writes in
	 * toBuffer.
	 */
	public static final int HEADER_SIZE = 24;
	/**
	 * 1202 bytes per frame body; larger bodies are split by send and rejected by receive.
	 */
	public static final int DEFAULT_MAX_BODY_SIZE = 1024 + 178;
	public static final int DEFAULT_RECEIVE_TIMEOUT = 30000;

	private int maxBodySize = DEFAULT_MAX_BODY_SIZE;
	private int receiveTimeout = DEFAULT_RECEIVE_TIMEOUT;
	/**
	 * Holds unparsed bytes between receive calls. Starts at 8192 bytes; receive enlarges it when
	 * the leftover bytes plus the new data do not fit.
	 */
	private ByteBuffer receiveBuf = ByteBuffer.allocate(8 * 1024);
	/**
	 * Maps a packet ID to its unfinished reassembly and deadline.
	 */
	private Map<Integer, PacketEntry> packetBuf = Collections.synchronizedMap(new HashMap<Integer, PacketEntry>());

	/**
	 * 在子类中实现该方法发送处理好的Packet
	 * 
	 * @param buf
	 *            消息内容
	 * @throws Exception
	 */
	public abstract void send0(ByteBuffer buf) throws Exception;

	/**
	 * 在子类中实现该方法处理具体的Packet消息
	 * 
	 * @param p
	 *            Packet消息
	 * @throws Exception
	 */
	public abstract void process(Packet p) throws Exception;

	/**
	 * 负责接收并重组Packet报文
	 * 
	 * @param buf
	 * @throws Exception
	 */
	public void receive(ByteBuffer buf) throws Exception {
		checkPacketBuf();
		// Grows only when the free space is too small, to exactly the leftover plus the new data:
		// 8000 leftover bytes and 500 incoming in an 8192-byte buffer give an 8500-byte buffer.
		if (receiveBuf.remaining() < buf.remaining()) {
			ByteBuffer larger = ByteBuffer.allocate(receiveBuf.position() + buf.remaining());
			// Flip so that put copies only the leftover bytes.
			receiveBuf.flip();
			receiveBuf = larger.put(receiveBuf);
		}
		receiveBuf.put(buf);
		receiveBuf.flip();
		while (receiveBuf.remaining() > 0) {
			// Marks the frame start so an incomplete frame can be rewound.
			receiveBuf.mark();
			try {
				Packet p = new Packet();
				p.sessionID = receiveBuf.getLong();
				p.ID = receiveBuf.getInt();
				p.size = receiveBuf.getInt();
				p.flag = receiveBuf.getInt();
				p.reserve = receiveBuf.getInt();
				// A frame with neither a body nor any flag is rejected; a ping (size 0, flag 4)
				// passes.
				if (p.size == 0 && p.flag == 0) {
					throw new PacketParseException("invalid packet.");
				}
				if (p.size > maxBodySize || p.size < 0) {
					throw new PacketParseException("packet body size exceed limit.");
				}
				if (p.size > 0) {
					p.body = new byte[p.size];
					receiveBuf.get(p.body);
				}
				addPacket(p);
			} catch (BufferUnderflowException e) {
				receiveBuf.reset();
				break;
			}
		}
		// Moves the unread partial frame to the front, ready for the next put.
		receiveBuf.compact();
	}

	/**
	 * 负责发送Packet报文
	 * 
	 * @param p
	 *            Packet消息
	 * @throws Exception
	 */
	public void send(Packet p) throws Exception {
		// A packet without a body goes out as a single header-only frame.
		if (p.body == null) {
			send0(toBuffer(p));
			return;
		}
		// A 3000-byte body with max 1202 gives frames of 1202, 1202 and 596 bytes; an empty body
		// array sends no frame.
		for (int i = 0; i < p.body.length; i += getMaxBodySize()) {
			int length = (p.body.length - i < getMaxBodySize() ? (p.body.length - i) : getMaxBodySize());
			Packet pp = new Packet();
			pp.sessionID = p.sessionID;
			pp.ID = p.ID;
			pp.size = length;
			pp.flag = p.flag;
			// Only the last frame has CHUNK cleared, which tells addPacket on the receiving side
			// that reassembly is complete.
			if (i + getMaxBodySize() >= p.body.length) {
				pp.flag &= ~Packet.FLAG_CHUNK;
			} else {
				pp.flag |= Packet.FLAG_CHUNK;
			}
			pp.body = new byte[length];
			System.arraycopy(p.body, i, pp.body, 0, length);
			send0(toBuffer(pp));
		}
	}

	/**
	 * 负责重组Packet报文
	 * 
	 * @param p
	 *            Packet消息
	 * @throws Exception
	 */
	protected void addPacket(Packet p) throws Exception {
		// Reassembly is keyed by packet ID alone.
		PacketEntry pe = packetBuf.get(p.ID);
		if (pe != null) {
			int total = pe.packet.size + p.size;
			// The joined body is capped at 1 MiB, 1048576 bytes.
			if (total > 1024 * 1024) {
				throw new PacketParseException("mutil-packets total body size exceed limit.");
			}
			byte body[] = new byte[total];
			System.arraycopy(pe.packet.body, 0, body, 0, pe.packet.size);
			System.arraycopy(p.body, 0, body, pe.packet.size, p.size);
			pe.packet.size = total;
			pe.packet.body = body;
			if ((p.flag & Packet.FLAG_CHUNK) == 0) {
				// Removed before process runs; errors from process are logged and not rethrown, so
				// receive goes on with the next frame.
				packetBuf.remove(pe.packet.ID);
				try {
					pe.packet.flag = p.flag;
					process(pe.packet);
				} catch (Exception e) {
					if (log.isErrorEnabled()) {
						log.error(e.getMessage(), e);
					}
				}
			}
		} else {
			if ((p.flag & Packet.FLAG_CHUNK) == Packet.FLAG_CHUNK) {
				packetBuf.put(p.ID, new PacketEntry(p));
			} else {
				try {
					process(p);
				} catch (Exception e) {
					if (log.isErrorEnabled()) {
						log.error(e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * 处理发送的Packet报文
	 * 
	 * @param p
	 *            Packet消息
	 */
	protected ByteBuffer toBuffer(Packet p) {
		// One frame of header, body and a spare byte; send keeps bodies within maxBodySize.
		ByteBuffer buf = ByteBuffer.allocate(getMaxBodySize() + PacketEngine.HEADER_SIZE + 1);
		buf.putLong(p.sessionID);
		buf.putInt(p.ID);
		buf.putInt(p.size);
		buf.putInt(p.flag);
		buf.putInt(p.reserve);
		if (p.body != null) {
			buf.put(p.body);
		}
		buf.flip();
		return buf;
	}

	class PacketEntry {
		public Packet packet;
		public long deadline;

		public PacketEntry(Packet p) {
			this.packet = p;
			// The deadline is set by the first chunk; later chunks do not extend it.
			deadline = System.currentTimeMillis() + getReceiveTimeout();
		}
	}

	/**
	 * 检查将超时的Packet
	 * 
	 */
	public void checkPacketBuf() {
		// Drops unfinished reassemblies whose first chunk is older than receiveTimeout; receive
		// calls it before it reads new data.
		Iterator<PacketEntry> it = packetBuf.values().iterator();
		while (it.hasNext()) {
			PacketEntry pe = it.next();
			if (System.currentTimeMillis() > pe.deadline) {
				it.remove();
			}
		}
	}

	public int getMaxBodySize() {
		return maxBodySize;
	}

	public void setMaxBodySize(int maxBodySize) {
		this.maxBodySize = maxBodySize;
	}

	public int getReceiveTimeout() {
		return receiveTimeout;
	}

	public void setReceiveTimeout(int receiveTimeout) {
		this.receiveTimeout = receiveTimeout;
	}
}
