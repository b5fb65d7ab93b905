/*
 * Plays a boost animation, then closes the screen. 150 ms after onCreate, animationRunnable starts
 * the rocket, cloud and launcher animations. Through VisibilityAnimationListener, each view is
 * shown when its animation starts and hidden when it ends. A second timer calls goToResultActivity
 * and finishes the activity 4000 ms after onCreate. Back and the home button cancel that timer
 * before finishing, so the closing runnable does not fire on a screen the user has already left.
 */
package com.example.cleanerandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationForBoostActivity extends AppCompatActivity {

  private Handler animationHandler = new Handler();
  /**
   * The views are looked up only when this runs, 150 ms after onCreate, by which time
   * setContentView has inflated them.
   */
  Runnable animationRunnable =
      new Runnable() {
        @Override
        public void run() {
          View rocket = findViewById(R.id.rocket);
          Animation rocketAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket);
          rocketAnimation.setAnimationListener(new VisibilityAnimationListener(rocket));
          rocket.startAnimation(rocketAnimation);

          View cloud = findViewById(R.id.cloud);
          Animation cloudAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cloud);
          cloudAnimation.setAnimationListener(new VisibilityAnimationListener(cloud));
          cloud.startAnimation(cloudAnimation);

          View launcher = findViewById(R.id.launcher);
          Animation launcherAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.launcher);
          launcherAnimation.setAnimationListener(new VisibilityAnimationListener(launcher));
          launcher.startAnimation(launcherAnimation);
        }
      };

  /**
   * Stays null until onCreate assigns it. onDestroy, onBackPressed and the home handler all
   * dereference it.
   */
  private Handler timerHandler = null;
  Runnable timerRunnable =
      new Runnable() {
        @Override
        public void run() {
          goToResultActivity();
          finish();
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.animation_for_boost);

    handleIntent(getIntent());

    animationHandler = new Handler();
    animationHandler.postDelayed(animationRunnable, 150);

    timerHandler = new Handler();
    timerHandler.postDelayed(timerRunnable, 4000);
  }

  private void goToResultActivity() {
  }

  private void handleIntent(Intent intent) {
    if (intent != null) {
      intent.getExtras();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the home button stops the timer here. Every item, home included, still goes on to the
    // superclass for its return value.
    if (item.getItemId() == android.R.id.home) {
      timerHandler.removeCallbacks(timerRunnable);
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Ties a view's visibility to one animation: VISIBLE when it starts and GONE when it ends, so
   * each element disappears once its animation finishes. A null view makes both callbacks do
   * nothing.
   */
  public class VisibilityAnimationListener implements Animation.AnimationListener {
    private View mVisibilityView;

    public VisibilityAnimationListener(View visibilityView) {
      this.mVisibilityView = visibilityView;
    }

    public void setVisibilityView(View visibilityView) {
      this.mVisibilityView = visibilityView;
    }

    public void onAnimationStart(Animation animation) {
      if (mVisibilityView != null) {
        mVisibilityView.setVisibility(View.VISIBLE);
      }
    }

    public void onAnimationEnd(Animation animation) {
      if (mVisibilityView != null) {
        mVisibilityView.setVisibility(View.GONE);
      }
    }

    public void onAnimationRepeat(Animation animation) {}
  }

  @Override
  protected void onDestroy() {
    // A rotation or the system can destroy the activity before the timers fire; neither may then
    // run on the dead instance.
    timerHandler.removeCallbacks(timerRunnable);
    animationHandler.removeCallbacks(animationRunnable);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Both callbacks are removed before finishing, so neither the 150 ms animation start nor the
    // 4000 ms close runs after the user has gone back.
    timerHandler.removeCallbacks(timerRunnable);
    animationHandler.removeCallbacks(animationRunnable);
    finish();
  }
}
