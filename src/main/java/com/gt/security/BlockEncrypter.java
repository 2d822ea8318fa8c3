/*
 * Encrypts an input stream into an output stream with the cipher set up by BlockCrypter. It counts
 * bytes read and written and notifies the listener: TOREAD once, PROCESSED after every read, then
 * DOFINAL and END.
 */
package com.gt.security;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends BlockCrypter. Using BouncyCastle to encrypt datas to output stream.
 */
public class BlockEncrypter extends BlockCrypter {

    public BlockEncrypter(int engineType, String keyStr, int keyLength) {
        super(engineType, true, keyStr, keyLength);
    }
    public BlockEncrypter(int engineType, String keyStr) {
        super(engineType, true, keyStr);
    }

    public void encrypt(InputStream inputstream, OutputStream outputstream)
            throws Exception {
        int inBlockSize = enInBlockSize;
        int outBlockSize = enOutBlockSize;

        byte[] inblock = new byte[inBlockSize];
        // One output array serves every read and doFinal. Its size is getOutputSize of a full
        // read, one block more than the read: 64016 for AES with the default enlarge value.
        byte[] outblock = new byte[outBlockSize];

        int inL;
        int outL;

        g_readSize = 0;
        g_wroteSize = 0;

        super.cryptoStateChanged(BlockCryptoListener.STATE_ENCRYPT_TOREAD);
        while ((inL = inputstream.read(inblock, 0, inBlockSize)) > 0) {
            g_readSize += inL;
            outL = g_cipher.processBytes(inblock, 0, inL, outblock, 0);
            if (outL > 0) {
                outputstream.write(outblock, 0, outL);
                g_wroteSize += outL;
            }
            super.cryptoStateChanged(BlockCryptoListener.STATE_ENCRYPT_PROCESSED);
        }
        super.cryptoStateChanged(BlockCryptoListener.STATE_ENCRYPT_DOFINAL);
        // Appends the padding, so n input bytes give (n / block + 1) whole blocks. For AES, 20
        // bytes give 32 and 32 bytes give 48.
        outL = g_cipher.doFinal(outblock, 0);
        if (outL > 0) {
            outputstream.write(outblock, 0, outL);
            g_wroteSize += outL;
        }
        outputstream.flush();
        super.cryptoStateChanged(BlockCryptoListener.STATE_ENCRYPT_END);
    }
}
