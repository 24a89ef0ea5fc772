/*
 * Shows one sticker inside a TextView by replacing its text with a short tag string covered by an
 * image span. showGif, showThumbnail and showBQMMGif store the sticker's identity and size, then
 * call loadEmoji. loadEmoji either builds the animated span at once from a cached decoded GIF, or
 * gives the downloader a callback carrying a prepared message 101. That message, and message 100,
 * which clears the loading flag on the placeholder spans, go through a main-looper handler. The
 * handler drops any message whose arg1 no longer matches the view's current request id. Animated
 * spans are started and stopped as the view is attached, detached, hidden, shown or given new
 * text.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmsdk.resource.DecodedGif;
import com.ixdetec.bqmmsdk.resource.EmojiDownloader;
import com.ixdetec.bqmmsdk.sdk.GifInfoRegistry;
import com.ixdetec.bqmmsdk.sdk.tracking.GifShowTracker;
import com.ixdetec.bqmmsdk.utils.GifCache;
import com.ixdetec.bqmmsdk.widget.gif.BQMMAnimatedGifDrawable;
import com.ixdetec.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 在BQMMGif消息中需要展示的动图
 */
public class BQMMGifView extends TextView implements EmojiResourceListener {

    /**
     * Read only in loadEmoji, so changing it has no effect on an image already shown.
     */
    public boolean loadingPlaceholderEnabled = true;
    /**
     * Holds the spans of the current static drawable; showStaticDrawable clears and refills it,
     * and message 100 turns off their loading state.
     */
    public List<StickerImageSpan> stickerSpans = new ArrayList<StickerImageSpan>();
    public ViewHandler handler = new ViewHandler(this);

    public String guid;
    public String mainImage;
    public int width;
    public int height;
    /**
     * Boxed, and getRequestId calls hashCode on it, so showBQMMGif must set it before any request
     * id is computed.
     */
    public Boolean animated;
    public String packageId;

    /**
     * When no drawable is found this is null, and showStaticDrawable then leaves the text
     * unchanged.
     */
    public Drawable loadingPlaceholder = DrawableResources.getDrawable(
            "bqmm_emoji_loading", (Drawable) null);

    /**
     * Shared by every instance and keyed by request id, it marks ids already reloaded after a
     * lost-resource notice. Success or failure removes the mark, so each id is reloaded at most
     * once per pending load.
     */
    public static SparseBooleanArray requestedKeys = new SparseBooleanArray();
    public boolean attached = false;

    public BQMMGifView(Context context) {
        this(context, null);
    }

    public BQMMGifView(Context context, AttributeSet attributes) {
        super(context, attributes, 0);
    }

    public BQMMGifView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    /**
     * Sums hash codes with wrap-around, so different stickers can collide. For example, null guid
     * and packageId, a 100 by 100 size and animated true give 0 + 100 + 100 + 1231 = 1431.
     */
    public int getRequestId() {
        int hash = 0;
        if (guid!=null){
            hash = hash + guid.hashCode();
        }
        if (packageId!=null){
            hash = hash + packageId.hashCode();
        }
        return hash + width + height + animated.hashCode();
    }

    /**
     * 禁止在BQMMGifView显示时展示载入背景
     */
    public void disableLoadingPlaceholder() {
        loadingPlaceholderEnabled = false;
    }

