// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.yuyakaido.android.cardstackview;

/** Swipe animation lengths, in milliseconds. */
public enum Duration {
    Slow(500);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
