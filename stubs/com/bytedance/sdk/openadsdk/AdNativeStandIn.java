// Stand-in for the CSJ SDK's ad loader behind TTAdNative: answers every load on the main thread with placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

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
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                String error = Placeholder.check(slot.codeId);
                if (error != null) {
                    listener.onError(NO_CODE_ID, error);
                    return;
                }
                listener.onSplashAdLoad(new Splash());
            }
        });
    }

    @Override
    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                String error = Placeholder.check(slot.codeId);
                if (error != null) {
                    listener.onError(NO_CODE_ID, error);
                    return;
                }
                listener.onBannerAdLoad(new Banner());
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                String error = Placeholder.check(slot.codeId);
                if (error != null) {
                    listener.onError(NO_CODE_ID, error);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new FullScreenVideo());
                listener.onFullScreenVideoCached();
            }
        });
    }

    @Override
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                String error = Placeholder.check(slot.codeId);
                if (error != null) {
                    listener.onError(NO_CODE_ID, error);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new Feed(slot.codeId, i + 1));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    @Override
    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                String error = Placeholder.check(slot.codeId);
                if (error != null) {
                    listener.onError(NO_CODE_ID, error);
                    return;
                }
                listener.onInteractionAdLoad(new Interaction());
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                String error = Placeholder.check(slot.codeId);
                if (error != null) {
                    listener.onError(NO_CODE_ID, error);
                    return;
                }
                listener.onRewardVideoAdLoad(new RewardVideo());
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * Plays the placeholder "video" in a popup: shown runs now; on the main thread ended runs and the popup closes,
     * which runs closed.
     */
    private static void play(Activity activity, View.OnClickListener click, Runnable shown, final Runnable ended,
                             final Runnable closed) {
        final Dialog popup = Placeholder.popup(activity, Placeholder.view(activity, click),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closed.run();
                    }
                });
        shown.run();
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                ended.run();
                popup.dismiss();
            }
        });
    }

    /** The splash view; setting the listener reports it shown (the caller has just added the view). */
    private class Splash implements TTSplashAd {

        private TTSplashAd.AdInteractionListener listener;
        private final View view = Placeholder.view(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, NO_INTERACTION);
                }
            }
        });

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(final TTSplashAd.AdInteractionListener listener) {
            this.listener = listener;
            Placeholder.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, NO_INTERACTION);
                }
            });
        }
    }

    /** The banner view; setting the listener reports it shown. One placeholder: nothing slides, no dislike icon. */
    private class Banner implements TTBannerAd {

        private TTBannerAd.AdInteractionListener listener;
        private final View view = Placeholder.view(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, NO_INTERACTION);
                }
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
            Placeholder.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, NO_INTERACTION);
                }
            });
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
            if (l == null) {
                return;
            }
            play(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onAdVideoBarClick();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    l.onAdShow();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    l.onVideoComplete();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    l.onAdClose();
                }
            });
        }
    }

    private static class RewardVideo implements TTRewardVideoAd {

        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /** Plays: onAdShow, then onVideoComplete, onRewardVerify and onAdClose; a click calls onAdVideoBarClick. */
        @Override
        public void showRewardVideoAd(Activity activity) {
            final RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            play(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onAdVideoBarClick();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    l.onAdShow();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    l.onVideoComplete();
                    l.onRewardVerify(true, 1, "CSJ reward");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    l.onAdClose();
                }
            });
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
            if (l == null) {
                return;
            }
            View view = Placeholder.view(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onAdClicked();
                }
            });
            Placeholder.popup(activity, view, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    l.onAdDismiss();
                }
            });
            l.onAdShow();
        }
    }

    /** One feed ad: a title and text, one image slot without a URL, and the placeholder as its view. */
    private class Feed implements TTFeedAd {

        private final String codeId;
        private final int number;
        private TTNativeAd.AdInteractionListener listener;
        private final View view = Placeholder.view(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, Feed.this);
                }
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
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, Feed.this);
                }
            });
            Placeholder.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(Feed.this);
                }
            });
        }

        /** The placeholder; a click on it reaches the registered listener. */
        @Override
        public View getAdView() {
            return view;
        }
    }
}
