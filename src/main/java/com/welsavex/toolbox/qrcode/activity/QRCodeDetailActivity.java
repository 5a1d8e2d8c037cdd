package com.welsavex.toolbox.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.welsavex.base.BackgroundSchedulers;
import com.welsavex.base.BaseQRCodeDetailActivity;
import com.welsavex.base.DelayCompletable;
import com.welsavex.base.ErrorLoggingObserver;
import com.welsavex.base.LifecycleEvent;
import com.welsavex.base.MainThreadSchedulers;
import com.welsavex.base.NullChecks;
import com.welsavex.base.ObserveOnCompletable;
import com.welsavex.base.PeekCompletable;
import com.welsavex.base.RxAction;
import com.welsavex.base.RxCompletable;
import com.welsavex.base.RxConsumer;
import com.welsavex.base.RxDisposable;
import com.welsavex.base.RxFunctions;
import com.welsavex.base.RxPlugins;
import com.welsavex.base.RxScheduler;
import com.welsavex.base.ToastHelper;
import com.welsavex.toolbox.qrcode.R;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import java.util.concurrent.TimeUnit;

public class QRCodeDetailActivity extends BaseQRCodeDetailActivity {
    /**
     * Deletes the shown record. On success it finishes with RESULT_OK and the record id under
     * "ID".
     */
    @Override
    public final void onDeleteSelected(MenuItem item) {
        // Delete in the background, toast on completion, then return the deleted id after a short delay.
        RxCompletable deletion = AppDatabase.getInstance().getQrCodeItemDao()
                .delete(data)
                .subscribeOn(BackgroundSchedulers.io());
        RxScheduler mainThread = MainThreadSchedulers.mainThread();
        NullChecks.requireNonNull(mainThread, "scheduler is null");
        // Moves to the main thread so the toast and the later callbacks run there.
        RxCompletable observed = RxPlugins.onAssembly(new ObserveOnCompletable(deletion, mainThread));
        RxAction onComplete = () -> showSuccessToast();
        RxConsumer onSubscribe = RxFunctions.emptyConsumer();
        RxConsumer onError = RxFunctions.emptyConsumer();
        // Every hook except onComplete is a no-op. onTerminate is passed as both the onTerminate
        // and onAfterTerminate actions.
        RxAction onTerminate = RxFunctions.EMPTY_ACTION;
        RxAction onDispose = RxFunctions.EMPTY_ACTION;
        NullChecks.requireNonNull(onSubscribe, "onSubscribe is null");
        NullChecks.requireNonNull(onError, "onError is null");
        NullChecks.requireNonNull(onComplete, "onComplete is null");
        NullChecks.requireNonNull(onTerminate, "onTerminate is null");
        NullChecks.requireNonNull(onTerminate, "onAfterTerminate is null");
        NullChecks.requireNonNull(onDispose, "onDispose is null");
        // The toast shows as soon as the delete completes, before the delay below.
        RxCompletable peeked = RxPlugins.onAssembly(new PeekCompletable(observed, onSubscribe, onError, onComplete, onTerminate, onTerminate, onDispose));
        TimeUnit unit = TimeUnit.MILLISECONDS;
        RxScheduler delayScheduler = MainThreadSchedulers.mainThread();
        NullChecks.requireNonNull(unit, "unit is null");
        NullChecks.requireNonNull(delayScheduler, "scheduler is null");
        // Completion is held for 300 ms before the activity finishes, and errors are not delayed.
        // If the activity is destroyed first, no result is set.
        RxPlugins.onAssembly(new DelayCompletable(peeked, 300L, unit, delayScheduler, false))
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ErrorLoggingObserver() {
                    @Override
                    public void onSubscribe(RxDisposable disposable) {
                        super.onSubscribe(disposable);
                        // Disabled while deleting so the item cannot start a second delete, and
                        // enabled again only on error.
                        item.setEnabled(false);
                    }

                    @Override
                    public void onComplete() {
                        Intent result = new Intent();
                        // The id is read from data after deletion, and the caller receives it
                        // under "ID".
                        result.putExtra("ID", QRCodeDetailActivity.this.data.id);
                        QRCodeDetailActivity.this.setResult(Activity.RESULT_OK, result);
                        QRCodeDetailActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        item.setEnabled(true);
                    }
                });
    }

    private static void showSuccessToast() {
        ToastHelper.showShort(R.string.es);
    }
}
