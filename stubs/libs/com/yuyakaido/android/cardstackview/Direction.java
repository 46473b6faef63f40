// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The side a card leaves the stack by. */
public enum Direction {
    Left,
    Right;

    public static final List<Direction> HORIZONTAL = Collections.unmodifiableList(Arrays.asList(Left, Right));
}
