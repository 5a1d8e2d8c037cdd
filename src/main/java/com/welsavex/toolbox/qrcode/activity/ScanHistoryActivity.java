/*
 * History list. It loads every stored QR record on the io scheduler, turns them into
 * ScanHistoryItem rows, and shows them on the main thread. A loading view is visible while the
 * query runs. The result then gives either an empty state, appended rows, or, on failure, a long
 * toast. Tapping a row opens QRCodeDetailActivity for a result.
 */
package com.welsavex.toolbox.qrcode.activity;

import android.content.Intent;
import android.view.View;

import com.welsavex.base.AbstractSingleObserver;
import io.reactivex.schedulers.Schedulers;
import com.welsavex.base.BaseScanHistoryActivity;
import com.welsavex.base.LifecycleEvent;
import com.welsavex.base.MainThreadSchedulers;
import io.reactivex.disposables.Disposable;
import com.welsavex.base.ScanHistoryItem;
import com.welsavex.base.ToastHelper;
import com.welsavex.toolbox.qrcode.R;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import java.util.List;

public class ScanHistoryActivity extends BaseScanHistoryActivity {
    @Override
    public final void loadHistory() {
        AppDatabase.getInstance().getQrCodeItemDao().getAll()
                .map(ScanHistoryItem::fromRecords)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new AbstractSingleObserver<List<ScanHistoryItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Shown at subscribe time, before the query starts on the io thread.
                        ScanHistoryActivity.this.loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(List<ScanHistoryItem> items) {
                        ScanHistoryActivity.this.loadingView.setVisibility(View.GONE);
                        if (items.isEmpty()) {
                            ScanHistoryActivity.this.showEmpty();
                        } else {
                            // Appends without clearing first, so calling loadHistory again on a
                            // filled list would duplicate rows.
                            ScanHistoryActivity.this.items.addAll(items);
                            ScanHistoryActivity.this.adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ScanHistoryActivity.this.loadingView.setVisibility(View.GONE);
                        ToastHelper.showLong(R.string.qr_history_load_failed);
                    }
                });
    }

    @Override
    public final void onItemClick(ScanHistoryItem item) {
        Intent i = new Intent(this, QRCodeDetailActivity.class);
        // The record travels as an intent extra, so its type must be one that an Intent can carry.
        i.putExtra("DATA", item.record);
        // Request code 1 marks results from the detail screen, which returns the deleted id after
        // a delete.
        startActivityForResult(i, 1);
    }
}
