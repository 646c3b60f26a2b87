/*
 * Converts strings to and from Base64 in DEFAULT mode using the platform default charset, and maps
 * null or empty input to "" in both directions.
 */
package com.pelvevo.util;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {
    /**
     * encode，空字符串返回""
     */
    public static String encode(String binaryData) {
        return TextUtils.isEmpty(binaryData)?"":new String(Base64.encode(binaryData.getBytes(), android.util.Base64.DEFAULT));
    }

    /**
     * decode，空字符串返回""
     */
    public static String decode(String decodecon) {
    	return TextUtils.isEmpty(decodecon)?"":new String(Base64.decode(decodecon, android.util.Base64.DEFAULT));
    }
}
