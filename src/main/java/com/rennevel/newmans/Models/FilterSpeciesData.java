/*
 * Carries three text values (a family name, a species name and an image count) through getters and
 * setters that store and return them unchanged; nothing is checked, and each starts null.
 */
package com.rennevel.newmans.Models;

public class FilterSpeciesData {
    private String familyName;
    private String speciesName;
    private String imageCount;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getSpeciesName() {
        return speciesName;
    }

    public void setSpeciesName(String speciesName) {
        this.speciesName = speciesName;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }
}
