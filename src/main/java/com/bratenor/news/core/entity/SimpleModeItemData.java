/*
 * Holds one list row; both getters turn a null field into an empty string, so callers can set text
 * without checking for null.
 */
package com.bratenor.news.core.entity;

/**
 * 简单模式列表的一行（assets/simple_mode_items.json 中的一项）：标题与名称
 */
public class SimpleModeItemData {
    private String title;
    private String name;

    public SimpleModeItemData(String title, String name) {
        this.title = title;
        this.name = name;
    }

    public CharSequence getTitle() {
        return title == null ? "" : title;
    }

    public CharSequence getName() {
        return name == null ? "" : name;
    }
}
