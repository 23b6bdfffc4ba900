/*
 * Holds a region's string id and its name. toString returns only the name, so lists and pickers
 * display the name.
 */
package com.garvalio.baseframe.region;

import java.io.Serializable;

/**
 * 地区（省、市、区）
 */
public class CityInfo implements Serializable {
    private String id;
    private String name;

    public CityInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * 选择器中显示名称
     */
    @Override
    public String toString() {
        return name;
    }
}
