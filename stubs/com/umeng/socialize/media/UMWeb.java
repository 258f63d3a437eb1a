// Stand-in for Umeng U-Share (com.umeng.socialize.media): a web page to share. The getters let Kotlin set title,
// description and thumb as properties.
package com.umeng.socialize.media;

public class UMWeb {
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) {
    }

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

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
