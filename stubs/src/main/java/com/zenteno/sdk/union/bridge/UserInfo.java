// Stand-in: part of the union SDK that loads channel plug-ins (the host program), not in this repo.
package com.zenteno.sdk.union.bridge;

/**
 * The signed-in user that the plug-in hands to the host.
 */
public class UserInfo {

    private final String uid;
    private final String userName;
    private final String token;

    public UserInfo(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
