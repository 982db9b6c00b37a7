package com.melrario.forum.entity;

import java.io.Serializable;

/**
 * A post's image attachment; the viewer shows big_url.
 */
public class AttachesEntity implements Serializable {

    private String big_url;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }
}
