/*
 * Serializable holder for one uploaded image's two strings. The plain setters and getters do no
 * checks, so either value stays null until it is set.
 */
package cn.talsalia.crazyfit.entity;

import java.io.Serializable;

/**
 * An uploaded image as the upload service answers it: path is the server-side path that is sent
 * back as user_avatar, url is the address the image is shown from.
 */
public class Photo implements Serializable {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
