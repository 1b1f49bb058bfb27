/*
 * Holds the shared string constants "main" and "game".
 */
package com.ZennoRio.GTA.Utils;

public class EventBusParams {

    public static final String MAIN = "main";
    public static final String GAME = "game";
}
