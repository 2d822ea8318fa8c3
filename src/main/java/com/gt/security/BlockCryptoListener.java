/*
 * Progress callback for the stream crypters. States in the 100s are sent while encrypting and
 * those in the 200s while decrypting, in the order to-read, processed per chunk, do-final, end.
 */
package com.gt.security;

public interface BlockCryptoListener {
    int STATE_ENCRYPT_TOREAD = 101;
    int STATE_ENCRYPT_PROCESSED = 102;
    int STATE_ENCRYPT_DOFINAL = 103;
    int STATE_ENCRYPT_END = 104;
    int STATE_DECRYPT_TOREAD = 201;
    int STATE_DECRYPT_PROCESSED = 202;
    int STATE_DECRYPT_DOFINAL = 203;
    int STATE_DECRYPT_END = 204;

    void cryptoStateChanged(BlockCrypter crypter, int state);
}
