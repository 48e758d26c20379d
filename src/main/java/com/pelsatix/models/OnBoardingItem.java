package com.pelsatix.models;

/**
 * One onboarding page: a title, a description and a drawable resource id.
 */
public class OnBoardingItem {
    private String title;
    private String description;
    private int image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
