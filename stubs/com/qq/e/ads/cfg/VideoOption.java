// Stand-in for the GDT SDK's VideoOption: video play settings, which the placeholder ads (no video) take and ignore.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {

        /**
         * Setters ignore their argument and build() gives an empty option, unlike GDT, where these
         * settings reach the video player.
         */
        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
