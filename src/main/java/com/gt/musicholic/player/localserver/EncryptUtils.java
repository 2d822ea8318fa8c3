/*
 * Helpers that read the key suffix stored in an encrypted file's leading garbage bytes and turn
 * bytes into lowercase hex text.
 */
package com.gt.musicholic.player.localserver;

import java.io.IOException;
import java.io.InputStream;

public class EncryptUtils {
    /**
     * 解密时在音频文件的头garbage_length一段byte的指定位置中获得密钥
     * @param is
     * @param garbage_length_in_bytes
     * @param key_offset_length_in_bytes
     * @param key_suffix_length_in_bytes
     * @return 密钥的16进制表达
     * @throws IOException
     */
    public static String getKeyHexInGarbage(InputStream is,int garbage_length_in_bytes, int key_offset_length_in_bytes, int key_suffix_length_in_bytes) throws IOException{
    	// Uses the same reading loop as DataService.getKeyHexInGarbage but reads no content
    	// length; the stream is left just past the garbage.
    	byte[] garbage = new byte[garbage_length_in_bytes];
    	int offset = 0;
    	do{
    		int length=is.read(garbage, offset, garbage_length_in_bytes-offset);
    		if(length<0){
    			throw new IOException("not enough garbage "+offset);
    		}
    		offset+=length;
    	}while(offset!=garbage.length);
    	
		return EncryptUtils.convertByteToStringAsHex(garbage,key_offset_length_in_bytes,key_suffix_length_in_bytes);
    }


    static char[] HEXDIGIT = "0123456789abcdef".toCharArray();
    /**
     * 将barray中从offset开始的len个字节转换为16进制字符串
     * @param barray
     * @param offset
     * @param len
     * @return
     */
    public static String convertByteToStringAsHex(byte[] barray,int offset, int len){
        StringBuffer output = new StringBuffer();
        int i;
        // Each byte gives two characters, high nibble first; masking after the shift drops sign
        // extension, so byte -1 gives ff, and offset 2 with len 3 gives six characters from bytes
        // 2 to 4.
        for (i = offset; i < len+offset; i++) {
            char[] array = { HEXDIGIT[(barray[i] >> 4) & 0x0F],HEXDIGIT[barray[i] & 0x0F]};
            output.append(array);
        }
            
        return output.toString();
        
    }
}
