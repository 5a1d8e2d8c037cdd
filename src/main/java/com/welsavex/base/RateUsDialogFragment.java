/*
 * Builds the rating alert. The rate button records the choice with RatingPrompt.markRated, then
 * opens the app's store page through IntentUtils, while the later button only dismisses. The show
 * overload accepts a FragmentManagerWrapper.
 */
package com.welsavex.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Asks for a rating. "Rate" opens the store entry and ends later prompts; dismissing leaves them.
 */
public class RateUsDialogFragment extends DialogFragment {

    public static RateUsDialogFragment newInstance() {
        return new RateUsDialogFragment();
    }

    public void show(FragmentManagerWrapper fm, String tag) {
        show(fm.manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.qr_rate_title)
                .setMessage(R.string.qr_rate_message)
                .setPositiveButton(R.string.qr_rate, (dialog, which) -> {
                    // The choice is recorded before the store opens, so it is kept even if the
                    // store can't be opened.
                    RatingPrompt.markRated();
                    IntentUtils.openMarket(getActivity(), getActivity().getPackageName());
                })
                .setNegativeButton(R.string.qr_later, null)
                .create();
    }
}
