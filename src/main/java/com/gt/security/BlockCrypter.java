/*
 * Base class for the stream crypters. The constructor picks DES, AES or Blowfish by engine code
 * and wraps it in CBC with block padding. It sets the cipher for one direction with a hex-decoded
 * key and derives the chunk sizes that subclasses use for their buffers. Subclasses share the
 * protected cipher and the read/write counters, and report progress through cryptoStateChanged,
 * which calls the optional listener synchronously on the caller's thread.
 */
package com.gt.security;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * A helper class using BouncyCastle for encryption or decryption with Block Mode.
 */
public class BlockCrypter {
    public static final int ENGINE_DES = 101;
    public static final int ENGINE_AES = 102;
    public static final int ENGINE_BLOWFISH = 103;
    protected PaddedBufferedBlockCipher g_cipher = null;
    private int g_keyLength = 64;
    private int g_engineType = 0;
    int enInBlockSize = -1;
    int enOutBlockSize = -1;
    private String g_keyString;
    private BlockCryptoListener g_listener;

    protected long g_readSize;
    protected long g_wroteSize;
    
    /**
     * This field is static and only the constructor reads it, so a new value affects instances
     * built afterwards, not existing ones.
     */
    private static int blockSizeEnlargeValue = 4000;
    
protected BlockCrypter(int engineType, boolean isEncrypt, String keyStr, int keyLength) {
        this.g_keyLength = keyLength;
        this.g_keyString = keyStr;

        BlockCipher engine = null;
        g_engineType = engineType;
        switch (engineType) {
            case ENGINE_DES:
                engine = new DESEngine();
                break;
            case ENGINE_AES:
                engine = new AESEngine();
                break;
            case ENGINE_BLOWFISH:
                engine = new BlowfishEngine();
                break;
            default:
        }

        g_cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
        // key
        byte[] keybyte = Hex.decode(g_keyString);

        // No IV is passed, so an encrypter and a decrypter built with the same engine and key
        // string work together.
        g_cipher.init(isEncrypt, new KeyParameter(keybyte));

        // buffer
        enInBlockSize = g_cipher.getBlockSize() * blockSizeEnlargeValue;
        // The input chunk is block size times the enlarge value: AES gives 16 * 4000 = 64000
        // bytes. In encrypt mode getOutputSize adds a block of room for padding (64016); in
        // decrypt mode it stays 64000.
        enOutBlockSize = g_cipher.getOutputSize(enInBlockSize);
    }

protected BlockCrypter(int engineType, boolean isEncrypt, String keyStr) {
        // Each hex character is 4 bits, so a 32-character key reports 128. The value is only
        // stored for getKeyLength; the cipher uses whatever bytes Hex.decode yields.
        this(engineType, isEncrypt, keyStr, keyStr.length() * 4);
    }

    public static void setBlockSizeEnlargeValue(int value) {
		blockSizeEnlargeValue = value;
	}

	public int getEngineType() {
        return g_engineType;
    }

    public int getKeyLength() {
        return g_keyLength;
    }

    public void setBlockCryptoListener(BlockCryptoListener listener) {
        this.g_listener = listener;
    }

    protected void cryptoStateChanged(int state) {
        if (g_listener != null) {
            g_listener.cryptoStateChanged(this, state);
        }
    }

    /**
     * @return Returns the g_readSize.
     */
    public long getReadSize() {
        return g_readSize;
    }

    /**
     * @return Returns the g_wroteSize.
     */
    public long getWroteSize() {
        return g_wroteSize;
    }

	public String getKeyString() {
		return g_keyString;
	}
}
