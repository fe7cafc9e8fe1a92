/*
 * Decodes a raw GIF resource into a Movie and redraws every 100 ms, picking the frame from the
 * time elapsed since the first draw and stretching it to the view's size.
 */
package com.torvetra.custome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource (setMovieResource) in a loop.
 */
public class GifView extends View {
    private Movie movie;
    private long movieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zero makes the next draw take its current time as the start, so a new movie begins at
        // its first frame.
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null)
            return;
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0)
            movieStart = now;
        // A zero duration would make the modulo below divide by zero, so 1000 ms is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Example: duration 800 ms and 1900 ms elapsed draws the frame at 300 ms.
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        if (movie.width() > 0 && movie.height() > 0)
            canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateDelayed(100);
    }
}
