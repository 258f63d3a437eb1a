// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video): no decoder, so playing, pausing, resuming and releasing do nothing; it holds the player's control views.
// getProgressView() (the seek bar) and the looping/fullHideStatusBar properties follow the app's use of its player.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final ImageView startButton, backButton, fullscreenButton;
    private final SeekBar progressView;
    private final ProgressBar bottomProgressBar;
    private boolean mLooping, mFullHideStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The controls are plain views with no icons and no click handling; the library inflates
        // its own layout with icons, and its start button plays or pauses.
        backButton = add(new ImageView(context), Gravity.TOP | Gravity.START);
        startButton = add(new ImageView(context), Gravity.CENTER);
        fullscreenButton = add(new ImageView(context), Gravity.BOTTOM | Gravity.END);
        progressView = add(new SeekBar(context), Gravity.BOTTOM);
        bottomProgressBar = add(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), Gravity.BOTTOM);
        bottomProgressBar.setVisibility(View.GONE);
    }

    private <V extends View> V add(V view, int gravity) {
        addView(view, new LayoutParams(gravity == Gravity.BOTTOM ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return url != null && !url.isEmpty();
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
    }

    public void startPlayLogic() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void release() {
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        bottomProgressBar.setProgressDrawable(drawable);
    }

    public View getStartButton() {
        return startButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public SeekBar getProgressView() {
        return progressView;
    }

    public boolean getLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean getFullHideStatusBar() {
        return mFullHideStatusBar;
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
        mFullHideStatusBar = fullHideStatusBar;
    }
}
