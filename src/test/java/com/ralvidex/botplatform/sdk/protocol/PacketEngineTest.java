/*
 * Drives PacketEngine's framing through RecordingEngine, which keeps raw outgoing buffers and
 * parsed incoming packets without a network. The tests cover chunking and reassembly across split
 * reads, a read over 8 KB, error packets with a body, the body size limit and the receive timeout
 * for partial packets.
 */
package com.ralvidex.botplatform.sdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PacketEngineTest {
	/**
	 * Overrides send0 and process only to record, so one instance can serve as sender or as
	 * receiver.
	 */
	static class RecordingEngine extends PacketEngine {
		List<ByteBuffer> sent = new ArrayList<ByteBuffer>();
		List<Packet> processed = new ArrayList<Packet>();

		public void send0(ByteBuffer buf) {
			sent.add(buf);
		}

		public void process(Packet p) {
			processed.add(p);
		}

		/**
		 * Everything sent so far, as it would stand on the wire.
		 */
		ByteBuffer wire() {
			// Copies each chunk through duplicate() so the recorded buffers keep their positions
			// and can be read again.
			int size = 0;
			for (ByteBuffer chunk : sent) {
				size += chunk.remaining();
			}
			ByteBuffer wire = ByteBuffer.allocate(size);
			for (ByteBuffer chunk : sent) {
				wire.put(chunk.duplicate());
			}
			wire.flip();
			return wire;
		}
	}

	@Test
	public void aLongBodyIsSentInChunksAndJoinedOnReceipt() throws Exception {
		byte[] body = new byte[2500];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		RecordingEngine sender = new RecordingEngine();
		// 2500 bytes exceed the default maximum body size and split into 3 chunks, each with its
		// own header.
		sender.send(Packet.createDataPacket(5, 9, body));
		assertEquals(3, sender.sent.size());
		ByteBuffer wire = sender.wire();

		// Two reads that split the second chunk's header.
		RecordingEngine receiver = new RecordingEngine();
		ByteBuffer first = wire.duplicate();
		// Two headers plus one full body minus 10 takes the whole first chunk and all but the last
		// 10 bytes of the second chunk's header.
		first.limit(PacketEngine.HEADER_SIZE * 2 + PacketEngine.DEFAULT_MAX_BODY_SIZE - 10);
		receiver.receive(first);
		// The complete first chunk alone produces no packet, because more chunks of the same body
		// are still due.
		assertEquals(0, receiver.processed.size());
		wire.position(first.limit());
		receiver.receive(wire);

		assertEquals(1, receiver.processed.size());
		Packet p = receiver.processed.get(0);
		assertEquals(5, p.sessionID);
		// The joined packet has the chunk flag cleared and keeps the original session id.
		assertEquals(0, p.flag & Packet.FLAG_CHUNK);
		assertArrayEquals(body, p.body);
	}

	@Test
	public void aReadOfMoreThan8KBIsTakenWhole() throws Exception {
		byte[] body = new byte[10000];
		RecordingEngine sender = new RecordingEngine();
		sender.send(Packet.createDataPacket(5, 9, body));
		RecordingEngine receiver = new RecordingEngine();
		receiver.receive(sender.wire());
		assertArrayEquals(body, receiver.processed.get(0).body);
	}

	@Test
	public void anErrorPacketWithABodyKeepsItsFlag() throws Exception {
		RecordingEngine sender = new RecordingEngine();
		sender.send(Packet.createErrorPacket(Packet.createPingPacket(5, 9), "busy".getBytes("UTF-8")));
		RecordingEngine receiver = new RecordingEngine();
		receiver.receive(sender.sent.get(0));
		assertEquals(Packet.FLAG_ERROR, receiver.processed.get(0).flag);
		assertEquals("busy", new String(receiver.processed.get(0).body, "UTF-8"));
	}

	@Test(expected = PacketParseException.class)
	public void aBodyOverTheSizeLimitIsRefused() throws Exception {
		ByteBuffer header = ByteBuffer.allocate(PacketEngine.HEADER_SIZE);
		// The header is written as a long, then four ints; the third int, the body length, is set
		// one over the limit, so receive refuses the header before any body arrives.
		header.putLong(1).putInt(1).putInt(PacketEngine.DEFAULT_MAX_BODY_SIZE + 1).putInt(0).putInt(0);
		header.flip();
		new RecordingEngine().receive(header);
	}

	@Test
	public void aStalePartialPacketIsDroppedBeforeNewDataIsRead() throws Exception {
		RecordingEngine sender = new RecordingEngine();
		// A maximum body of 4 splits "abcdef" into "abcd" and "ef". With timeout 0 and a 20 ms
		// pause, the held "abcd" is dropped when the second chunk arrives, so only "ef" is
		// delivered.
		sender.setMaxBodySize(4);
		sender.send(Packet.createDataPacket(1, 3, "abcdef".getBytes("UTF-8")));
		RecordingEngine receiver = new RecordingEngine();
		receiver.setReceiveTimeout(0);
		receiver.receive(sender.sent.get(0));
		Thread.sleep(20);
		receiver.receive(sender.sent.get(1));
		assertEquals("ef", new String(receiver.processed.get(0).body, "UTF-8"));
	}
}
