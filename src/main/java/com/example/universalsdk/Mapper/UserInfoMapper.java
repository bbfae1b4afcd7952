/*
 * Gson fills these fields by their JSON names; fields missing from a reply stay null. For example,
 * token is set only by replies that carry it. checkRemoteLogin treats a null or empty phone as no
 * phone. setId is the only setter.
 */
package com.example.universalsdk.Mapper;

/**
 * A user's record as the platform returns it; login replies also carry the token.
 */
public class UserInfoMapper extends BaseMapper {
    private String id;
    private String account;
    private String phone;
    private String age_status;
    private String real_name;
    private String idcard;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public String getAge_status() {
        return age_status;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getToken() {
        return token;
    }
}
