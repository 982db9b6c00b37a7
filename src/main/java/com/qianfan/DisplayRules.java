package com.qianfan;

import com.melrario.forum.R;
import com.melrario.forum.emoji.model.Emojicon;

/**
 * The emoji a post's text may name as [s:N], each with its picture.
 */
public enum DisplayRules {
    EMOJI_1("[s:1]", R.mipmap.emoji_1),
    EMOJI_2("[s:2]", R.mipmap.emoji_2),
    EMOJI_3("[s:3]", R.mipmap.emoji_3),
    EMOJI_4("[s:4]", R.mipmap.emoji_4);

    private final String emojiStr;
    private final int resId;

    DisplayRules(String emojiStr, int resId) {
        this.emojiStr = emojiStr;
        this.resId = resId;
    }

    /**
     * The emoji named emojiStr, or null for a name that is none.
     */
    public static Emojicon getEmojiFromName(String emojiStr) {
        for (DisplayRules rule : values()) {
            if (rule.emojiStr.equals(emojiStr)) {
                return new Emojicon(rule.resId);
            }
        }
        return null;
    }
}
