/*
 * Sends a click on the no-internet dialog's negative button to
 * NoInternetDialogFragment.onNegativeClick, which dismisses it and asks the listener to exit.
 */
package draroVik;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    private final NoInternetDialogFragment fragment;

    NegativeClickListener(NoInternetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onNegativeClick(dialog, which);
    }
}
