/*
 * Names each stored text setting by its database key and carries a default text, which
 * SQLContentCore inserts when the key is missing. Reading a stored value overwrites the constant's
 * content, and because enum constants are shared, setContent changes the value that every user of
 * that constant sees.
 */
package com.renvirio.version3.sql.core;

import com.renvirio.lib.pinyin.BlurPinYins;

/*文本内容信息*/
public enum ContentInfo {
    CHINESE_BIHUA_LITTLEKEYS_NEW("chinese__bihua_littlekeys_new", "乛 丿 一 丨 丶"),
    CHINESE_BIHUA_LITTLEKEYS_OLD("chinese__bihua_littlekeys_old", "丶 丨 丿 乛 一"),
    CHINESE_LITTLEKEYS_LEFT("chinese_littlekeys_left1", "“” ！ …… 《》 ："),
    CHINESE_LITTLEKEYS_RIGHT("chinese_littlekeys_right1", "； ？ ” 、 》"),
    ENGLISH_LITTLEKEYS_LEFT("english_littlekeys_left1", "' ! : () )"),
    ENGLISH_LITTLEKEYS_RIGHT("english_littlekeys_right1", "\"\" ? ; @ #"),
    BLUR_PINYIN("blur_pinyin", BlurPinYins.WITHOUT_BLUR_RULE);

    private String content,key;

    private ContentInfo(String key,String content){
        this.key=key;
        this.content=content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKey() {
        return key;
    }
}
