package com.alvavo.cloud.Zoo;

/**
 * 網路狀態改變時，由 ConnectionChangeReceiverZoo 通知畫面。
 */
public interface NetWorkCheckActivityFacade {
    /**
     * @param isConnect 目前是否有網路連線
     */
    void setDownLoadMark(boolean isConnect);
}
