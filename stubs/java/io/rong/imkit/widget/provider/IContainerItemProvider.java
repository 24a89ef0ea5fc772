// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup parent);

    abstract class MessageProvider<T> implements IContainerItemProvider<T> {
        public abstract void bindView(View view, int position, T content, UIMessage message);
        public abstract Spannable getContentSummary(T content);
        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }
}