    /**
     * 允许在BQMMGifView显示时展示载入背景
     */
    public void enableLoadingPlaceholder() {
        loadingPlaceholderEnabled = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recorded so setText knows whether to restart the spans of the new text.
        attached = true;
        startDrawingSpans();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopDrawingSpans();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility values other than these three are ignored.
        switch (visibility) {
            case GONE:
            case INVISIBLE:
                stopDrawingSpans();
                break;
            case VISIBLE:
                startDrawingSpans();
                break;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stops the old text's spans before they are replaced, so they don't keep animating. The
        // new spans are started only while the view is attached.
        stopDrawingSpans();
        super.setText(text, type);
        if (attached) {
            startDrawingSpans();
        }
    }

    @Override
    public void onEmojiResourceLost(String key) {
    	try{
    		// Keys that are not numeric belong to other listeners. The requestedKeys check keeps
    		// repeated notices for one id from starting several reloads.
    		int requestId = Integer.parseInt(key);
	        if (requestId == getRequestId() && !requestedKeys.get(requestId)) {
	            requestedKeys.put(requestId, true);
	            loadEmoji();
	        }
    	}
    	catch (NumberFormatException e){
    		//Do nothing...,this key isn't taken care of by this view
    	}
    }

    /**
     * Returns null for unstyled text, and both drawing helpers skip null.
     */
    private BQMMAnimatedImageSpan[] getAnimatedSpans(CharSequence text) {
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            return spanned.getSpans(0, spanned.length(), BQMMAnimatedImageSpan.class);
        }
        return null;
    }

    private void startDrawing(BQMMAnimatedImageSpan[] spans) {
        if (spans != null)
            for (BQMMAnimatedImageSpan span : spans)
                span.startDraw();
    }

    private void stopDrawing(BQMMAnimatedImageSpan[] spans) {
        if (spans != null)
            for (BQMMAnimatedImageSpan span : spans)
                span.stopDraw();
    }

    private void startDrawingSpans() {
        startDrawing(getAnimatedSpans(getText()));
    }

    private void stopDrawingSpans() {
        stopDrawing(getAnimatedSpans(getText()));
    }

    public static class ViewHandler extends Handler {

        // Use of WeakReference prevents Handler from leaking Activity
        public WeakReference<BQMMGifView> viewRef;

        public ViewHandler(BQMMGifView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<BQMMGifView>(view);
        }

        @Override
        public void handleMessage(Message message) {
            final BQMMGifView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Results that arrive after the view has been rebound to another sticker carry the old
            // id and are discarded here.
            if (view.getRequestId() != message.arg1) {
                return;
            }
            switch (message.what) {

                // Ends the loading state of the static placeholder or failure spans and asks for a
                // redraw from any thread.
                case 100:
                    for (StickerImageSpan span : view.stickerSpans) {
                        span.setLoading(false);
                    }
                    view.postInvalidate();
                    break;
                case 101:
                    // A non-null object is the WebEmoji to animate; null marks a failed load.
                    if (message.obj!=null){
                    	applyAnimatedEmoji(view, (WebEmoji) message.obj);
                    }else {
                    	showLoadFailure(view);
                    }
                    break;
                
            }
        }
    }
    
    private static void applyAnimatedEmoji(BQMMGifView view, WebEmoji emoji) {
        view.showAnimatedEmoji(emoji);
    }
    
    private static void showLoadFailure(BQMMGifView view){
    	view.showLoadFailed();
    }
    
    private void showLoadingPlaceholder() {
        showStaticDrawable(loadingPlaceholder);
        // Clears the loading flag 50 ms after the placeholder is set, tagged with the current
        // request id.
        handler.sendMessageDelayed(handler.obtainMessage(100, getRequestId(), 0), 50L);
    }
    
    private void showLoadFailed() {
    	showStaticDrawable(DrawableResources.getDrawable("bqmm_emoji_loadfail", (Drawable) null));
    	// Removing the mark lets a later lost-resource notice for this id try the load again.
    	requestedKeys.delete(getRequestId());
        handler.sendMessage(handler.obtainMessage(100, getRequestId(), 0));
    }

    private void showStaticDrawable(Drawable drawable) {
        if (drawable != null) {
            stickerSpans.clear();

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Uses a square of the larger side, so a 120 by 80 request draws at 120 by 120.
            int size = Math.max(width, height);
            drawable.setBounds(0, 0, size, size);
            String tag = "webSticker";
            builder.append(tag);

            StickerImageSpan span = new StickerImageSpan(drawable);
            span.setLoading(true);
            // The span covers the whole tag string, so only the image is shown in place of the
            // text.
            builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stickerSpans.add(span);

            setText(builder);
        }
    }

