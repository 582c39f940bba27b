/*
 * Forwards every click to one Listener, tagged with the sourceId fixed at construction, so a
 * single listener can serve many views and tell them apart by that number.
 */
package x6;

import android.view.View;

/**
 * A data-bound view's click, handed to its binding with the number of the view's listener (the
 * callback class that data binding generates).
 */
public final class ReplayClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public ReplayClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
