/*
 * Base activity that closes itself when it gets a local "finishActivity" broadcast, and keeps the
 * screen in immersive full-screen mode. The receiver is registered in onResume with every action
 * from getFinishActions and unregistered in onPause, so it listens only while the activity is in
 * the foreground.
 */
package app.camera2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFinishActivity extends AppCompatActivity {
    public StringResolver stringResolver;
    /**
     * Ignores intents without an action and passes all others to handleIntent, which subclasses
     * may override.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            BaseFinishActivity.this.handleIntent(intent);
        }
    };

    /**
     * Returns a new set on each call; subclasses can override it to register more actions, but the
     * base handleIntent acts only on "finishActivity".
     */
    public Set<String> getFinishActions() {
        return new HashSet<String>() {
            {
                this.add("finishActivity");
            }
        };
    }

    /**
     * Called from onResume and whenever the window regains focus, because the window can lose
     * these flags while it is not focused.
     */
    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null || action.isEmpty()) {
            return;
        }
        if (action.equals("finishActivity")) {
            // Unregisters before finishing; the onPause that follows then fails to unregister a
            // second time, and its catch absorbs that error.
            unregisterReceiver(this.finishReceiver);
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stringResolver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered, for example after
        // handleIntent has already removed it.
        try {
            this.unregisterReceiver(this.finishReceiver);
        } catch (Exception ignored) { }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.hideSystemUi();
        IntentFilter finishFilter = new IntentFilter();

        for (String action : getFinishActions()) {
            finishFilter.addAction(action);
        }
        // From API 33 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.finishReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.finishReceiver, finishFilter);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
