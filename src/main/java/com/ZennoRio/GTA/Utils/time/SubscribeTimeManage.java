/*
 * Process-wide registry of once-per-second listeners that TimeManage walks on each tick.
 * Registering while the timer is stopped starts it; unregistering never stops it directly, since
 * TimeManage turns itself off on the first tick that finds the list empty.
 */
package com.ZennoRio.GTA.Utils.time;

import java.util.ArrayList;

public class SubscribeTimeManage {

    private static class SingletonHolder {
        public static final SubscribeTimeManage instance = new SubscribeTimeManage();
    }

    public static SubscribeTimeManage getInstance(){
        return SingletonHolder.instance;
    }

    // 订阅者列表
    private ArrayList<OnTimeListener> subscribeList = new ArrayList<>();
    /**
     * Returns the live list field itself, which TimeManage iterates directly on each tick.
     */
    public ArrayList<OnTimeListener> getSubscribeList() { return subscribeList; }


    // 订阅时间（中心）
    public void register(OnTimeListener subscribeOnTimeSecond) {
        // Duplicates are found through equals, so registering the same listener twice adds it only
        // once.
        if (!subscribeList.contains(subscribeOnTimeSecond)) {
            // 不包含该订阅者

            // 往订阅中心列表添加该订阅者
            subscribeList.add(subscribeOnTimeSecond);

            if (!TimeManage.getInstance().isRunning()) {
                // 如果 定时器未启动 那么启动
                TimeManage.getInstance().startTime();
            }
        }
    }

    // 退订时间（中心）
    public void unregister(OnTimeListener subscribeOnTimeSecond) {
        if (subscribeList.contains(subscribeOnTimeSecond)) {
            // 包含该订阅者

            // 从订阅中心列表删除该订阅者
            subscribeList.remove(subscribeOnTimeSecond);
        }
    }

    // 时间回调接口（在时间中心回调）
    public interface OnTimeListener {
        //回调
        void oneSecond();
    }
}