    private void showAnimatedEmoji(WebEmoji emoji) {
    	
    	emoji.setWebEmoji(true);
    	emoji.setIsEmoji(false);
    	
        SpannableStringBuilder builder = new SpannableStringBuilder();
        
        String tag = "bqmmGif";
        builder.append(tag);

        // The drawable is keyed by the request id as a decimal string, the same form
        // onEmojiResourceLost parses back into an int.
        BQMMAnimatedGifDrawable drawable = new BQMMAnimatedGifDrawable(emoji, String.valueOf(getRequestId()), this, width, height);
        BQMMAnimatedImageSpan.ViewCallback drawableProvider = new BQMMAnimatedImageSpan.ViewCallback(this);
        BQMMAnimatedImageSpan span = new BQMMAnimatedImageSpan(drawable, drawableProvider);
        builder.setSpan(span, builder.length() - tag.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The load has finished, so a later lost-resource notice may trigger a reload again.
        requestedKeys.delete(getRequestId());
        setText(builder);
    }
    
    private void loadEmoji() {

        if (loadingPlaceholderEnabled) {
        	showLoadingPlaceholder();
        }

        // A cache entry counts only if it has at least one frame; otherwise the sticker is
        // downloaded.
        DecodedGif gifDrawable = (DecodedGif) GifCache.getInstance().get(packageId, guid);

        if(gifDrawable != null && gifDrawable.getFrames().size() > 0) {
            WebGifInfo gifInfo = new WebGifInfo();
            gifInfo.setGifGuid(guid);
            gifInfo.setPackageGuid(packageId);
            gifInfo.setGifFrameCount(gifDrawable.getFrameCount());
            // Registers the frame count for this guid and package before the animated drawable is
            // built.
            GifInfoRegistry.getInstance().register(gifInfo);
            
            WebEmoji emoji = new WebEmoji();
            emoji.setGuid(guid);
            emoji.setMainImage(mainImage);
            emoji.setIs_animated(animated);
            emoji.setPackageId(packageId);
            // On a cache hit the emoji is shown synchronously, bypassing the handler and its
            // stale-id check.
            applyAnimatedEmoji(BQMMGifView.this, emoji);
        } else {
            WebEmoji webEmoji = new WebEmoji();
            webEmoji.setMainImage(mainImage);
            webEmoji.setGuid(guid);
            webEmoji.setIs_animated(animated);
            webEmoji.setPackageId(packageId);
            final List<WebEmoji> emojis = new ArrayList<WebEmoji>();
            emojis.add(webEmoji);
            // The message is built now with the current request id, so the handler ignores it if
            // the view shows another sticker before the download ends.
            Message msg = handler.obtainMessage(101, getRequestId(), 0);
            // The callback receives the view and the prepared message 101.
            EmojiDownloader.getInstance().download(emojis, new GifDownloadCallback(this, msg));
        }
        
    }
    
    public void showGif(String guid, String mainImage, int width, int height, boolean isAnimated){
    	// Full-size images use this fixed package id, which enters the cache lookup and the
    	// request id.
    	showBQMMGif(guid, mainImage, width, height, isAnimated, "websticker_main_package");
    }
    
    public void showThumbnail(String guid, String thumbnailImage, int width, int height, boolean isAnimated){
    	// Thumbnails use a separate package id, so a thumbnail and a full image of one guid get
    	// different request ids and cache entries.
    	showBQMMGif(guid, thumbnailImage, width, height, isAnimated, "websticker_thumb_package");
    }


	public void showBQMMGif(String guid, String Image, int width, int height, boolean is_animated, String packageId) {
        // Tracks each show call before any field changes, including calls for a sticker that is
        // already displayed.
        GifShowTracker.INSTANCE.track(guid);

        this.width = width;
        this.height = height;
        this.guid = guid;
        mainImage = Image;
        this.animated = is_animated;
        this.packageId = packageId;
        // Called last, because loadEmoji and getRequestId read every field set above.
        this.loadEmoji();
    }
	
	

}
