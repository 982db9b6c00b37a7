/*
 * Stores a pai post draft in the ActiveAndroid database. One Pai_PublishEntity row holds the text,
 * position and address, and one ImagePathEntity row holds each local picture. Each picture row
 * links back through its paiPublishEntity column, and imagePaths() queries those rows by this
 * draft's id. The draft has to be saved before its pictures are linked and saved, or they carry no
 * id to match.
 */
package com.melrario.forum.entity.pai;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * A pai post saved as a draft until the upload service publishes it.
 */
@Table(name = "Pai_PublishEntity")
public class Pai_PublishEntity extends Model {
    @Column(name = "content")
    private String content;
    /**
     * Longitude and latitude are stored as text, unlike the double coordinates in
     * PoisEntity.PointEntity.
     */
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "address")
    private String address;

    /**
     * getMany matches the paiPublishEntity column of ImagePathEntity against this draft's id; the
     * string must equal that column's declared name.
     */
    public List<ImagePathEntity> imagePaths() {
        return getMany(ImagePathEntity.class, "paiPublishEntity");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A local picture of the draft.
     */
    @Table(name = "Pai_PublishImagePathEntity")
    public static class ImagePathEntity extends Model {
        /**
         * A local file path, stored as given; nothing here checks that the file still exists.
         */
        @Column(name = "path")
        private String path;
        @Column(name = "paiPublishEntity")
        private Pai_PublishEntity paiPublishEntity;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * Has no getter; the link is read from the draft through imagePaths().
         */
        public void setPaiPublishEntity(Pai_PublishEntity paiPublishEntity) {
            this.paiPublishEntity = paiPublishEntity;
        }
    }
}
