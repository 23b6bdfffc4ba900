/*
 * Holds a name/value pair with an optional id and a selection flag. Each constructor sets a
 * different subset, leaving the rest at null, 0 or false.
 */
package com.garvalio.saishiyugu.bean;

import java.io.Serializable;

/**
 * 文本实体
 */
public class ItemObj implements Serializable {
    public boolean isSelected;//是否被选中
    public int id;
    public String name;
    public String value;

    public ItemObj() {
    }

    public ItemObj(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ItemObj(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ItemObj(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

}
