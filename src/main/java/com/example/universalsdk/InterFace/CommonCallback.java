/*
 * A two-string result callback; SubmitInfoController passes the server message first and an empty
 * string second.
 */
package com.example.universalsdk.InterFace;

public interface CommonCallback {
    void callback(String code, String msg);
}
