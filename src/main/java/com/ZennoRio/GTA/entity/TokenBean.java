/*
 * Holds one token string, reachable through the public field or the getToken and setToken
 * accessors.
 */
package com.ZennoRio.GTA.entity;

public class TokenBean {
    public String getToken() {
        return JyToken;
    }

    public void setToken(String jyToken) {
        this.JyToken = jyToken;
    }

    public String JyToken;
}
