/*
 * Checks that content encrypted with SecurityRSA's public key decrypts back to the same string
 * with the private key. The public key is used both rebuilt as the server would rebuild it and
 * parsed from its Base64 text.
 */
package com.gt.security;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import lib.gt.util.TextUtil;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class SecurityRSATest {

	@Test
	public void decryptsWhatItsPublicKeyEncrypted() throws Exception {
		SecurityRSA rsa = new SecurityRSA();
		rsa.generateRSAKeyPair(1024);
		// The server rebuilds the public key from the modulus and exponent that login sends, and
		// answers with the hex of the encrypted content key.
		RSAKeyParameters publicKey = new RSAKeyParameters(false,
				new BigInteger(rsa.getPublicKey().getModulus().toString()),
				new BigInteger(rsa.getPublicKey().getExponent().toString()));
		// A separate SecurityRSA instance does the encrypting, so nothing but the rebuilt public
		// key links the two sides.
		byte[] encrypted = new SecurityRSA().RSAEncrypt("0123456789abcdef", publicKey);
		// The bytes go to hex text and back through TextUtil.hexToByte, as they would when sent as
		// text.
		String hex = SecurityRSA.convertByteToStringAsHex(encrypted, 0, encrypted.length);

		assertEquals("0123456789abcdef", rsa.RSADecrypt(TextUtil.hexToByte(hex), rsa.getPrivateKey()));
		// the public key's text serves as the key too
		CipherParameters fromText = PublicKeyFactory.createKey(Base64.decode(rsa.getPublicKeyText()));
		assertEquals("0123456789abcdef", rsa.RSADecrypt(new SecurityRSA().RSAEncrypt("0123456789abcdef", fromText), rsa.getPrivateKey()));
	}
}
