/*
 * Holds display values with no parsing: a unit, a price, an open flag, a background color and two
 * resource ids.
 */
package com.garvalio.saishiyugu.bean;

import java.io.Serializable;

public class VIPObj implements Serializable {
    public String unit;
    public String price;
    public boolean isOpen;
    public int bgColor;
    public int btnResId;
    public int iconResId;
}
