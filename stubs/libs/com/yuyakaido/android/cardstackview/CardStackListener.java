// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.yuyakaido.android.cardstackview;

import android.view.View;

/** Events of a CardStackLayoutManager. When onCardSwiped runs, getTopPosition() has already moved on. */
public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
