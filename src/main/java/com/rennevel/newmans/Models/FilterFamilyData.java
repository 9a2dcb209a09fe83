/*
 * Carries five text values (a family name, a count, a region name, a color name and a barcode
 * color) through getters and setters that store and return them unchanged; nothing is checked, and
 * each starts null.
 */
package com.rennevel.newmans.Models;

public class FilterFamilyData {
    private String faimlyName;
    /**
     * Held as a String, so any arithmetic or numeric sort needs parsing first.
     */
    private String count;
    private String regionName;
    private String colorName;
    private String barcodeColor;

    public String getFaimlyName() {
        return faimlyName;
    }

    public void setFaimlyName(String faimlyName) {
        this.faimlyName = faimlyName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getBarcodeColor() {
        return barcodeColor;
    }

    public void setBarcodeColor(String barcodeColor) {
        this.barcodeColor = barcodeColor;
    }
}
