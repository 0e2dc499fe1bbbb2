/*
 * Stand-in for BaseIndexPinyinBean of SuspensionIndexBar (com.mcxtzhang.indexlib), which no
 * registry serves: an item indexed by the pinyin of its target text. IndexBar fills in the
 * pinyin and the index tag (its first letter, or "#").
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {

    private String baseIndexPinyin;
    private String baseIndexTag;

    /** The text that is indexed, such as a name. */
    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
