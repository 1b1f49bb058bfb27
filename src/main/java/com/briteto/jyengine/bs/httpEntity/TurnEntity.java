/*
 * Holds one TURN server's URL and credentials as Gson reads them from the BS start-game answer.
 */
package com.briteto.jyengine.bs.httpEntity;

/**
 * 一个TURN服务器，BS启动游戏时下发
 */
public class TurnEntity {
    /**
     * Filled by Gson; the class has no setters.
     */
    private String turn_url;
    private String turn_user;
    private String turn_password;

    public String getTurn_url() {
        return turn_url;
    }

    public String getTurn_user() {
        return turn_user;
    }

    public String getTurn_password() {
        return turn_password;
    }
}
