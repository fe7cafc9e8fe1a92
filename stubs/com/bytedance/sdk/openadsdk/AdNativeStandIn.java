// Stand-in for the CSJ SDK's ad loader behind TTAdNative: answers every load on the main thread with placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each load fails through onError when the slot's code id is empty; otherwise it hands over one placeholder ad
 * (feed: the slot's ad count). The ads with a view show the placeholder; the others show it in a popup.
 */
class AdNativeStandIn implements TTAdNative {

    private static final int NO_CODE_ID = -1;
    /** The interaction type passed with clicks and shows: the placeholder opens nothing. */
    private static final int NO_INTERACTION = 0;
    /** The feed ads' form: a large image, not a video (5). */
    private static final int LARGE_IMAGE = 3;

    private final Context context;

    AdNativeStandIn(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        // timeoutMs is ignored in this stub, so every load ends in onSplashAdLoad or onError,
        // unlike the CSJ SDK, which reports a timeout when a splash takes longer than that.
        load(slot, listener::onError, () -> listener.onSplashAdLoad(new Splash()));
    }

    @Override
    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        load(slot, listener::onError, () -> listener.onBannerAdLoad(new Banner()));
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new FullScreenVideo());
            listener.onFullScreenVideoCached();
        });
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        load(slot, listener::onError, () -> {
            List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new Feed(slot.codeId, i + 1));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    @Override
    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        load(slot, listener::onError, () -> listener.onInteractionAdLoad(new Interaction()));
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new RewardVideo(slot.userId));
            listener.onRewardVideoCached();
        });
    }

    /** The onError of every load listener. */
    private interface OnError {
        void onError(int code, String message);
    }

    /** On the main thread: onError when the slot's code id is empty, else loaded. */
    private static void load(final AdSlot slot, final OnError onError, final Runnable loaded) {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                onError.onError(NO_CODE_ID, "CSJ: empty code id");
                return;
            }
            loaded.run();
        });
    }

    /** The CSJ placeholder (orange); a click on it runs click. */
    private static View view(Context context, View.OnClickListener click) {
        return Placeholder.view(context, "CSJ", 0xFFD65400, click);
    }

    /**
     * Plays the placeholder "video" in a popup: shown runs now; on the main thread ended runs and the popup closes,
     * which runs closed.
     */
    private static void play(Activity activity, View.OnClickListener click, Runnable shown, final Runnable ended,
                             final Runnable closed) {
        final Dialog popup = Placeholder.popup(activity, view(activity, click), 400, d -> closed.run());
        shown.run();
        Placeholder.post(() -> {
            ended.run();
            popup.dismiss();
        });
    }

    /** The splash view; setting the listener reports it shown (the caller has just added the view), its time over after 5 s. */
    private class Splash implements TTSplashAd {

        private TTSplashAd.AdInteractionListener listener;
        private final View view = view(context, v -> {
            if (listener != null) {
                listener.onAdClicked(v, NO_INTERACTION);
            }
        });

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(final TTSplashAd.AdInteractionListener listener) {
            this.listener = listener;
            Placeholder.post(() -> listener.onAdShow(view, NO_INTERACTION));
            Placeholder.post(listener::onAdTimeOver, 5000);
        }
    }

    /** The banner view; setting the listener reports it shown. One placeholder: nothing slides, no dislike icon. */
    private class Banner implements TTBannerAd {

        private TTBannerAd.AdInteractionListener listener;
        private final View view = view(context, v -> {
            if (listener != null) {
                listener.onAdClicked(v, NO_INTERACTION);
            }
        });

        @Override
        public View getBannerView() {
            return view;
        }

        @Override
        public void setSlideIntervalTime(int intervalMs) {
        }

        @Override
        public void setBannerInteractionListener(final TTBannerAd.AdInteractionListener listener) {
            this.listener = listener;
            Placeholder.post(() -> listener.onAdShow(view, NO_INTERACTION));
        }

        @Override
        public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        }
    }

    private static class FullScreenVideo implements TTFullScreenVideoAd {

        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        /** Plays: onAdShow, then onVideoComplete and onAdClose; a click calls onAdVideoBarClick. Needs the listener. */
        @Override
        public void showFullScreenVideoAd(Activity activity) {
            final FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                play(activity, v -> l.onAdVideoBarClick(), l::onAdShow, l::onVideoComplete, l::onAdClose);
            }
        }
    }

    private static class RewardVideo implements TTRewardVideoAd {

        /** The reward is verified for a user: without a user id the verification fails. */
        private final String userId;
        private RewardAdInteractionListener listener;

        RewardVideo(String userId) {
            this.userId = userId;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /** Plays: onAdShow, then onVideoComplete, onRewardVerify (verified with a user id) and onAdClose; a click calls onAdVideoBarClick. */
        @Override
        public void showRewardVideoAd(Activity activity) {
            final RewardAdInteractionListener l = listener;
            if (l != null) {
                play(activity, v -> l.onAdVideoBarClick(), l::onAdShow, () -> {
                    l.onVideoComplete();
                    l.onRewardVerify(!TextUtils.isEmpty(userId), 1, "CSJ reward");
                }, l::onAdClose);
            }
        }
    }

    /** An interstitial: shown in a popup (onAdShow); a click calls onAdClicked, closing it onAdDismiss. */
    private static class Interaction implements TTInteractionAd {

        private AdInteractionListener listener;

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInteractionAd(Activity activity) {
            final AdInteractionListener l = listener;
            if (l != null) {
                Placeholder.popup(activity, view(activity, v -> l.onAdClicked()), 400, d -> l.onAdDismiss());
                l.onAdShow();
            }
        }
    }

    /** One feed ad: a title and text, one image slot without a URL, and the placeholder as its view. */
    private class Feed implements TTFeedAd {

        private final String codeId;
        private final int number;
        private TTNativeAd.AdInteractionListener listener;
        private final View view = view(context, v -> {
            if (listener != null) {
                listener.onAdClicked(v, Feed.this);
            }
        });

        Feed(String codeId, int number) {
            this.codeId = codeId;
            this.number = number;
        }

        @Override
        public int getImageMode() {
            return LARGE_IMAGE;
        }

        /** Not a video: the listener is never called. */
        @Override
        public void setVideoAdListener(VideoAdListener listener) {
        }

        @Override
        public String getTitle() {
            return "CSJ";
        }

        @Override
        public String getDescription() {
            return "CSJ ad " + number + " for " + codeId;
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(null);
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.singletonList(new TTImage(null));
        }

        /** A click on clickView calls onAdClicked; on the main thread onAdShow follows. */
        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView,
                                               final TTNativeAd.AdInteractionListener listener) {
            this.listener = listener;
            clickView.setOnClickListener(v -> listener.onAdClicked(v, Feed.this));
            Placeholder.post(() -> listener.onAdShow(Feed.this));
        }

        /** The placeholder; a click on it reaches the registered listener. */
        @Override
        public View getAdView() {
            return view;
        }
    }
}
