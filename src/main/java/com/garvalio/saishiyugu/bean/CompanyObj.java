/*
 * Holds one selectable entry with an id, a title, an added flag and a single index letter, built
 * from a letter and a JSON string. It also produces the title's pinyin spelling on first request
 * and caches it in a private field.
 */
package com.garvalio.saishiyugu.bean;

import android.text.TextUtils;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.HanziToPinyin;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 赛事实体
 */
public class CompanyObj implements Serializable {
    public char sort;
    public int id;
    public String title;
    public boolean isAdd;
    /**
     * This initializer runs before either constructor body, while title is still null, so
     * getPinyin skips its work and pinyin starts null; the first later call computes it.
     */
    private String pinyin = getPinyin();

    public CompanyObj() {
    }

    public CompanyObj(String letter, String json) {
        if (!TextUtils.isEmpty(letter)) {
            sort = letter.charAt(0);
        }
        JSONObject item = JSONTools.parseJSON(json);
        id = JSONTools.getInt(item, "id");
        title = JSONTools.getString(item, "title");
        // A missing status counts as not added.
        isAdd = JSONTools.getBoolean(item, "status", false);
    }

    /**
     * 获取标题对应的拼音字符串
     *
     * @return
     */
    public String getPinyin() {
        // The pinyin is cached after the first non-empty result, so a later change to title is not
        // reflected; a title that yields an empty string is recomputed on every call.
        if (TextUtils.isEmpty(pinyin) && !TextUtils.isEmpty(title)) {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(title);
            StringBuilder sb = new StringBuilder();
            if (tokens != null && tokens.size() > 0) {
                for (HanziToPinyin.Token token : tokens) {
                    // 拼音类型的token
                    if (HanziToPinyin.Token.PINYIN == token.type) {
                        sb.append(token.target);
                    } else {
                        // Tokens that are not pinyin keep their source text unchanged.
                        sb.append(token.source);
                    }
                }
            }
            pinyin = sb.toString();
        }
        return pinyin;
    }
}
