/*
 * Calls a named service found through the cocaine Locator, sending its "enqueue" method the
 * function name followed by the caller's arguments, then decodes the MessagePack reply as a String
 * or a String array. Each call opens and closes its own Locator and blocks until the reply
 * arrives. Failures are logged, and the method returns its empty default instead. main makes one
 * such call and prints the first two strings it gets back.
 */
package ru.talvaza;

import cocaine.Locator;
import cocaine.LocatorResolveException;

import com.google.common.base.Throwables;

import java.io.IOException;
import java.lang.reflect.Array;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.msgpack.MessagePack;

import rx.observables.BlockingObservable;

public class Service {
	private final static Logger logger = Logger.getLogger(Service.class);

	/**
	 * Builds an array with a's component type, holding a's items and then b's; for example,
	 * concatenate({"f"}, {1, 2}) gives an Object[] of {"f", 1, 2}.
	 */
	private static <T> T[] concatenate(T[] a, T[] b) {
		int aLen = a.length;
		int bLen = b.length;

		@SuppressWarnings("unchecked")
		T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen
				+ bLen);
		System.arraycopy(a, 0, c, 0, aLen);
		System.arraycopy(b, 0, c, aLen, bLen);

		return c;
	}

	public static String test(String tst_str) {
		return "test string - " + tst_str;
	}

	public static String getString(String name, String funcName, Object... args) {
		// Returned as "" if any step below throws.
		String ret = "";
		try (final Locator locator = Locator.create()) {

			final cocaine.Service service = locator.service(name);
			// the method name goes first, followed by its arguments
			Object[] head = {funcName};

			// toFuture().get() below blocks this thread until the service answers.
			BlockingObservable<byte[]> reply = service.invoke("enqueue", concatenate(head, args)).toBlockingObservable();
			logger.info("Got response");

			// here should be switch between different return type
			ret = unpack(reply.toFuture().get(), String.class);
			logger.info("Got: " + ret);

		} catch (LocatorResolveException e) {
			logger.error(e.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return ret;
	}

	public static String[] getStringArray(String name, String funcName, Object... args) {
		// Starts empty so callers get a zero-length array, not null, when the call or the decoding
		// fails.
		String[] ret = new String[0];
		try (final Locator locator = Locator.create()) {

			final cocaine.Service service = locator.service(name);
			// the method name goes first, followed by its arguments
			Object[] head = {funcName};

			BlockingObservable<byte[]> reply = service.invoke("enqueue", concatenate(head, args)).toBlockingObservable();
			logger.info("Got response");

			// here should be switch between different return type
			ret = unpack(reply.toFuture().get(), String[].class);

			for (int i = 0; i < ret.length; i++) {
				logger.info("Got: " + ret[i]);
			}
			logger.info("After response: " + ret.length);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return ret;
	}

	public static void main(String[] args) {
		BasicConfigurator.configure();

		System.out.println("Hello World!");
		String[] res = getStringArray("DummyService", "write_dummy", "test string");
		// Guards the two index reads below, which would throw for fewer than two entries.
		if (res.length < 2) {
			logger.error("Expected two strings, got " + res.length);
			System.exit(1);
		}
		System.out.println(res[0]);
		System.out.println(res[1]);
	}

	@SuppressWarnings("deprecation")
	public static byte[] pack(long value) {
		try {
			return MessagePack.pack(value);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			// Wraps the checked IOException in an unchecked exception, so callers need no throws
			// clause.
			throw Throwables.propagate(e);
		}
	}

	/**
	 * A decoding IOException is logged and rethrown unchecked; getString and getStringArray catch
	 * it and return their defaults.
	 */
	private static <T> T unpack(final byte[] bytes, final Class<T> template) {
		try {
			return MessagePack.unpack(bytes, template);
		} catch (final IOException e) {
			logger.error(e.getMessage(), e);
			throw Throwables.propagate(e);
		}
	}
}
