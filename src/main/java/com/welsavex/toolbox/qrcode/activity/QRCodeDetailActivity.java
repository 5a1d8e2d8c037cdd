package com.welsavex.toolbox.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import io.reactivex.schedulers.Schedulers;
import com.welsavex.base.BaseQRCodeDetailActivity;
import io.reactivex.internal.operators.completable.CompletableDelay;
import com.welsavex.base.ErrorLoggingObserver;
import com.welsavex.base.LifecycleEvent;
import com.welsavex.base.MainThreadSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.completable.CompletableObserveOn;
import io.reactivex.internal.operators.completable.CompletablePeek;
import io.reactivex.functions.Action;
import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;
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
        Completable deletion = AppDatabase.getInstance().getQrCodeItemDao()
                .delete(data)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = MainThreadSchedulers.mainThread();
        ObjectHelper.requireNonNull(mainThread, "scheduler is null");
        // Moves to the main thread so the toast and the later callbacks run there.
        Completable observed = RxJavaPlugins.onAssembly(new CompletableObserveOn(deletion, mainThread));
        Action onComplete = () -> showSuccessToast();
        Consumer onSubscribe = Functions.emptyConsumer();
        Consumer onError = Functions.emptyConsumer();
        // Every hook except onComplete is a no-op. onTerminate is passed as both the onTerminate
        // and onAfterTerminate actions.
        Action onTerminate = Functions.EMPTY_ACTION;
        Action onDispose = Functions.EMPTY_ACTION;
        ObjectHelper.requireNonNull(onSubscribe, "onSubscribe is null");
        ObjectHelper.requireNonNull(onError, "onError is null");
        ObjectHelper.requireNonNull(onComplete, "onComplete is null");
        ObjectHelper.requireNonNull(onTerminate, "onTerminate is null");
        ObjectHelper.requireNonNull(onTerminate, "onAfterTerminate is null");
        ObjectHelper.requireNonNull(onDispose, "onDispose is null");
        // The toast shows as soon as the delete completes, before the delay below.
        Completable peeked = RxJavaPlugins.onAssembly(new CompletablePeek(observed, onSubscribe, onError, onComplete, onTerminate, onTerminate, onDispose));
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler delayScheduler = MainThreadSchedulers.mainThread();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(delayScheduler, "scheduler is null");
        // Completion is held for 300 ms before the activity finishes, and errors are not delayed.
        // If the activity is destroyed first, no result is set.
        RxJavaPlugins.onAssembly(new CompletableDelay(peeked, 300L, unit, delayScheduler, false))
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ErrorLoggingObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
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
