package com.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns smiley codes in chat text (such as "[微笑]") into smiley images. Messages carry the codes
 * as plain text; only the display shows the images.
 */
public class SmileyParser {

    /** The smiley codes, in panel order. */
    static final String[] CODES = {
            "[微笑]", "[大笑]", "[害羞]", "[爱心]", "[流泪]", "[生气]", "[惊讶]", "[再见]"
    };
    /** The image of each code, at the same index. */
    static final int[] IMAGES = {
            R.drawable.smiley_smile, R.drawable.smiley_laugh, R.drawable.smiley_shy, R.drawable.smiley_heart,
            R.drawable.smiley_cry, R.drawable.smiley_angry, R.drawable.smiley_surprise, R.drawable.smiley_bye
    };
    /** Size of a smiley inside text, in dp. */
    private static final int SMILEY_SIZE_DP = 20;

    private static SmileyParser instance;

    private final Context context;
    private final Pattern pattern;
    private final int smileySize;

    private SmileyParser(Context context) {
        this.context = context;
        // One alternation of all the codes, so a single pass over the text finds each of them.
        StringBuilder regex = new StringBuilder();
        for (String code : CODES) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            // quote() keeps the brackets literal instead of turning them into a character class.
            regex.append(Pattern.quote(code));
        }
        pattern = Pattern.compile(regex.toString());
        // dp to px, rounded: 20 dp at density 1.5 gives 30 px.
        smileySize = (int) (SMILEY_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static synchronized SmileyParser getInstance(Context context) {
        if (instance == null) {
            // The shared instance keeps only the application context, whichever context the first
            // caller passes.
            instance = new SmileyParser(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same as getInstance: every caller shares one parser.
     */
    public static SmileyParser create(Context context) {
        return getInstance(context);
    }

    /**
     * Returns the text with every smiley code shown as its image. Spans already in the text
     * (links from HTML, for example) are kept.
     */
    public CharSequence parse(CharSequence text) {
        // The builder copies the text with its spans, and matching runs on the original, so the
        // offsets line up.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new ImageSpan(getSmiley(matcher.group())), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private Drawable getSmiley(String code) {
        int index = 0;
        // This loop always ends, because every match is one of CODES.
        while (!CODES[index].equals(code)) {
            index++;
        }
        // CODES and IMAGES must stay the same length and order, or a code shows the wrong image or
        // the index runs out of range.
        Drawable drawable = context.getResources().getDrawable(IMAGES[index]);
        drawable.setBounds(0, 0, smileySize, smileySize);
        return drawable;
    }
}
