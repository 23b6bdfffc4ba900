/*
 * Holds a region's integer id and name in public fields. toString gives only the name, so pickers
 * and lists display the name.
 */
package com.garvalio.baseframe.region;

import java.io.Serializable;

/**
 * 地区（省、市、区），id 为整数
 */
public class RegionInfo implements Serializable {
    public int id;
    public String name;

    public RegionInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * 选择器中显示名称
     */
    @Override
    public String toString() {
        return name;
    }
}
