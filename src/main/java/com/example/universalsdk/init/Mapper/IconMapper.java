/*
 * Read-only holder adding six strings to BaseMapper; there are no setters, so every value arrives
 * only when the reply is parsed into the object.
 */
package com.example.universalsdk.init.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

/**
 * The "logo" reply: the logo and floating-button images, the login and register modes, and the
 * agreement pages.
 */
public class IconMapper extends BaseMapper {
    private String data;
    private String icon;
    private String login_status;
    /**
     * Kept as text, so callers compare strings; the register tests hide phone registration with
     * the value "2".
     */
    private String register_status;
    private String pact_url;
    private String privacy_url;

    public String getData() {
        return data;
    }

    public String getIcon() {
        return icon;
    }

    public String getLogin_status() {
        return login_status;
    }

    public String getRegister_status() {
        return register_status;
    }

    public String getPact_url() {
        return pact_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }
}
