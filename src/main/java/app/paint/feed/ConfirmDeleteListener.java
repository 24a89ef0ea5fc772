/*
 * Positive button of the owner's delete dialog: asks App to delete the record by number and hands
 * over the adapter's removeItem as the callback, with the position captured when the row was
 * bound, so the row leaves the list.
 */
package app.paint.feed;

import android.content.DialogInterface;

import com.symera.App;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener deleteClickListener;

    public ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().deleteRecordWithCallback(deleteClickListener.adapter.activity, deleteClickListener.number, deleteClickListener.position, deleteClickListener.adapter::removeItem);
    }
}
