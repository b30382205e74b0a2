/*
 * Contract for starting playback of a URL and for stopping it.
 */
package com.alvavo.cloud.Tbs;

public interface PlayHandleable {
    void play(String url);

    void stopPlay();
}
