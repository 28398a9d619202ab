package com.renvetro.dsp.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small static helpers shared by the common and client modules, grouped by topic.
 */
public class CommonUtilities {

	private CommonUtilities() {
	}

	public static class DateUtil {

		/**
		 * Pattern of formatTime, local time zone. A new formatter is made per call, as
		 * SimpleDateFormat is not thread safe.
		 */
		static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

		/**
		 * Epoch milliseconds as local time, for example 2024-03-01 17:05:09.042.
		 */
		public static String formatTime(long time) {
			return new SimpleDateFormat(TIME_PATTERN).format(new Date(time));
		}
	}

	public static class TimeFormatUtil {

		/**
		 * Formats epoch milliseconds with the given SimpleDateFormat pattern, for example "MM/dd"
		 * gives 03/01.
		 */
		public static String parse(String pattern, long time) {
			return new SimpleDateFormat(pattern).format(new Date(time));
		}
	}

	public static class IOUtil {

		/**
		 * Closes the stream, reader or writer if not null; a failure while closing is ignored.
		 */
		public static void closeQuietly(Closeable closeable) {
			if (closeable == null) {
				return;
			}
			try {
				closeable.close();
			} catch (IOException e) {
				// ignored on purpose
			}
		}
	}

	public static class StringUtil {

		/**
		 * True for null and "".
		 */
		public static boolean isEmpty(String str) {
			return str == null || str.length() == 0;
		}

		/**
		 * The character repeated count times; "" for a count of 0 or less.
		 */
		public static String getRepeatChars(char c, int count) {
			if (count <= 0) {
				return "";
			}
			char[] chars = new char[count];
			Arrays.fill(chars, c);
			return new String(chars);
		}

		/**
		 * Pads with trailing spaces, or cuts, to exactly length characters. Null counts as "".
		 */
		public static String fixStringLength(String str, int length) {
			if (str == null) {
				str = "";
			}
			if (str.length() >= length) {
				return str.substring(0, Math.max(length, 0));
			}
			return str + getRepeatChars(' ', length - str.length());
		}
	}

	public static class SystemUtil {

		/**
		 * The system property as a double; the default when it is unset or not a number.
		 */
		public static double getDoubleSystemProperty(String name, double defaultValue) {
			String value = System.getProperty(name);
			if (value == null) {
				return defaultValue;
			}
			try {
				return Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	public static class ByteUtil {

		private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

		/**
		 * A byte count in the largest binary unit that keeps it at 1 or more, two decimals:
		 * 512 gives "512 B", 1536 gives "1.50 KB", 3221225472 gives "3.00 GB".
		 */
		public static String calculate(long bytes) {
			if (Math.abs(bytes) < 1024) {
				return bytes + " " + UNITS[0];
			}
			double value = bytes;
			int unit = 0;
			while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
				value /= 1024;
				unit++;
			}
			return String.format("%.2f %s", value, UNITS[unit]);
		}
	}

	public static class ExceptionUtil {

		/**
		 * The full printStackTrace text, causes included; null for a null throwable.
		 */
		public static String getThrowableStackTraceAsString(Throwable thr) {
			if (thr == null) {
				return null;
			}
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			thr.printStackTrace(pw);
			pw.flush();
			return sw.toString();
		}
	}

	/**
	 * Reversible encoding of configured secrets (DB and JMX passwords): AES-128/CBC/PKCS5 with the
	 * fixed project key below, a random IV per call, and the IV followed by the cipher text encoded
	 * as Base64. decrypt(encrypt(x)) gives x; null stays null.
	 */
	public static class EncryptionUtil {

		private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
		private static final String PROJECT_KEY = "com.renvetro.dsp.common:config-secret:v1";
		private static final int IV_LENGTH = 16;
		private static final SecureRandom RANDOM = new SecureRandom();

		/**
		 * The first 16 bytes of the SHA-256 digest of the project key.
		 */
		private static SecretKeySpec getKey() throws Exception {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(PROJECT_KEY.getBytes(StandardCharsets.UTF_8));
			return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		}

		public static String encrypt(String plain) throws Exception {
			if (plain == null) {
				return null;
			}
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		}

		/**
		 * Throws when the text is not Base64, is too short to hold an IV, or was not made by
		 * encrypt (bad padding).
		 */
		public static String decrypt(String encrypted) throws Exception {
			if (encrypted == null) {
				return null;
			}
			byte[] in = Base64.getDecoder().decode(encrypted.trim());
			if (in.length <= IV_LENGTH) {
				throw new IllegalArgumentException("Not an encrypted value: too short");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		}
	}
}
