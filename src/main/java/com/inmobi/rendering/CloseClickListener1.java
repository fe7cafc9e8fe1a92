/*
 * Click handler for an InMobiAdActivity that calls InMobiAdActivity.access$3300 on it, then asks
 * its adContainer to process a close request.
 */
package com.inmobi.rendering;

import android.view.View;
import com.inmobi.commons.core.logging.Logger;

final class CloseClickListener1 implements View.OnClickListener {
    final InMobiAdActivity activity;

    CloseClickListener1(InMobiAdActivity inMobiAdActivity) {
        this.activity = inMobiAdActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InMobiAdActivity.access$3300(this.activity);
        // Any exception from the close request is caught and logged at debug level with a fixed
        // message, so it never leaves onClick.
        try {
            this.activity.adContainer.processCloseRequest();
        } catch (Exception e) {
            String tag = InMobiAdActivity.TAG;
            new StringBuilder("Encountered unexpected error in processing close request: ").append(e.getMessage());
            Logger.log(Logger.LogLevel.DEBUG, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
