/*
 * Shows an alert telling the user there is no internet, with a positive button that retries and a
 * negative one that exits. The two button listeners call back into this fragment, which dismisses
 * the dialog and forwards to the NoInternetListener taken from the host activity. That listener is
 * set only between onStart and onStop, so the click handlers rely on the dialog being started when
 * a button is pressed.
 */
package draroVik;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.docNotepadreader.R;

public class NoInternetDialogFragment extends DialogFragment {
    public static void showDialog(FragmentManager fragmentManager) {
        // Each call creates and shows a fresh instance under a null tag.
        new NoInternetDialogFragment().show(fragmentManager, null);
    }

    private NoInternetListener listener;

    @Override
    public void onStart() {
        super.onStart();
        // Whatever getActivity() returns must implement NoInternetListener, or this cast throws
        // ClassCastException.
        listener = (NoInternetListener) getActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so the fragment holds no reference to the activity while stopped.
        listener = null;
    }

    final void onPositiveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onRetry();
    }

    final void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onExit();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_no_internet_title);
        builder.setMessage(R.string.dialog_no_internet_message);
        builder.setPositiveButton(R.string.dialog_no_internet_button_positive, new PositiveClickListener(this));
        builder.setNegativeButton(R.string.dialog_no_internet_button_negative, new NegativeClickListener(this));

        return builder.create();
    }


    public interface NoInternetListener {
        void onRetry();

        void onExit();
    }

}
