/*
 * Main screen for the QR features. It shows a ViewPager2 of QR pages with linked tabs, plus a
 * toolbar menu that opens scanning, history, image picking, feedback and the store page. A picked
 * image comes back through onActivityResult. There its Uri is decoded off the main thread by
 * decodeQRCode, and the text is shown in QRCodeResultActivity under the "DATA" extra. The decode
 * subscription is bound until the activity's destroy event. Subclasses provide only the history
 * screen.
 */
package com.welsavex.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welsavex.base.exception.FriendlyException;
import com.welsavex.qrcode.activity.QRCodeResultActivity;
import com.welsavex.qrcode.activity.ScanQRCodeActivity;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public abstract class QRCodeMainActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.qr_code_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new QrPagerAdapter(this));

        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Attach the tabs to the pager.
        new TabMediator(tabLayout, viewPager, QRCodeMainActivity::configureTab).attach();
    }

    /**
     * Maps a page index to a title: 0 is the generator, 1 is Wi-Fi, and every other index gets the
     * scanner title. A pager with a fourth page would therefore label it as the scanner too.
     */
    private static void configureTab(@NonNull TabLayout.Tab tab, int position) {
        int res;
        if (position == 0) {
            res = R.string.qr_code_generator;
        } else if (position == 1) {
            res = R.string.qr_wifi_qr_code;
        } else {
            res = R.string.qr_code_scanner;
        }
        // The title is read from resources reached through tab.parent, so it must be set before
        // this runs.
        if (tab.parent == null) {
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        }
        tab.setText(tab.parent.getResources().getText(res));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.scan_qr_code) {
            // The scanner opens only after the camera permission is granted; if the permission is
            // denied, nothing happens here.
            Permissions.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(l -> openScanner())
                    .start();
            return true;
        }
        if (item.getItemId() == R.id.history) {
            openHistory();
            return true;
        }
        if (id == R.id.pick_file) {
            ImagePicker.open(this);
            return true;
        }
        if (id == R.id.feedback) {
            FeedbackDialog.show(getSupportFragmentManager());
            return true;
        }
        // Rating and checking for updates both open the same store listing.
        if (id == R.id.rate_us) {
            IntentUtils.openMarket(this, "com.welsavex.toolbox.qrcode");
            return true;
        }
        if (id == R.id.check_for_updates) {
            IntentUtils.openMarket(this, "com.welsavex.toolbox.qrcode");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = null;
        // Only a successful ImagePicker result with a data Intent yields a Uri. Any other result,
        // including a cancel, leaves imageUri null, and nothing is decoded.
        if (requestCode == ImagePicker.REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && data != null) {
            imageUri = data.getData();
        }
        if (imageUri != null) {
            // imageUri is reassigned above, so the lambda needs this effectively final copy.
            final Uri uri = imageUri;
            // Loading and decoding run on the io scheduler, and the result returns on the main
            // thread, where the next activity can be started.
            Single.fromCallable(() -> decodeQRCode(uri))
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadSchedulers.mainThread())
                    .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                    .subscribe(new AbstractSingleObserver<String>() {
                        @Override
                        public final void onSuccess(String content) {
                            final Intent intent = new Intent(QRCodeMainActivity.this,
                                    QRCodeResultActivity.class);
                            intent.putExtra("DATA", content);
                            startActivity(intent);
                        }

                        @Override
                        public final void onError(Throwable e) {
                            // The base call logs the error before the short toast is shown.
                            super.onError(e);
                            ToastHelper.showShort("Error");
                        }
                    });
        }
    }

    /**
     * Runs on the io thread. A Uri that cannot be loaded becomes a FriendlyException, which
     * reaches onError in the subscriber.
     */
    private String decodeQRCode(Uri uri) {
        Bitmap bitmap = ImageUtils.loadBitmap(this, uri);
        if (bitmap == null) {
            throw new FriendlyException("error");
        }
        String content = QrDecoder.decode(bitmap);
        // The bitmap is needed only for decoding, so its memory is released as soon as the text is
        // read.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return content;
    }

    private void openScanner() {
        final Intent intent = new Intent(this, ScanQRCodeActivity.class);
        // The no-animation flag opens the scanner without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    protected abstract void openHistory();
}
