/*
 * Splits text into tokens. Each character that pinyin4j can convert becomes its own PINYIN token,
 * whose target is its first uppercase reading without tones. Runs of all other characters are
 * gathered into LATIN tokens, whose source and target are the same text. One shared instance holds
 * the output format.
 */
package com.garvalio.saishiyugu;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 汉字转拼音：把文字分成 token，汉字为拼音类型（target 为大写拼音），其余字符连成拉丁类型。
 */
public class HanziToPinyin {
    /**
     * Created eagerly, so the format is configured once before any call.
     */
    private static final HanziToPinyin sInstance = new HanziToPinyin();
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        StringBuilder latin = new StringBuilder();
        for (char c : input.toCharArray()) {
            // A format error leaves pinyin null, so the character is handled like any non-Chinese
            // character.
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Example: "AB中C" gives LATIN "AB", then PINYIN "中" with target "ZHONG", then LATIN
            // "C".
            if (pinyin == null || pinyin.length == 0) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            // Characters with several readings use only the first reading pinyin4j returns.
            tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin[0]));
        }
        // Flushes a trailing run that no Chinese character followed.
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}
