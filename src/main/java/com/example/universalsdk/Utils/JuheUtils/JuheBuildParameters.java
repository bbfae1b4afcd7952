/*
 * Builds a signed, '&'-joined parameter string for requests. The caller's map first gets
 * package_id and then a sign. The sign is the lowercase MD5 hex of the sorted key=value pairs with
 * the app secret appended. The map, now holding the sign too, is sorted and joined again. Both
 * setters should run before startBuildParameter, otherwise the empty default strings are signed
 * and sent.
 */
package com.example.universalsdk.Utils.JuheUtils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class JuheBuildParameters {
    private static String juHePackageId = "";
    private static String JuHeAppSecret = "";
    public static void setJuHePackageId(String juHePackageId) {
        JuheBuildParameters.juHePackageId = juHePackageId;
    }

    public static void setJuHeAppSecret(String juHeAppSecret) {
        JuHeAppSecret = juHeAppSecret;
    }

    @NonNull
    public static String md5(String string) {
        // Null or empty input returns "" without hashing, so the result is never null.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII values hash according to
            // that charset.
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is masked to 0..255 and padded to two hex digits, for example 0x0a
                // gives "0a", so a digest always yields 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                builder.append(temp);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    private static String getMd5(HashMap<String,String> parametersMap){
        StringBuilder afterMd5 = new StringBuilder();
        System.out.println(parametersMap);

        Set<String> set = parametersMap.keySet();
        Object[] arr = set.toArray();
        // Keys are sorted in natural String order, so the sign does not depend on HashMap
        // iteration order.
        Arrays.sort(arr);
        for (Object key : arr) {
            afterMd5.append(key).append("=").append(parametersMap.get(key)).append("&");
        }
        String string = afterMd5.toString();
        // Drops the trailing '&'. When called from startBuildParameter the map always holds
        // package_id, so at least one pair is present.
        string = string.substring(0,string.length() - 1);
        // The secret is appended right after the last value with no separator, e.g. {a=1,
        // package_id=p} signs "a=1&package_id=p" followed by the secret.
        string += JuHeAppSecret;
        System.out.println("聚合md5加密前");
        return JuheBuildParameters.md5(string).toLowerCase();
    }
    public static String startBuildParameter(HashMap<String,String> parametersMap){
        // Mutates the caller's map, and package_id becomes part of the signed input.
        parametersMap.put("package_id",juHePackageId);
        // The sign is computed before it is put, so it never signs itself; the returned string
        // still carries it in its sorted position.
        parametersMap.put("sign",getMd5(parametersMap));
        StringBuilder parametersBuilder = new StringBuilder();
        Set<String> set = parametersMap.keySet();
        Object[] arr = set.toArray();
        Arrays.sort(arr);
        for (Object key : arr) {
            parametersBuilder.append(key).append("=").append(parametersMap.get(key)).append("&");
        }
        return parametersBuilder.substring(0,parametersBuilder.length() - 1);
    }
}
