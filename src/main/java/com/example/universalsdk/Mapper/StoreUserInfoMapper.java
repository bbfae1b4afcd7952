/*
 * An immutable stored account: username, password and the time used for ordering.
 */
package com.example.universalsdk.Mapper;

/**
 * An account stored on this device for auto-login; sorts newest first.
 */
public class StoreUserInfoMapper implements Comparable<StoreUserInfoMapper> {
    private final String username;
    private final String password;
    private final long time;

    public StoreUserInfoMapper(String username, String password, long time) {
        this.username = username;
        this.password = password;
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int compareTo(StoreUserInfoMapper another) {
        // The arguments are swapped so that larger times sort first. For times 200 and 100,
        // compare(100, 200) is -1, so the newer record comes first.
        return Long.compare(another.time, time);
    }
}
