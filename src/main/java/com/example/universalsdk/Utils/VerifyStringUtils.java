/*
 * Validates user-entered account, password, phone, real-name and ID card strings. Each method
 * returns null when the input passes and otherwise the localized notice text, looked up by name
 * through MResource in CommonStatus's universalContext. That context is only used when a check
 * fails and a message has to be built.
 */
package com.example.universalsdk.Utils;

import android.util.Log;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyStringUtils {

    //字符串验证.包含 英文字符和数字的6-20位字符字符串
    public static String verifyAccount(String str){
        String message = null;
        String contentSize ="^[0-9A-Za-z]{6,20}$";
        Pattern pattern =Pattern.compile(contentSize);
        Matcher matcherSize =pattern.matcher(str);
        if (!matcherSize.matches()){
            message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_rightDigitAccount"));
        } else {
            String allDigit ="^[0-9]{6,20}$";
            Pattern patternDigit =Pattern.compile(allDigit);
            Matcher matcherDigit =patternDigit.matcher(str);
            if (matcherDigit.matches()){
                message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_accountAllDigit"));

            } else {
                String allAlpha ="^[a-zA-Z]{6,20}$";
                Pattern patternAlpha =Pattern.compile(allAlpha);
                Matcher matcherAlpha =patternAlpha.matcher(str);
                if (matcherAlpha.matches()){
                    message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_accountAllAlpha"));
                }

            }
        }
        return message;
    }
    /**
     * Only length and character set are checked: 6 to 20 ASCII letters or digits, and all-digit or
     * all-letter passwords are accepted.
     */
    public static String verifyPass(String str){
        String message = null;
        String contentSize ="^[0-9A-Za-z]{6,20}$";
        Pattern pattern =Pattern.compile(contentSize);
        Matcher matcherSize =pattern.matcher(str);
        if (!matcherSize.matches()){
            message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_rightDigitPass"));
        }
        return message;
    }
    public static String verifyPhone(String str){
        String message = null;
        // Exactly 11 ASCII digits, with no prefix or separators allowed.
        String contentSize ="^[0-9]{11}$";
        Pattern pattern =Pattern.compile(contentSize);
        Matcher matcherSize =pattern.matcher(str);
        if (!matcherSize.matches()){
            message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_rightPhone"));
        }
        return message;
    }
    public static String verifyHans(String str){
        String message = null;
        // matches() checks the whole string, so no end anchor is needed. The input must be 2 to 20
        // characters, each in the range U+4E00 to U+9FA5 or the middle dot.
        String contentSize ="^[\\u4e00-\\u9fa5·]{2,20}";
        Pattern pattern =Pattern.compile(contentSize);
        Matcher matcherSize =pattern.matcher(str);
        if (!matcherSize.matches()){
            message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_realName"));

        }

        return message;
    }

    /**
     * Only null and length are checked: any 15 or 18 characters pass, with no digit or checksum
     * test.
     */
    public static String verifyIdCard(String code) {
        String message=null;
        if (code == null){
            message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_idcard"));

        }else {
            int length = code.length();
            if(!(length == 18||length == 15)){
                // Logs the rejected length at verbose level.
                Log.v("yzh","长度"+length);
                message= CommonStatus.getInstance().universalContext.getResources().getString(MResource.getIdByName(CommonStatus.getInstance().universalContext, "string", "notice_idcard"));

            }
        }
        return message;
    }
}
