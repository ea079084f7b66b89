/*
 * Mutable bean that carries the title, text, link and image path of one share request. Any field
 * may stay null, and toString prints all four for logging.
 */
package com.quadania.mobileappsdk.sharesdk;

/**
 * 游戏交给 MShareSDK.doShare 的分享内容
 */
public class GAShareParams {
    private String title;
    private String text;
    private String url;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "GAShareParams{title=" + title + ", text=" + text + ", url=" + url + ", imagePath=" + imagePath + "}";
    }
}
