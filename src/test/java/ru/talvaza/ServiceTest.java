/*
 * Checks the ru.talvaza Service helpers against the in-process stub locator: captured console
 * output from main, string and array replies, empty replies for unknown services, msgpack packing
 * and the test prefix.
 */
package ru.talvaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.msgpack.MessagePack;

public class ServiceTest {
	@Test
	public void mainPrintsTheDummyReply() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer, and the finally block restores the real
		// stream even if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			Service.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String n = System.lineSeparator();
		// Only the tail is checked, with the platform separator, so earlier output is ignored.
		assertTrue(buffer.toString().endsWith(n + "write_dummy" + n + "test string" + n));
	}

	@Test
	public void getStringGivesTheEchoReply() {
		assertEquals("hello", Service.getString("echo", "ping", "hello"));
	}

	@Test
	public void failuresGiveEmptyReplies() {
		assertEquals("", Service.getString("NoSuchService", "ping"));
		assertArrayEquals(new String[0], Service.getStringArray("NoSuchService", "ping"));
		// The stub DummyService replies with a string array, and getString is expected to give an
		// empty string for it.
		assertEquals("", Service.getString("DummyService", "write_dummy", "test string"));
	}

	@Test
	public void packGivesMsgpackBytes() throws Exception {
		// The value exceeds the int range, so unpacking it as Long checks the full 64-bit round
		// trip.
		assertEquals(Long.valueOf(1234567890123L), new MessagePack().read(Service.pack(1234567890123L), Long.class));
	}

	@Test
	public void testPrefixesItsArgument() {
		assertEquals("test string - abc", Service.test("abc"));
	}
}
