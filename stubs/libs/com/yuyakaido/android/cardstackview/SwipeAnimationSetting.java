// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.yuyakaido.android.cardstackview;

/** Direction and length of the next programmatic swipe (CardStackView.swipe()). */
public class SwipeAnimationSetting {
    final Direction direction;
    final int duration;

    private SwipeAnimationSetting(Direction direction, int duration) {
        this.direction = direction;
        this.duration = duration;
    }

    public static class Builder {
        private Direction direction = Direction.Right;
        private int duration = 200;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(direction, duration);
        }
    }
}
