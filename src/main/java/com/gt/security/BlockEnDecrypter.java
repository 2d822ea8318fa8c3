/*
 * Streaming helper in which the constructor selects DES, AES or Blowfish by engine code, each in
 * CBC mode with block padding and a hex-decoded key. The direction is fixed at construction.
 * encrypt and decrypt both push every read through processBytes, then call doFinal. Each result is
 * written to the output stream without flushing or closing it.
 */
package com.gt.security;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * After initiated, can provide decrypt or encrypt for disk file-based or in-memory data.
 * Errors are only printed, not reported to the caller.
 */
public class BlockEnDecrypter {
    /**
     * Engine codes for the constructor's switch; the values match those in BlockCrypter.
     */
    public static final int ENGINE_DES = 101;
    public static final int ENGINE_AES = 102;
    public static final int ENGINE_BLOWFISH = 103;
    private PaddedBufferedBlockCipher g_cipher = null;
    private int g_keyLength = 64;
    int enInBlockSize = -1;
    int enOutBlockSize = -1;
    private String g_keyString;
    
    /**
     * keyLength is only stored for getKeyLength. The key bytes come from Hex.decode of keyStr, so
     * their count sets the actual key size: 32 hex characters give a 16-byte key, which AESEngine
     * runs as AES-128.
     */
    public BlockEnDecrypter(int engineType, boolean isEncrypt, String keyStr, int keyLength) {
        this.g_keyLength = keyLength;
        this.g_keyString = keyStr;

        BlockCipher engine = null;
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
				break;
		}
        
        g_cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(
                engine));
        // key
        byte[] keybyte = Hex.decode(g_keyString);

        g_cipher.init(isEncrypt, new KeyParameter(keybyte));

        // buffer
        enInBlockSize = g_cipher.getBlockSize() * 10;
        // Buffers cover 10 blocks. AES reads 160 bytes and gets 176 bytes of encrypt output room;
        // DES and Blowfish read 80 and get 88. In decrypt mode the output size equals the input
        // size.
        enOutBlockSize = g_cipher.getOutputSize(enInBlockSize);
    }

    public BlockEnDecrypter(int engineType, boolean isEncrypt, String keyStr) {
        this(engineType, isEncrypt, keyStr, keyStr.length() * 4);
    }
    
    public int getKeyLength() {
		return g_keyLength;
	}

    public void encrypt(InputStream inputstream, OutputStream outputstream) {
        int inBlockSize = enInBlockSize;
        int outBlockSize = enOutBlockSize;

        byte[] inblock = new byte[inBlockSize];
        // One array serves all writes: a full read plus one block covers the carried-over bytes
        // and the padding added by doFinal.
        byte[] outblock = new byte[outBlockSize];

        int inL = 0;
        int outL = 0;
        try {
            while ((inL = inputstream.read(inblock, 0, inBlockSize)) > 0) {
                outL = g_cipher.processBytes(inblock, 0, inL, outblock, 0);
                if (outL > 0) {
                    outputstream.write(outblock, 0, outL);
                }
            }
            try {
                // Emits the padded tail and resets the cipher for another stream.
                outL = g_cipher.doFinal(outblock, 0);
                if (outL > 0) {
                    outputstream.write(outblock, 0, outL);
                }
            } catch (CryptoException ce) {
                ce.printStackTrace();
            }
        } catch (DataLengthException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void decrypt(InputStream inputstream, OutputStream outputstream) {
        byte[] inblock = new byte[enOutBlockSize];
        int inL, outL;

        try {
            byte[] outblock = null;
            while ((inL = inputstream.read(inblock, 0, inblock.length)) != -1) {
                // Allocated for each read because the held-back block can make the output larger
                // than inL. doFinal reuses the last one.
                outblock = new byte[g_cipher.getOutputSize(inL)];
                outL = g_cipher.processBytes(inblock, 0, inL, outblock, 0);
                if (outL > 0) {
                    outputstream.write(outblock, 0, outL);
                }
            }
            try {
                outL = g_cipher.doFinal(outblock, 0);
                if (outL > 0) {
                    outputstream.write(outblock, 0, outL);
                }
            } catch (CryptoException ce) {
                ce.printStackTrace();
            }
        } catch (DataLengthException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
