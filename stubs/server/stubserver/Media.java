/*
 * Part of a stand-in for the app's server, which cannot be had: what it makes itself instead of
 * real media — tones as audio, drawn pictures, the stored song file of API.md, the content keys.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Media {
	private static final int RATE = 8000;

	private Media() {
	}

	/** A WAV file (8 kHz, 8-bit mono) of a tone of hz lasting seconds, fading in and out. */
	static byte[] tone(int hz, int seconds) {
		int n = RATE * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short)1).putShort((short)1).putInt(RATE).putInt(RATE).putShort((short)1).putShort((short)8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		for (int i = 0; i < n; i++) {
			double fade = Math.min(1, Math.min(i, n - i) / (RATE / 10.0));
			b.put((byte)(128 + 100 * fade * Math.sin(2 * Math.PI * hz * i / RATE)));
		}
		return b.array();
	}

	/** A w x h PNG: a disc on a background, both coloured after seed. */
	static byte[] picture(int w, int h, int seed) throws IOException {
		float hue = (seed * 0.618f) % 1;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(hue, 0.45f, 0.95f));
		g.fillRect(0, 0, w, h);
		int d = Math.min(w, h) * 3 / 4;
		g.setColor(Color.getHSBColor(hue, 0.7f, 0.35f));
		g.fillOval((w - d) / 2, (h - d) / 2, d, d);
		g.setColor(Color.WHITE);
		g.fillOval((w - d / 5) / 2, (h - d / 5) / 2, d / 5, d / 5);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * The stored song file of API.md: a header of songId % 20 + 100 bytes starting "[MRS-DT]", with
	 * the 8 bytes that end the key at songId % 50 + 10 and the plain length at 90, then the audio
	 * under Blowfish/CBC/PKCS5Padding (IV of zeros) keyed by the content key and those 8 bytes.
	 */
	static byte[] songFile(int songId, String contentKey, byte[] audio) throws GeneralSecurityException {
		byte[] header = new byte[songId % 20 + 100];
		new SecureRandom().nextBytes(header);
		System.arraycopy("[MRS-DT]".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
		ByteBuffer.wrap(header, 90, 4).putInt(audio.length);
		byte[] keyEnd = Arrays.copyOfRange(header, songId % 50 + 10, songId % 50 + 18);
		byte[] key = HexFormat.of().parseHex(contentKey + HexFormat.of().formatHex(keyEnd));
		Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(new byte[8]));
		byte[] body = cipher.doFinal(audio);
		byte[] file = Arrays.copyOf(header, header.length + body.length);
		System.arraycopy(body, 0, file, header.length, body.length);
		return file;
	}

	/** The length of songFile for audio of audioLength bytes. */
	static int songFileSize(int songId, int audioLength) {
		return songId % 20 + 100 + (audioLength / 8 + 1) * 8;
	}

	/** The content key of a user: 16 hex characters, the same on every run. */
	static String contentKey(String owner) {
		return sha256Hex("content key of " + owner).substring(0, 16);
	}

	/** The parity sent with a content key; the app names its storage folder after it. */
	static String parity(String contentKey) {
		return sha256Hex(contentKey).substring(0, 8);
	}

	/**
	 * Raw RSA, no padding, of the key's ASCII bytes under the public key that the app sent (modulus
	 * and exponent in decimal), as hex of the modulus' length.
	 */
	static String rsa(String key, String modulus, String exponent) {
		BigInteger n = new BigInteger(modulus);
		String hex = new BigInteger(1, key.getBytes(StandardCharsets.US_ASCII)).modPow(new BigInteger(exponent), n).toString(16);
		return ("0".repeat(Math.max(0, (n.bitLength() + 7) / 8 * 2 - hex.length())) + hex).toUpperCase();
	}

	private static String sha256Hex(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
