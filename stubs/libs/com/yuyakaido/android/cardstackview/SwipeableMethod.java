// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.yuyakaido.android.cardstackview;

/** How cards may be swiped: by code and by touch, or not at all. */
public enum SwipeableMethod {
    AutomaticAndManual,
    None
}
