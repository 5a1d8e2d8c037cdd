/*
 * Main screen on top of QRCodeMainActivity. It paints a solid window background, removes the
 * toolbar navigation icon, and routes the about menu item and the history action to this app's
 * activities. It may also show a rate-us dialog. A static three-state flag, shared by every
 * instance in the process, lets the first creation only arm the check. The next creation runs the
 * check once after a delay.
 */
package com.welsavex.toolbox.qrcode.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.welsavex.base.AbstractObserver;
import io.reactivex.schedulers.Schedulers;
import com.welsavex.base.ContextHelper;
import com.welsavex.base.FragmentManagerWrapper;
import com.welsavex.base.LifecycleEvent;
import com.welsavex.base.MainThreadSchedulers;
import com.welsavex.base.QRCodeMainActivity;
import com.welsavex.base.RateUsDialogFragment;
import com.welsavex.base.RatingPrompt;
import io.reactivex.Observable;
import com.welsavex.toolbox.qrcode.R;

import java.util.concurrent.TimeUnit;

public class MainActivity extends QRCodeMainActivity {
    /**
     * null means never created, true means armed, and false means already checked. Because the
     * field is static, it resets only when the process restarts.
     */
    private static Boolean rateUsPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextHelper.getColor(this, R.color.qr_main_background));
        background.setShape(GradientDrawable.RECTANGLE);
        getWindow().setBackgroundDrawable(background);

        // The first creation only arms the check; the next one checks once whether to ask for a rating.
        if (rateUsPending == null) {
            rateUsPending = true;
            return;
        }
        if (rateUsPending) {
            // After 200 ms the prompt check runs. Only a true result reaches the observer, and
            // pausing the activity before then drops the result.
            Observable.timer(200L, TimeUnit.MILLISECONDS, MainThreadSchedulers.mainThread())
                    .map(MainActivity::checkRateUsNeeded)
                    .filter(Boolean::booleanValue)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadSchedulers.mainThread())
                    .compose(bindUntilEvent(LifecycleEvent.PAUSE))
                    .subscribe(new AbstractObserver<Boolean>() {
                        @Override
                        public final void onNext(Boolean shouldPrompt) {
                            FragmentManagerWrapper fm = MainActivity.this.getSupportFragmentManager();
                            // Skips showing a second dialog if one with this tag is already
                            // attached.
                            if (fm.findFragmentByTag("RateUsDialogFragment") != null) return;
                            RateUsDialogFragment.newInstance().show(fm, "RateUsDialogFragment");
                        }
                    });
            // Cleared right away, before the timer fires, so a check cancelled by a pause is not
            // retried in this process.
            rateUsPending = false;
        }
    }

    /**
     * The timer tick is ignored; the method only adapts RatingPrompt.shouldPrompt to map.
     */
    private static Boolean checkRateUsNeeded(Long tick) {
        return RatingPrompt.shouldPrompt();
    }

    @Override
    public final void initToolbar() {
        super.initToolbar();
        // Clears the navigation icon after the base setup, so the main toolbar shows none.
        toolbar.setNavigationIcon(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void openHistory() {
        // History opens this app's ScanHistoryActivity, which reads records from AppDatabase.
        startActivity(new Intent(this, ScanHistoryActivity.class));
    }
}
