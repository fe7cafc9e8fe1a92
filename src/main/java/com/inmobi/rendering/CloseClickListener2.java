/*
 * Click handler that runs InMobiAdActivity.access$3300 on the held activity and then has that
 * activity's adContainer process a close request.
 */
package com.inmobi.rendering;

import android.view.View;
import com.inmobi.commons.core.logging.Logger;

final class CloseClickListener2 implements View.OnClickListener {
    final InMobiAdActivity activity;

    CloseClickListener2(InMobiAdActivity inMobiAdActivity) {
        this.activity = inMobiAdActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InMobiAdActivity.access$3300(this.activity);
        // The try covers only processCloseRequest, so an exception thrown by access$3300 above is
        // not caught here.
        try {
            this.activity.adContainer.processCloseRequest();
        } catch (Exception e) {
            String tag = InMobiAdActivity.TAG;
            new StringBuilder("Encountered unexpected error in processing close request: ").append(e.getMessage());
            Logger.log(Logger.LogLevel.DEBUG, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
