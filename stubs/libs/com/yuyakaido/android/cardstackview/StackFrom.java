// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.yuyakaido.android.cardstackview;

/** Where the cards behind the top one peek out: above it (Top) or not at all (None). */
public enum StackFrom {
    None,
    Top
}
