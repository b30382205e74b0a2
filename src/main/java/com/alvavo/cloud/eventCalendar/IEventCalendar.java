package com.alvavo.cloud.eventCalendar;

/**
 * 讓 Adapter 可以通知上一層載入更多資料
 * */
public interface IEventCalendar {
    /**
     * Called by the adapter. The implementer decides how the next page is fetched.
     */
    void load_more();
}
