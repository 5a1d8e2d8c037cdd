// Stand-in for about-page's AbsAboutActivity: a toolbar, a header and a list of about rows, all built in code.
package com.welsavex.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAboutActivity extends Activity {

    public MultiTypeAdapter adapter;
    public ItemList items;
    // Set by the subclass after super.onCreate; nothing here reads it.
    public Object imageLoader;
    // True once onCreate has filled the list and given it to the RecyclerView.
    public boolean initialized;

    protected abstract void onCreateHeader(ImageView icon, TextView name, TextView version);

    protected abstract void onItemsCreated(ItemList items);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // The theme has no window action bar, so this Toolbar is the action bar (and shows the
        // subclass's menu).
        final Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getTitle());
        root.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setPadding(dp(16), dp(8), dp(16), dp(16));
        final ImageView icon = new ImageView(this);
        header.addView(icon, new LinearLayout.LayoutParams(dp(72), dp(72)));
        final TextView name = new TextView(this);
        name.setTextSize(20);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setPadding(0, dp(8), 0, 0);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        header.addView(name);
        final TextView version = new TextView(this);
        version.setTextSize(14);
        version.setGravity(Gravity.CENTER_HORIZONTAL);
        header.addView(version);
        root.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final RecyclerView list = new RecyclerView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        setActionBar(toolbar);
        // Set after setActionBar, which would otherwise take over the navigation click.
        toolbar.setNavigationIcon(upIndicator());
        toolbar.setNavigationOnClickListener(v -> finish());

        items = new ItemList();
        adapter = new MultiTypeAdapter(items);
        // Only category, card and licence rows get a binder, though about-page also has
        // contributor and line rows; an item of such a class would make getItemViewType throw
        // IllegalStateException.
        adapter.register(CategoryItem.class, new CategoryBinder());
        adapter.register(CardItem.class, new CardBinder());
        adapter.register(LicenseItem.class, new LicenseBinder());
        onCreateHeader(icon, name, version);
        onItemsCreated(items);
        list.setAdapter(adapter);
        initialized = true;
    }

    /**
     * The theme's back arrow, or a framework icon when the theme has none.
     */
    private Drawable upIndicator() {
        final TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        if (drawable == null) {
            drawable = getDrawable(android.R.drawable.ic_menu_revert);
        }
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private TextView newRowText(int textSize) {
        final TextView text = new TextView(this);
        text.setTextSize(textSize);
        text.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    private static final class TextHolder extends RecyclerView.ViewHolder {

        final TextView text;

        TextHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    private static final class LicenseHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView details;

        LicenseHolder(LinearLayout row, TextView title, TextView details) {
            super(row);
            this.title = title;
            this.details = details;
        }
    }

    private final class CategoryBinder extends ItemBinder<CategoryItem, TextHolder> {

        @Override
        public TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            final TextView text = newRowText(14);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setPadding(dp(16), dp(16), dp(16), dp(4));
            return new TextHolder(text);
        }

        @Override
        public void onBindViewHolder(TextHolder holder, CategoryItem item) {
            holder.text.setText(item.title);
        }
    }

    private final class CardBinder extends ItemBinder<CardItem, TextHolder> {

        @Override
        public TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            final TextView text = newRowText(15);
            text.setPadding(dp(16), dp(8), dp(16), dp(8));
            // Web addresses in the text become links (set before the text, which applies it).
            text.setAutoLinkMask(Linkify.WEB_URLS);
            return new TextHolder(text);
        }

        @Override
        public void onBindViewHolder(TextHolder holder, CardItem item) {
            holder.text.setText(item.content);
        }
    }

    private final class LicenseBinder extends ItemBinder<LicenseItem, LicenseHolder> {

        @Override
        public LicenseHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            final LinearLayout row = new LinearLayout(BaseAboutActivity.this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView title = newRowText(15);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(title);
            final TextView details = newRowText(13);
            details.setAlpha(0.7f);
            row.addView(details);
            return new LicenseHolder(row, title, details);
        }

        @Override
        public void onBindViewHolder(LicenseHolder holder, LicenseItem item) {
            holder.title.setText(item.name + " - " + item.author);
            holder.details.setText(item.type + "\n" + item.url);
            holder.itemView.setOnClickListener(v -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                } catch (ActivityNotFoundException e) {
                    // No app can show the page: the click does nothing.
                }
            });
        }
    }
}
