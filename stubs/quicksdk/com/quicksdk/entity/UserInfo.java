/*
 * Stand-in for QuickSDK's entity.UserInfo, part of the channel sign-in and billing SDK that no
 * registry serves. Only the members this project calls; see README.md.
 */
package com.quicksdk.entity;

public class UserInfo {
    private final String uid;
    private final String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
