/*
 * Robolectric tests for MatcherStringUtils, run on a plain Activity. Post text must get topic,
 * emoji and link spans whose clicks open the right screens. Reply text must lose its markers while
 * the names before them link to the given user ids. The shared tap helper demands one clickable
 * span over exactly a range and returns the Intent its click started.
 */
package com.melrario.forum.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.melrario.forum.activity.My.PersonHomeActivity;
import com.melrario.forum.activity.Pai.PaiTagActivity;
import com.melrario.forum.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatcherStringUtilsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private Intent tap(Spanned text, int start, int end) {
        ClickableSpan[] spans = text.getSpans(start, end, ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
        // onClick gets a null view, so a span must not rely on the widget it sits in;
        // getNextStartedActivity takes the Intent off the shadow's queue, so each tap sees only
        // its own click.
        spans[0].onClick(null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void postTextGetsTopicEmojiAndLinkSpans() {
        TextView tv = new TextView(activity);
        // Indices: #话题# spans 0 to 4, [s:1] starts at 5, [s:99] at 10 and the link at 17; only
        // [s:1] becomes an image, and with two click spans expected the trailing #a# gets none.
        String content = "#话题# [s:1][s:99] http://www.example.com/a #a#";
        Spanned text = MatcherStringUtils.getQianFanContent(activity, tv, content);

        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals(5, text.getSpanStart(text.getSpans(0, text.length(), ImageSpan.class)[0]));
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        Intent topic = tap(text, 0, 4);
        assertEquals(PaiTagActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("#话题#", topic.getStringExtra("tag_name"));
        int link = content.indexOf("http");
        Intent web = tap(text, link, link + "http://www.example.com/a".length());
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/a", web.getStringExtra("url"));

        // With no TextView the topic and emoji spans are still built.
        Spanned noView = MatcherStringUtils.getQianFanContent(activity, null, "#话题# [s:1]");
        assertEquals(1, noView.getSpans(0, 4, ClickableSpan.class).length);
        assertEquals(1, noView.getSpans(5, 10, ImageSpan.class).length);
    }

    @Test
    public void replyMarkersGoAndNamesOpenProfiles() {
        TextView tv = new TextView(activity);
        // The three backticks after the colon are cut out, and the name before them, ab at 0 to 2,
        // links to uid 7.
        tv.setText("ab:```hi");
        MatcherStringUtils.getReplyTextView(activity, tv, 7);
        assertEquals("ab:hi", tv.getText().toString());
        assertEquals("7", tap((Spanned) tv.getText(), 0, 2).getStringExtra("uid"));

        // Both ~`~ markers go; the second name, cd at 4 to 6 of ab回复cd:hi, opens
        // PersonHomeActivity with the second uid.
        tv.setText("ab回复~`~cd:~`~hi");
        MatcherStringUtils.getToReplyTextView(activity, tv, 7, 8);
        assertEquals("ab回复cd:hi", tv.getText().toString());
        Intent second = tap((Spanned) tv.getText(), 4, 6);
        assertEquals(PersonHomeActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("8", second.getStringExtra("uid"));
    }

    @Test
    public void textMissingAMarkerKeepsItsSpansAndOtherTildesAndBackticks() {
        TextView tv = new TextView(activity);
        // With no ``` marker the text stays as set, the lone ` and ~ included, and the topic at 5
        // to 9 and the emoji spans are still applied.
        tv.setText("`好的~ #话题# [s:1]");
        MatcherStringUtils.getReplyTextView(activity, tv, 7);
        assertEquals("`好的~ #话题# [s:1]", tv.getText().toString());
        assertEquals(1, ((Spanned) tv.getText()).getSpans(0, tv.length(), ImageSpan.class).length);
        assertEquals(PaiTagActivity.class.getName(), tap((Spanned) tv.getText(), 5, 9).getComponent().getClassName());

        // With only one ~`~ marker it is still removed, the trailing ~ stays and the first name
        // still links to uid 7.
        tv.setText("ab回复~`~好的~");
        MatcherStringUtils.getToReplyTextView(activity, tv, 7, 8);
        assertEquals("ab回复好的~", tv.getText().toString());
        assertEquals("7", tap((Spanned) tv.getText(), 0, 2).getStringExtra("uid"));
    }
}
