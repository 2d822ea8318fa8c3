/*
 * Decrypts a padded CBC stream chunk by chunk. It can write plaintext to an output stream, collect
 * it into one array, or hand it back one read at a time. Every variant resets the counters and
 * sends TOREAD, then feeds each read through processBytes and sends PROCESSED. It then calls
 * doFinal to strip the padding and sends DOFINAL and END. The cipher holds back the last full
 * block until doFinal, so the final plaintext always comes from that call.
 */
package com.gt.security;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends BlockCrypter. Using BouncyCastle to decrypt datas from input stream.
 */
public class BlockDecrypter extends BlockCrypter {
/**
 * Keeps the output array of the previous decryptOneFromStream call, so the call that meets end of
 * stream has a buffer for doFinal. It is null between streams.
 */
private byte[] lastOutblock = null;

    public BlockDecrypter(int engineType, String keyStr, int keyLength) {
        super(engineType, false, keyStr, keyLength);
    }
    public BlockDecrypter(int engineType, String keyStr) {
        super(engineType, false, keyStr);
    }

    public void decrypt(InputStream inputstream, OutputStream outputstream)
            throws Exception {
        byte[] inblock = new byte[enOutBlockSize];
        byte[] outblock = null;

        g_readSize = 0;
        g_wroteSize = 0;

        int inL;
        int outL;

        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_TOREAD);
        while ((inL = inputstream.read(inblock, 0, inblock.length)) != -1) {
            g_readSize += inL;
            // Sized for each read by getOutputSize, which counts the block the cipher still holds.
            // For AES with one block held and 16 bytes read this gives 32, of which processBytes
            // returns 16.
            outblock = new byte[g_cipher.getOutputSize(inL)];
            outL = g_cipher.processBytes(inblock, 0, inL, outblock, 0);
            if (outL > 0) {
                outputstream.write(outblock, 0, outL);
                g_wroteSize += outL;
            }
            super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_PROCESSED);
        }
        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_DOFINAL);
        // doFinal writes into the array from the last read, which is at least one block long
        // whenever a read happened. doFinal also resets the cipher, so the instance can decrypt
        // another stream.
        outL = g_cipher.doFinal(outblock, 0);
        if (outL > 0) {
            outputstream.write(outblock, 0, outL);
            g_wroteSize += outL;
        }
        // The stream is flushed but not closed; the caller owns both streams.
        outputstream.flush();
        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_END);
    }

    public byte[] decryptStream(InputStream inputstream) throws Exception {
        byte[] rv = null;

        byte[] inblock = new byte[enOutBlockSize];
        byte[] outblock = null;

        g_readSize = 0;
        g_wroteSize = 0;

        int inL;
        int outL;

        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_TOREAD);
        while ((inL = inputstream.read(inblock, 0, inblock.length)) != -1) {
            g_readSize += inL;
            outblock = new byte[g_cipher.getOutputSize(inL)];
            outL = g_cipher.processBytes(inblock, 0, inL, outblock, 0);
            if (outL > 0) {
                // append this chunk to what was decrypted so far
                byte[] grown = new byte[outL + (rv == null ? 0 : rv.length)];
                int grownIndex = 0;
                if (rv != null) {
                    System.arraycopy(rv, 0, grown, 0, rv.length);
                    grownIndex = rv.length;
                }
                System.arraycopy(outblock, 0, grown, grownIndex, outL);
                rv = grown;
                g_wroteSize += outL;
            }
            super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_PROCESSED);
        }

        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_DOFINAL);
        outL = g_cipher.doFinal(outblock, 0);
        if (outL > 0) {
            int finalLength = outL
                    + (rv == null ? 0 : rv.length);
            byte[] finalOut = new byte[finalLength];
            int finalOutIndex = 0;
            if (rv != null) {
                System.arraycopy(rv, 0, finalOut, finalOutIndex, rv.length);
                finalOutIndex = rv.length;
            }
            System.arraycopy(outblock, 0, finalOut, finalOutIndex, outL);
            rv = finalOut;

            g_wroteSize += outL;
        }

        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_END);

        return rv;
    }
    
    /**
     * Decrypts one buffer of the stream per call; once the stream is exhausted,
     * finishes the cipher with the last buffer and returns the remaining data.
     */
    public byte[] decryptOneFromStream(InputStream inputstream) throws Exception {
        byte[] rv = null;

        byte[] inblock = new byte[enOutBlockSize];
        byte[] outblock = lastOutblock;

        // Counters are reset on every call and there is exactly one read per call, so the counters
        // cover only the current chunk, not the whole stream.
        g_readSize = 0;
        g_wroteSize = 0;

        int inL;
        int outL;

        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_TOREAD);
        inL = inputstream.read(inblock, 0, inblock.length);
        if (inL != -1) {
            g_readSize += inL;
            outblock = new byte[g_cipher.getOutputSize(inL)];
            outL = g_cipher.processBytes(inblock, 0, inL, outblock, 0);
            // Returns null when this read produced no plaintext, e.g. a first read of one block,
            // which the cipher holds back entirely.
            if (outL > 0) {
                rv = new byte[outL];
                System.arraycopy(outblock, 0, rv, 0, outL);
                g_wroteSize += outL;
            }
            lastOutblock = outblock;
            super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_PROCESSED);
        }
        
        // At end of stream, with a buffer left from an earlier call, this finishes the cipher. A
        // further call after that finds lastOutblock null and returns null, sending only TOREAD.
        if(inL == -1 && outblock != null) {
	        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_DOFINAL);
	        
	        // Cleared before doFinal, so an exception from doFinal does not leave an old buffer
	        // for the next stream.
	        lastOutblock = null;
	        
	        outL = g_cipher.doFinal(outblock, 0);
	        if (outL > 0) {
	            int finalLength = outL
	                    + (rv == null ? 0 : rv.length);
	            byte[] finalOut = new byte[finalLength];
	            int finalOutIndex = 0;
	            if (rv != null) {
	                System.arraycopy(rv, 0, finalOut, finalOutIndex, rv.length);
	                finalOutIndex = rv.length;
	            }
	            System.arraycopy(outblock, 0, finalOut, finalOutIndex, outL);
	            rv = finalOut;
	
	            g_wroteSize += outL;
	        }
	
	        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_END);
        }
        return rv;
    }

    /**
     * Performs the same steps as decrypt, line for line.
     */
    public void decrypt222(InputStream inputstream, OutputStream outputstream)
            throws Exception {
        byte[] inblock = new byte[enOutBlockSize];
        byte[] outblock = null;

        g_readSize = 0;
        g_wroteSize = 0;

        int inL;
        int outL;

        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_TOREAD);
        while ((inL = inputstream.read(inblock, 0, inblock.length)) != -1) {
            g_readSize += inL;
            outblock = new byte[g_cipher.getOutputSize(inL)];
            outL = g_cipher.processBytes(inblock, 0, inL, outblock, 0);
            if (outL > 0) {
                outputstream.write(outblock, 0, outL);
                g_wroteSize += outL;
            }
            super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_PROCESSED);
        }
        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_DOFINAL);
        outL = g_cipher.doFinal(outblock, 0);
        if (outL > 0) {
            outputstream.write(outblock, 0, outL);
            g_wroteSize += outL;
        }
        outputstream.flush();
        super.cryptoStateChanged(BlockCryptoListener.STATE_DECRYPT_END);
    }
}
