/*
 * About screen built on BaseAboutActivity. It fills the header with the icon, the app name and a
 * version line. It then adds, in order, an introduction, the support contact, the privacy policy
 * address and the third-party license entries. A row binder for SupportContact lets the user mail
 * the support address or copy it. The options menu opens the app's store page, with a web page as
 * fallback.
 */
package com.welsavex.toolbox.qrcode.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavex.base.AboutImageLoader;
import com.welsavex.base.BaseAboutActivity;
import com.welsavex.base.CardItem;
import com.welsavex.base.CategoryItem;
import com.welsavex.base.ClipboardUtils;
import com.welsavex.base.ContactWayAdapter;
import com.welsavex.base.EmailUtils;
import com.welsavex.base.IntentUtils;
import com.welsavex.base.ItemList;
import com.welsavex.base.LicenseItem;
import com.welsavex.base.SupportContact;
import com.welsavex.base.ToastHelper;
import com.welsavex.toolbox.qrcode.R;

public class AboutActivity extends BaseAboutActivity {
    @Override
    public final void onCreateHeader(ImageView view, TextView name, TextView version) {
        view.setImageResource(R.drawable.ic_launcher);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        name.setText(R.string.app_name);
        // The version shown is this literal string, not a value read from the installed package.
        version.setText(getString(R.string.qr_about_version, "1.1.1"));
    }

    @Override
    public final void onItemsCreated(ItemList items) {
        // Ties each SupportContact item in the list to the contact row, whose two actions call
        // back into the methods below.
        adapter.register(SupportContact.class, new ContactWayAdapter(new ContactWayAdapter.Callback<SupportContact>() {
            @Override
            public final void onSendMail(SupportContact supportContact) {
                // The activity is passed as context, so the mail app is launched from this screen.
                EmailUtils.sendEmail(AboutActivity.this, supportContact.email);
            }

            @Override
            public final void onCopy(SupportContact supportContact) {
                // Copies the address and confirms with a short toast.
                ClipboardUtils.copyText(supportContact.email);
                ToastHelper.showShort(R.string.qr_email_copied);
            }
        }));

        // Rows appear in the order they are added: each CategoryItem heading is followed by its
        // content.
        items.add(new CategoryItem(getString(R.string.qr_about_introduction)));
        items.add(new CardItem(getString(R.string.qr_about_introduction_text)));

        items.add(new CategoryItem(getString(R.string.qr_about_contact)));
        items.add(SupportContact.SUPPORT);

        items.add(new CategoryItem(getString(R.string.qr_about_privacy_policy)));
        // The policy is shown as plain text in a card, not as a link handler.
        String privacyPolicyUrl = "https://privacy.example/qr-code-kit-privacy-policy.md";
        items.add(new CardItem(privacyPolicyUrl));

        items.add(new CategoryItem(getString(R.string.qr_about_licenses)));
        // One entry per library, with name, author, license and project page.
        items.add(new LicenseItem("glide", "bumptech", "Apache Software License 2.0", "https://github.com/bumptech/glide"));
        items.add(new LicenseItem("uCrop", "Yalantis", "Apache Software License 2.0", "https://github.com/Yalantis/uCrop"));
        items.add(new LicenseItem("zxing", "zxing", "Apache Software License 2.0", "https://github.com/zxing/zxing"));
        items.add(new LicenseItem("AndroidClearChroma", "Kunzisoft", "Apache Software License 2.0", "https://github.com/Kunzisoft/AndroidClearChroma"));
        items.add(new LicenseItem("RxJava", "ReactiveX", "Apache Software License 2.0", "https://github.com/ReactiveX/RxJava"));
        items.add(new LicenseItem("RxAndroid", "ReactiveX", "Apache Software License 2.0", "https://github.com/ReactiveX/RxAndroid"));
        items.add(new LicenseItem("RxLifecycle", "trello", "Apache Software License 2.0", "https://github.com/trello/RxLifecycle"));
        items.add(new LicenseItem("timber", "JakeWharton", "Apache Software License 2.0", "https://github.com/JakeWharton/timber"));
        items.add(new LicenseItem("AndPermission", "yanzhenjie", "Apache Software License 2.0", "https://github.com/yanzhenjie/AndPermission"));
        items.add(new LicenseItem("MultiType", "drakeet", "Apache Software License 2.0", "https://github.com/drakeet/MultiType"));
        items.add(new LicenseItem("about-page", "drakeet", "Apache Software License 2.0", "https://github.com/drakeet/about-page"));
        items.add(new LicenseItem("BigImageViewPager", "SherlockGougou", "Apache Software License 2.0", "https://github.com/SherlockGougou/BigImageViewPager"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is set only after super.onCreate. If the base class has already built the
        // list by then, the adapter is refreshed so that the rows are rebound with this loader.
        imageLoader = new AboutImageLoader();
        if (initialized)
            adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.open_in_store) {
            // Tries the app store entry for this package name first; the web address is used only
            // as a fallback.
            IntentUtils.openMarketWithFallback(this, "com.welsavex.toolbox.qrcode", "https://www.coolapk.com/apk/com.welsavex.toolbox.qrcode");
            return true;
        }

        // Any other item, such as home, is left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
