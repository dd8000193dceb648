package unnamed;

/**
 * Holds one parsed clip. getTag/getTagValue and setTag/setTagValue share the single tag field, so
 * setting through either pair changes what both getters return.
 */
public final class ClipInfo {
    private String title;
    private String description;
    private String image;
    private String view;
    private String length;
    private String tag;

    public final String getImage() {
        return this.image;
    }


    public final String getLength() {
        return this.length;
    }


    public final String getDescription() {
        return this.description;
    }


    public final String getView() {
        return this.view;
    }


    public final String getTitle() {
        return this.title;
    }


    public final void setImage(String image) {
        this.image = image;
    }


    public final void setLength(String length) {
        this.length = length;
    }


    public final void setDescription(String description) {
        this.description = description;
    }


    public final void setView(String view) {
        this.view = view;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTag() {
        return this.tag;
    }


    public final String getTagValue() {
        return this.tag;
    }

    public final void setTag(String string) {
        this.tag = string;
    }

    public final void setTagValue(String string) {
        this.tag = string;
    }
}
