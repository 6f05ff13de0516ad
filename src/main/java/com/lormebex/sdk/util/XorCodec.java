/*
 * Encodes a string by XOR-ing its UTF-8 bytes with one random key byte, writing the result as hex,
 * and wrapping it with the key's two hex digits.
 */
package com.lormebex.sdk.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class XorCodec{

    public static String encode(String content){
        Random rand = new Random();
        // The key lies in 0x10..0xFF, so its hex form always has exactly two digits, which the
        // wrapping below depends on.
        int k = 0x10+rand.nextInt(0xf0); //A password
        byte[] bytes = new byte[0];
        try {
            bytes = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] newbytes = new byte[bytes.length];
        for(int x=0; x<bytes.length;x++){
            byte b = bytes[x];
            byte kbyte = (byte)(b ^ k );
            newbytes[x] = kbyte;
        }

        String hex = Integer.toHexString(k);
        // The key's first digit goes in front and its second at the end. Example: key 0x3c and
        // input A (0x41) give 0x7d, so the result is 37dc.
        String ret = hex.charAt(0)+toHex(newbytes)+hex.charAt(1);
        return  ret;
    }


    public static String toHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int x = 0; x < bytes.length; x++) {
            // %02x prints each byte as two lowercase digits, with negative bytes shown as their
            // unsigned value.
            buf.append(String.format("%02x", bytes[x]));
        }
        return buf.toString();
    }
}
