/*
 * Detail screen for one saved QR record that adds delete handling. When the delete finishes, it
 * puts the record's id under "ID", returns RESULT_OK and finishes. The menu item stays disabled
 * while the delete runs and is enabled again only on error. The chain is disposed when the
 * activity is destroyed.
 */
package com.welsavex.toolbox.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import io.reactivex.schedulers.Schedulers;
import com.welsavex.base.BaseQRCodeDetailActivity;
import com.welsavex.base.ErrorLoggingObserver;
import com.welsavex.base.LifecycleEvent;
import com.welsavex.base.MainThreadSchedulers;
import io.reactivex.disposables.Disposable;
import com.welsavex.base.ToastHelper;
import com.welsavex.toolbox.qrcode.R;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import java.util.concurrent.TimeUnit;

public class QRCodeDetailActivity extends BaseQRCodeDetailActivity {
    @Override
    public final void onDeleteSelected(MenuItem item) {
        // Delete in the background, toast on completion, then return the deleted id after a short delay.
        AppDatabase.getInstance().getQrCodeItemDao()
                .delete(data)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .doOnComplete(QRCodeDetailActivity::showSuccessToast)
                .delay(300L, TimeUnit.MILLISECONDS, MainThreadSchedulers.mainThread())
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ErrorLoggingObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Disabling at subscribe time stops repeated taps from starting a second
                        // delete of the same record.
                        item.setEnabled(false);
                    }

                    @Override
                    public void onComplete() {
                        Intent result = new Intent();
                        // The id tells the caller which record was removed.
                        result.putExtra("ID", QRCodeDetailActivity.this.data.id);
                        QRCodeDetailActivity.this.setResult(Activity.RESULT_OK, result);
                        QRCodeDetailActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Enabled again so the user can retry after a failed delete.
                        item.setEnabled(true);
                    }
                });
    }

    /**
     * Static helper, so it can be used as a method reference in doOnComplete.
     */
    private static void showSuccessToast() {
        ToastHelper.showShort(R.string.qr_deleted);
    }
}
