/*
 * Callbacks for splash outcomes: shown, clicked, dismissed, failed with a message, and countdown
 * ticks.
 */
package com.talnobex.allmodules.pot.splash;

public abstract class WmAdListener {

    public abstract void onWmAdPresent();

    public abstract void onWmAdClick();

    public abstract void onWmAdDismissed();

    public abstract void onWmAdfailed(String message);

    public abstract void onWmAdTick(long millisUntilFinished);

}
