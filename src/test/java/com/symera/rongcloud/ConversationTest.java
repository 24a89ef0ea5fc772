/*
 * Robolectric tests for the chat screen and its sticker library. The shown helper maps each
 * message in the fragment's adapter to its summary text. One test sends text, a sticker and a gif
 * as ALICE and reads them back as BOB. Another checks the three-message limit and the limitExempt
 * switch. The last one checks that a cached gif view builds a new span each time it is told its
 * frames were lost.
 */
package com.symera.rongcloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.view.ViewGroup;

import com.ixdetec.bqmmsdk.resource.DecodedGif;
import com.ixdetec.bqmmsdk.utils.GifCache;
import com.ixdetec.bqmmsdk.widget.BQMMGifView;
import com.ixdetec.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.symera.App;
import com.symera.R;
import com.symera.activity.BqmmConversationActivity;
import com.symera.rongcloud.bqmm.BqmmMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;

import static com.symera.rongcloud.ChatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    static List<String> shown(BqmmConversationActivity a) {
        ConversationFragment f = a.conversationFragment;
        List<String> l = new ArrayList<>();
        // summary gives text messages as they are, and shows stickers and gifs with [BqmSti] and
        // [BqmGif] prefixes.
        for (int i = 0; i < f.adapter.getCount(); i++) l.add(ConversationFragment.summary(f.adapter.getItem(i).content));
        return l;
    }

    @Test
    public void sendsTextStickerAndGifThatThePartnerReads() {
        ActivityController<BqmmConversationActivity> c = open(ALICE, BOB);
        BqmmConversationActivity a = c.get();
        assertEquals("Bob", a.titleView.getText().toString());
        send(a, "你好呀");
        assertEquals("", a.editView.getText().toString());

        a.extension.findViewById(R.id.rc_emoticon_toggle).performClick();
        idle();
        BQMMKeyboard keyboard = a.findViewById(R.id.bqmm_keyboard);
        assertTrue(keyboard.isKeyboardVisible());
        // The first keyboard child sends a sticker, and the last one opens the gif popup.
        keyboard.getChildAt(0).performClick();
        keyboard.getChildAt(keyboard.getChildCount() - 1).performClick();
        assertTrue(a.popup.isShowing());
        ((ViewGroup) a.popup.getContentView().findViewById(R.id.gif_list)).getChildAt(0).performClick();
        idle();
        List<String> mine = shown(a);
        assertTrue(mine.toString(), mine.contains("你好呀") && mine.contains("[BqmSti]大笑") && mine.contains("[BqmGif]你好"));
        close(c);

        c = open(BOB, ALICE);
        List<String> his = shown(c.get());
        // BOB's view has the same three messages in order: text, then sticker, then gif.
        assertEquals(3, his.size());
        assertEquals("你好呀", his.get(0));
        Message sticker = c.get().conversationFragment.adapter.getItem(1);
        assertEquals("bq001", ((BqmmMessage) sticker.content).emoji.getEmoCode());
        assertEquals(ALICE, sticker.senderUserId);
        close(c);
    }

    @Test
    public void aStrangerGetsOnlyThreeMessagesBeforeAReply() {
        ActivityController<BqmmConversationActivity> c = open(ALICE, BOB);
        BqmmConversationFragment f = (BqmmConversationFragment) c.get().conversationFragment;
        // Setting sentCount to 3 acts as if three messages were already sent, so the next one hits
        // the limit.
        f.sentCount = 3;
        send(c.get(), "还在吗");
        List<String> l = shown(c.get());
        // The message is not sent, and the list shows only the limit notice.
        assertEquals(1, l.size());
        assertTrue(l.get(0).startsWith("您暂时只能发送最多3条消息"));
        App.getInstance().limitExempt = true;
        send(c.get(), "还在吗");
        assertTrue(shown(c.get()).contains("还在吗"));
        // limitExempt lives on the shared App instance, so it is reset before other tests run.
        App.getInstance().limitExempt = false;
        close(c);
    }

    static Object gifSpan(BQMMGifView v) {
        // The first animated span in the view's text stands for the gif currently shown.
        return ((Spanned) v.getText()).getSpans(0, v.length(), BQMMAnimatedImageSpan.class)[0];
    }

    @Test
    public void aCachedGifReloadsEachTimeItsFramesAreLost() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DecodedGif gif = new DecodedGif();
        gif.frames.add(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // A one-frame gif is placed in the shared cache under the key that showGif looks up for
        // "lost-twice".
        GifCache.getInstance().gifs.put("websticker_main_package/lost-twice", gif);
        BQMMGifView v = new BQMMGifView(a);
        v.showGif("lost-twice", "lost-twice.gif", 100, 100, true);
        String key = String.valueOf(v.getRequestId());
        // The key passed to onEmojiResourceLost is the view's request id as a string.
        v.onEmojiResourceLost(key);
        Object reloaded = gifSpan(v);
        v.onEmojiResourceLost(key);
        // Each loss must build a new span, not reuse the span from the first reload.
        assertNotSame(reloaded, gifSpan(v));
        // The entry is removed because GifCache is a process-wide singleton.
        GifCache.getInstance().gifs.remove("websticker_main_package/lost-twice");
    }
}
