/*
 * Generates an RSA key pair with BouncyCastle and keeps it in two fields. It encrypts or decrypts
 * short strings with the raw RSA engine, one block per call, using UTF-8 on both sides. The
 * instance methods without a key argument use the stored pair, which stays null until initKeyPair
 * or generateRSAKeyPair has run; those two methods perform the same steps. The text getters return
 * key data as Base64.
 */
package com.gt.security;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.encoders.Base64;

public class SecurityRSA {
    private static final String ENC = "UTF-8";
    static char HEXDIGIT[] = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private RSAPrivateCrtKeyParameters RSAprivKey = null;
    private RSAKeyParameters RSApubKey = null;

    public String getPublicKeyText() throws Exception {
        // the standard encoding of the public key (modulus and exponent), as in a PEM file
        return new String(Base64.encode(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(RSApubKey).getEncoded()));
    }

    public String getPrivateKeyText() {
        return new String(Base64.encode(RSAprivKey.getDP().toByteArray()));
    }

    public RSAKeyParameters getPublicKey() {
        return RSApubKey;
    }

    public RSAPrivateCrtKeyParameters getPrivateKey() {
        return RSAprivKey;
    }

    public void initKeyPair(int keyLength) throws Exception{
        SecureRandom sr = new SecureRandom();
        // The public exponent is 0x10001 = 65537, certainty 80 is the primality-test parameter,
        // and keyLength is the modulus size in bits.
        BigInteger pubExp = new BigInteger("10001", 16);
        RSAKeyGenerationParameters RSAKeyGenPara = new RSAKeyGenerationParameters(
                pubExp, sr, keyLength, 80);
        RSAKeyPairGenerator RSAKeyPairGen = new RSAKeyPairGenerator();
        RSAKeyPairGen.init(RSAKeyGenPara);
        AsymmetricCipherKeyPair keyPair = RSAKeyPairGen.generateKeyPair();

        RSAprivKey = (RSAPrivateCrtKeyParameters) keyPair.getPrivate();
        RSApubKey = (RSAKeyParameters) keyPair.getPublic();
    }

    /**
     * Returns null instead of encrypting when no public key is stored.
     */
    private byte[] RSAEncryptText(String plainText) throws Exception {
        return RSApubKey == null ? null : RSAEncrypt(plainText, RSApubKey);
    }

    /**
     * Returns null when no private key is stored.
     */
    public String RSADecrypt(byte[] cipherText) throws Exception {
        return RSAprivKey == null ? null : RSADecrypt(cipherText, RSAprivKey);
    }

    public void generateRSAKeyPair(int keylength) throws Exception {
        SecureRandom sr = new SecureRandom();
        BigInteger pubExp = new BigInteger("10001", 16);
        RSAKeyGenerationParameters RSAKeyGenPara = new RSAKeyGenerationParameters(
                pubExp, sr, keylength, 80);
        RSAKeyPairGenerator RSAKeyPairGen = new RSAKeyPairGenerator();
        RSAKeyPairGen.init(RSAKeyGenPara);
        AsymmetricCipherKeyPair keyPair = RSAKeyPairGen.generateKeyPair();

        RSAprivKey = (RSAPrivateCrtKeyParameters) keyPair.getPrivate();
        RSApubKey = (RSAKeyParameters) keyPair.getPublic();
    }

    /**
     * Raw RSA with no padding: the UTF-8 bytes are read as one big-endian number, which must be
     * smaller than the modulus, so the text must fit in one block. The parameter shadows the
     * field, so the key passed in is the one used.
     */
    public byte[] RSAEncrypt(String plainText, CipherParameters RSApubKey)
            throws Exception {
        AsymmetricBlockCipher eng = new RSAEngine();
        eng.init(true, RSApubKey);
        byte[] ptBytes = plainText.getBytes(ENC);
        return eng.processBlock(ptBytes, 0, ptBytes.length);
    }

    public String RSADecrypt(byte[] cipherText, CipherParameters RSAprivKey)
            throws Exception {
        AsymmetricBlockCipher eng = new RSAEngine();
        eng.init(false, RSAprivKey);
        byte[] rv = eng.processBlock(cipherText, 0, cipherText.length);
        // trim removes leading and trailing characters up to space, including U+0000, so decrypted
        // text loses any such characters it began or ended with.
        return new String(rv, ENC).trim();
    }

    public static String convertByteToStringAsHex(byte[] barray, int offset, int len) {
        StringBuffer output = new StringBuffer();
        // Covers barray[offset] to barray[offset+len-1]. The shift and mask give the high and low
        // nibble with sign extension removed. For byte 0xA5 (-91): -91 >> 4 = -6, and -6 & 0x0F =
        // 10 gives 'A'; -91 & 0x0F = 5 gives '5'; the result is "A5".
        for (int i = offset; i < len + offset; i++) {
            char[] array = new char[]{HEXDIGIT[barray[i] >> 4 & 0x0F],
                    HEXDIGIT[barray[i] & 0x0F]};
            output.append(array);
        }
        return output.toString();
    }

    public static void main(String[] argv) {
        SecurityRSA rsa = new SecurityRSA();
        try {
            // Round trip with a 128-bit modulus: a public key rebuilt from copies of the modulus
            // and exponent encrypts, and the stored private key decrypts.
            rsa.generateRSAKeyPair(128);
            BigInteger modulus = new BigInteger(rsa.getPublicKey().getModulus().toString());
            BigInteger exponent = new BigInteger(rsa.getPublicKey().getExponent().toString());
            RSAKeyParameters key = new RSAKeyParameters(rsa.getPublicKey().isPrivate(), modulus, exponent);
            byte[] encrypted = rsa.RSAEncrypt("a test only", key);
            String decrypted = rsa.RSADecrypt(encrypted, rsa.getPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
