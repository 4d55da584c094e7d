package gallery;

import java.io.Serializable;

/**
 * A photo by URL; the no-argument constructor is used when parsing, with id and URL set afterwards.
 */
public class PhotoItem implements Serializable {

    private int id;
    /**
     * Serializable so the whole item can travel in a fragment's argument bundle.
     */
    private String photoUrl;

    public PhotoItem() {
    }

    public PhotoItem(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
