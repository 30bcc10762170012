/*
 * Sends a click on the no-internet dialog's positive button to
 * NoInternetDialogFragment.onPositiveClick, which dismisses it and asks the listener to retry.
 */
package draroVik;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    private final NoInternetDialogFragment fragment;

    PositiveClickListener(NoInternetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onPositiveClick(dialog, which);
    }
}
