/*
 * A one-method string supplier; SmsLoginView uses it to read the phone field when needed.
 */
package com.example.universalsdk.InterFace;

/**
 * Supplies a value when it is needed rather than when the supplier is set.
 */
public interface ReplyString {
    String getString();
}
