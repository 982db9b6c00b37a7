/*
 * Turns forum text into a SpannableString in which #topic#, [s:n] emoji and http, https or ftp
 * links become styled spans. Each method joins the patterns into one alternation, scans the
 * matches left to right and picks a span by the match's first character. Topics and links get a
 * QFClickableSpan that opens PaiTagActivity or WebviewActivity, and emoji get an ImageSpan bitmap.
 * The two reply methods also find a name ending in a ``` or ~`~ marker and turn it into a
 * ReplyClickSpan that opens PersonHomeActivity. They then write the text back into the TextView
 * with the marker cut out.
 */
package com.melrario.forum.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrario.forum.R;
import com.melrario.forum.activity.My.PersonHomeActivity;
import com.melrario.forum.activity.Pai.PaiTagActivity;
import com.melrario.forum.activity.WebviewActivity;
import com.melrario.forum.emoji.model.Emojicon;
import com.qianfan.DisplayRules;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherStringUtils {

    /**
     * 话题：
     * #开头#结尾，中间最少包含一个字符
     */
    private static final String REGEX_TOPIC = "#[^#]+#";

    /**
     * 表情：
     * [s:开头,] 结尾，里面至少包含一位数字，最大位数不确定
     */
    private static final String REGEX_EMOJI = "\\[s:([0-9]+)\\]";

    /**
     * 超链接：
     * 目前的需求中最普通的是  http://www.xxx.com，直接判断普通链接类型,可能会有无法匹配的
     */
    private static final String REGEX_HTML = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";

    /**
     * 帖子回复
     */
    public static final String REPLY_RULE="```";
    /**
     * The greedy .* makes a match that starts a line run to that line's last ":```", so topics,
     * emoji or links before the marker on that line get no span of their own. "." does not cross
     * line breaks.
     */
    private static final String REGEX_REPLY = ".*:```";

    /**
     * 评论回复
     */

    public static final String REPLY_TO_RULE="~`~";
    /**
     * This comes before REGEX_TO_REPLY_2 in getToReplyTextView's alternation, so it wins at any
     * position where both could match.
     */
    private static final String REGEX_TO_REPLY_1 = ".*回复~`~";
    private static final String REGEX_TO_REPLY_2 = ".*:~`~";

    /**
     * Base for the topic and link spans. It draws blue text with no underline, and each anonymous
     * subclass replaces its empty onClick.
     */
    static class QFClickableSpan extends ClickableSpan {
        /**
         * Used on every draw to resolve the color, and by subclasses to start activities.
         */
        private Context context;

        public QFClickableSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.blue_3d8ec1));
            ds.setUnderlineText(false);
        }
    }

    /**
     * tv may be null. Then no LinkMovementMethod is set and emoji keep their decoded size. The
     * text of content is wrapped, not changed.
     */
    public static SpannableString getQianFanContent(Context context,TextView tv,String content) {

        // The three alternatives start with different characters (#, [, h or f), so at most one
        // fits at a given position. A topic is "#" plus at least one non-# character plus "#", and
        // matches don't overlap. A link path uses the range "/-~", so it stops at a space, a CJK
        // character or anything below "/" other than &, % , . and -.
        String regex = "(" + REGEX_TOPIC + ")|(" + REGEX_EMOJI + ")|(" + REGEX_HTML + ")"; //链接类型

        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);

        // This first find() only checks whether any span will be set. LinkMovementMethod is what
        // lets a TextView pass taps to ClickableSpans. reset() rewinds the matcher so the loop
        // below sees this first match again.
        if(matcher.find()){
            if(tv !=null) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());  // 此处是关键
            }
            matcher.reset();
        }

        while (matcher.find()){
            // Topic 话题
            if(matcher.group().startsWith("#")){
                int start = matcher.start();
                // tag_name gets the topic with both # marks, for example "#abc#", and tag_id is
                // left empty.
                final String topicStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, PaiTagActivity.class);
                        intent.putExtra("tag_id","");
                        intent.putExtra("tag_name",""+topicStr);
                        context.startActivity(intent);
                    }
                };
                // 少于2个或多于62个字符的话题仍按原样显示
                if (topicStr != null && topicStr.length() > 3 && topicStr.length() < 65) {
                    // For example, "#ab#" (4 chars) gets a span while "#a#" (3 chars) stays plain
                    // text.
                    spannableString.setSpan(clickableSpan, start, start+topicStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Emoji 表情
            if(matcher.group().startsWith("[")){
                int start = matcher.start();
                // ImageSpan 表情
                String emojiStr = matcher.group();
                // The lookup key is the whole match, such as "[s:12]", not just its digits.
                Emojicon emojicon = DisplayRules.getEmojiFromName(emojiStr);
                if (emojicon != null) {
                    int imgRes = emojicon.getResId();
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
                    if (bitmap != null) {
                        // Emoji bitmaps become squares 4 px larger than the view's text size, so
                        // 36 px text gives 40 px; without a view they keep their own size. An
                        // emoji name with no Emojicon or bitmap stays as plain text.
                        if (tv != null) {
                            int size = (int) tv.getTextSize() + 4;
                            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        }
                        // The image replaces only the display of the matched characters, which
                        // stay in the string, and ALIGN_BASELINE sets it on the text baseline.
                        ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                        spannableString.setSpan(imageSpan, start, start+emojiStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // html 网址
            if(matcher.group().startsWith("http") || matcher.group().startsWith("ftp") ||matcher.group().startsWith("https")){
                int start = matcher.start();
                // The link is handed to WebviewActivity exactly as matched, as the "url" extra.
                final String htmlStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url",""+htmlStr);
                        context.startActivity(intent);
                    }
                };
                spannableString.setSpan(clickableSpan, start, start+htmlStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * Same steps as getQianFanContent, but the EditText is required. It is dereferenced as soon as
     * any match exists, and emoji are always scaled to its text size. With
     * SPAN_EXCLUSIVE_EXCLUSIVE, text typed at a span's edge is not pulled into the span.
     */
    public static SpannableString getQianFanContentEtidText(Context context,EditText tv,String content) {

        String regex = "(" + REGEX_TOPIC + ")|(" + REGEX_EMOJI + ")|(" + REGEX_HTML + ")"; //链接类型

        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);

        if(matcher.find()){
                tv.setMovementMethod(LinkMovementMethod.getInstance());  // 此处是关键
                matcher.reset();

        }

        while (matcher.find()){
            // Topic 话题
            if(matcher.group().startsWith("#")){
                int start = matcher.start();
                final String topicStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, PaiTagActivity.class);
                        intent.putExtra("tag_id","");
                        intent.putExtra("tag_name",""+topicStr);
                        context.startActivity(intent);
                    }
                };
                // 少于2个或多于62个字符的话题仍按原样显示
                if (topicStr != null && topicStr.length() > 3 && topicStr.length() < 65) {
                    spannableString.setSpan(clickableSpan, start, start+topicStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Emoji 表情
            if(matcher.group().startsWith("[")){
                int start = matcher.start();
                // ImageSpan 表情
                String emojiStr = matcher.group();
                Emojicon emojicon = DisplayRules.getEmojiFromName(emojiStr);
                if (emojicon != null) {
                    int imgRes = emojicon.getResId();
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
                    if (bitmap != null) {
                        // getTextSize is in pixels, so the square follows the field's font size.
                        int size = (int) tv.getTextSize() + 4;
                        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                        spannableString.setSpan(imageSpan, start, start+emojiStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // html 网址
            if(matcher.group().startsWith("http") || matcher.group().startsWith("ftp") ||matcher.group().startsWith("https")){
                int start = matcher.start();
                final String htmlStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url",""+htmlStr);
                        context.startActivity(intent);
                    }
                };
                spannableString.setSpan(clickableSpan, start, start+htmlStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }


    /**
     * Spans the text already in tv, so tv must be non-null and filled first, then writes the
     * result back into tv. id is the user id that the name span opens.
     */
    public static void getReplyTextView(Context context,TextView tv,int id){

        // REGEX_REPLY comes first, so at a line's start its greedy match beats the topic, emoji
        // and link patterns.
        String regex="(" + REGEX_REPLY + ")|(" + REGEX_EMOJI + ")|("
                + REGEX_TOPIC + ")|(" + REGEX_HTML + ")"; //链接类型
        // -1 means no reply marker was seen, which sends the text down the removeRule branch.
        int rulePosition=-1;
        String append="";
        SpannableString spannableString=new SpannableString(tv.getText());
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(spannableString);
        if(matcher.find()){
            if(tv !=null) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());  // 此处是关键
                matcher.reset();
            }
        }

        while (matcher.find()) {
            // Only a match of the reply alternative ends in ```, and start(1) is where that group
            // 1 match begins.
            if(matcher.group().endsWith(REPLY_RULE)) {
                // Reply 回复
                int start=matcher.start(1);
                String replyStr=matcher.group();
                rulePosition=start;
                // rulePosition and append hold the latest reply match's offset and full text, and
                // the cut below uses them.
                append=matcher.group(1);
                // The span leaves out the ":```" tail. "Tom:```hello" matches "Tom:```" at 0 with
                // length 7, so the span covers 0..3, over "Tom".
                spannableString.setSpan(new ReplyClickSpan(id,context),start,start+replyStr.length()-REPLY_RULE.length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Topic 话题
            if(matcher.group().startsWith("#")){
                int start = matcher.start();
                final String topicStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, PaiTagActivity.class);
                        intent.putExtra("tag_id","");
                        intent.putExtra("tag_name",""+topicStr);
                        context.startActivity(intent);
                    }
                };
                // 少于2个或多于62个字符的话题仍按原样显示
                if (topicStr != null && topicStr.length() > 3 && topicStr.length() < 65) {
                    spannableString.setSpan(clickableSpan, start, start+topicStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Emoji 表情
            if(matcher.group().startsWith("[")){
                int start = matcher.start();
                // ImageSpan 表情
                String emojiStr = matcher.group();
                Emojicon emojicon = DisplayRules.getEmojiFromName(emojiStr);
                if (emojicon != null) {
                    int imgRes = emojicon.getResId();
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
                    if (bitmap != null) {
                        // The emoji is scaled to the view's text size here too.
                        int size = (int) tv.getTextSize() + 4;
                        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                        spannableString.setSpan(imageSpan, start, start+emojiStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // html 网址
            if(matcher.group().startsWith("http") || matcher.group().startsWith("ftp") ||matcher.group().startsWith("https")){
                int start = matcher.start();
                final String htmlStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url",""+htmlStr);
                        context.startActivity(intent);
                    }
                };
                spannableString.setSpan(clickableSpan, start, start+htmlStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if(rulePosition!=-1) {
            // Keeps what comes before the ``` and what comes after it. In the example, 0..7+0-3
            // gives "Tom:", then 7..end gives "hello", so the view shows "Tom:hello". A
            // SpannableString's subSequence keeps its spans, so the name link survives.
            tv.setText(spannableString.subSequence(0, append.length() + rulePosition-REPLY_RULE.length()));
            tv.append(spannableString.subSequence(append.length() + rulePosition, spannableString.length()));
        }else {
            // With no marker, any ``` is removed and the spans built above are kept.
            tv.setText(removeRule(spannableString, REPLY_RULE));
        }

    }

    /**
     * Handles two markers. "回复~`~" ends the first name, which links to id, and ":~`~" ends the
     * second, which links to reply_id. The text is read from tv and written back into it.
     */
    public static void getToReplyTextView(Context context,TextView tv,int id,int reply_id){
        LogUtils.d("match","start get To Reply");
        String regex="(" + REGEX_TO_REPLY_1 + ")|(" + REGEX_TO_REPLY_2 + ")|(" + REGEX_EMOJI + ")|("
                + REGEX_TOPIC + ")|(" + REGEX_HTML + ")"; //链接类型
        // -1 means that marker was not found. Both must be found for the three-part cut below.
        int rulePosition1=-1;
        int rulePosition2=-1;
        SpannableString spannableString=new SpannableString(tv.getText());
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(spannableString);

        if(matcher.find()){
            if(tv !=null) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());  // 此处是关键
                matcher.reset();
            }
        }

        while (matcher.find()) {
            LogUtils.d("match","match:"+matcher.group());
            // The 回复 form is group 1, so start(1) gives its offset.
            if(matcher.group().endsWith("回复"+REPLY_TO_RULE)) {
                // Reply 回复
                int start=matcher.start(1);
                String replyStr1=matcher.group();
                // rulePosition1 and rulePosition2 store match lengths, not offsets. The cuts below
                // hold only when the 回复 match starts at index 0 and the ":" match begins right
                // where it ends.
                rulePosition1=replyStr1.length();
                // The extra -2 also keeps 回复 out of the span. In "A回复~`~B:~`~hi" the first match
                // is "A回复~`~" (6 chars), so the span covers just "A".
                spannableString.setSpan(new ReplyClickSpan(id,context),start,start+replyStr1.length()-REPLY_TO_RULE.length()-2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            if(matcher.group().endsWith(":"+REPLY_TO_RULE)) {
                // Reply 回复
                int start=matcher.start(2);
                String replyStr2=matcher.group();
                rulePosition2=replyStr2.length();
                // The second match, "B:~`~", starts at 6 and is 5 chars long. Taking 3 off for ~`~
                // and 1 for ":" gives a span of 6..7, over "B".
                spannableString.setSpan(new ReplyClickSpan(reply_id,context),start,start+replyStr2.length()-REPLY_TO_RULE.length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            // Topic 话题
            if(matcher.group().startsWith("#")){
                int start = matcher.start();
                final String topicStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, PaiTagActivity.class);
                        intent.putExtra("tag_id","");
                        intent.putExtra("tag_name",""+topicStr);
                        context.startActivity(intent);
                    }
                };
                // 少于2个或多于62个字符的话题仍按原样显示
                if (topicStr != null && topicStr.length() > 3 && topicStr.length() < 65) {
                    spannableString.setSpan(clickableSpan, start, start+topicStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Emoji 表情
            if(matcher.group().startsWith("[")){
                int start = matcher.start();
                // ImageSpan 表情
                String emojiStr = matcher.group();
                Emojicon emojicon = DisplayRules.getEmojiFromName(emojiStr);
                if (emojicon != null) {
                    int imgRes = emojicon.getResId();
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
                    if (bitmap != null) {
                        int size = (int) tv.getTextSize() + 4;
                        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                        spannableString.setSpan(imageSpan, start, start+emojiStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // html 网址
            if(matcher.group().startsWith("http") || matcher.group().startsWith("ftp") ||matcher.group().startsWith("https")){
                int start = matcher.start();
                final String htmlStr = matcher.group();
                // Clickable 点击事件
                ClickableSpan clickableSpan = new QFClickableSpan(context) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url",""+htmlStr);
                        context.startActivity(intent);
                    }
                };
                spannableString.setSpan(clickableSpan, start, start+htmlStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if(rulePosition1!=-1&&rulePosition2!=-1) {
            // In the example, 0..3 gives "A回复", 6..8 gives "B:" and 11..end gives "hi", so the
            // view shows "A回复B:hi" with both names linked.
            tv.setText(spannableString.subSequence(0, rulePosition1-3));
            tv.append(spannableString.subSequence(rulePosition1, rulePosition1+rulePosition2-3));
            tv.append(spannableString.subSequence(rulePosition1+rulePosition2, spannableString.length()));
        }else {
            // This runs when either marker is missing. Each ~`~ is removed and the spans built
            // above, a found name's included, are kept, so "ab回复~`~hi" shows "ab回复hi".
            tv.setText(removeRule(spannableString, REPLY_TO_RULE));
        }

    }

    /**
     * text without any occurrence of rule, keeping the spans on the rest.
     */
    private static SpannableStringBuilder removeRule(Spanned text, String rule) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Deleting from the last match backwards keeps each index found in the unchanged text
        // valid in builder. Searching again from i - rule.length() skips characters that overlap
        // the removed match. For example, "a```b```c" deletes at 5, then at 1, leaving "abc".
        for (int i = text.toString().lastIndexOf(rule); i != -1; i = text.toString().lastIndexOf(rule, i - rule.length())) {
            builder.delete(i, i + rule.length());
        }
        return builder;
    }

   /**
    * Marks a reply author's name, and a click opens that user's PersonHomeActivity.
    */
   static class ReplyClickSpan extends ClickableSpan {

       int id;
       Context context;

       public ReplyClickSpan(int id,Context context){
           this.id=id;
           this.context=context;
       }

        @Override
        public void onClick(View widget) {
            Intent homeActivity=new Intent(context, PersonHomeActivity.class);
            // The int id goes out as a String extra, so 42 becomes "42".
            homeActivity.putExtra("uid",""+id);
            context.startActivity(homeActivity);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link color and underline, and both are overridden right after.
            super.updateDrawState(ds);
            ds.setColor(ContextCompat.getColor(context, R.color.blue_3d8ec1));
            ds.setUnderlineText(false);
        }
    }
}
