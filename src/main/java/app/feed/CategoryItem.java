/*
 * Serializable holder for one item's text content and numeric id. The id can be set but has no
 * getter, so only the content is read back.
 */
package app.feed;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    private String content;
    private long id;

    public CategoryItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CategoryItem() {
    }
}
