/*
 * Static helpers that turn text into numbers and booleans, and cut it or decode it from hex. Each
 * number parser falls back to a default instead of throwing.
 */
package lib.gt.util;

/**
 * Conversions of the text that replies and the database hand over.
 */
public class TextUtil {

	public static boolean isStringEmpty(String text) {
		// Whitespace-only text counts as empty.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The trimmed text as an int, or 0 when it is null or no number.
	 */
	public static int convertStringToInt(String text) {
		return convertStringToInt(text, 0);
	}

	public static int convertStringToInt(String text, int defaultValue) {
		try {
			// Null text throws inside the try and gives the default, as do non-numbers and
			// overflow, such as "3000000000".
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long convertStringToLong(String text, long defaultValue) {
		try {
			// Null, non-numeric or out-of-range text gives defaultValue.
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * True for "true" in any case (as replies write it) and for "1" (as the database stores a
	 * boolean); anything else, null too, is false.
	 */
	public static boolean convertStringToBoolean(String text) {
		if (text == null) {
			return false;
		}
		text = text.trim();
		// " TRUE " and "1" give true, while "yes" and "0" give false.
		return text.equalsIgnoreCase("true") || text.equals("1");
	}

	/**
	 * Cuts text longer than maxLength to its first maxLength characters followed by "...".
	 */
	public static String ellipsizeString(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		// The result is maxLength + 3 characters long: "abcdef" with 3 gives "abc...".
		return text.substring(0, maxLength) + "...";
	}

	/**
	 * Hex text (two digits a byte, either case) to bytes, e.g. "0aFF" gives {10, -1}.
	 */
	public static byte[] hexToByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair parses to 0..255, and the byte cast wraps values above 127, so "FF" gives
			// 255 and then -1; the array has length / 2 slots, so a single trailing digit is not
			// read.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
