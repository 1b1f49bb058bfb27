/*
 * Tracks which input device occupies each of four controller slots.
 */
package com.briteto.jyengine.input.handle;

/**
 * 手柄连接情况：四个槽位，deviceId <= 0 表示空槽
 */
public class GameHandleManage {
    /**
     * Always four slots; a slot is empty when its device id is 0 or less.
     */
    public GameHandle[] handles = {new GameHandle(), new GameHandle(), new GameHandle(), new GameHandle()};

    public static class GameHandle {
        /**
         * Starts at 0, so every slot begins empty.
         */
        private int devicedId = 0;

        public int getDevicedId() {
            return devicedId;
        }

        public void setDevicedId(int devicedId) {
            this.devicedId = devicedId;
        }
    }
}
