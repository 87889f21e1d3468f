package com.imageselector.model;

/**
 * 图片文件夹: a folder of images, as the image selector lists it.
 */
public class ImageFolder {

    /** The folder's name. */
    private String name;
    /** How many images it holds. */
    private int count;
    /** The path of its first image, shown as the folder's cover. */
    private String firstImagePath;
    /** Whether it is the folder being shown. */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Shown in the folder list followed by 张, so 12 reads "12张".
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The folder popup sets this on the tapped folder and clears it on every other folder in its
     * list.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
