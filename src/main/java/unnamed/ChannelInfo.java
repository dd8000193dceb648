package unnamed;

/**
 * Holds the values parsed from a channel info or status response. Every field is null until its
 * matching element has been read.
 */
public final class ChannelInfo {
    private String shortcode;
    private String commandCode;
    private String uid;
    private String status;
    private String channelId;

    public final String getCommandCode() {
        return this.commandCode;
    }


    public final String getShortcode() {
        return this.shortcode;
    }


    public final String getUid() {
        return this.uid;
    }


    public final void setCommandCode(String string) {
        this.commandCode = string;
    }


    public final void setShortcode(String string) {
        this.shortcode = string;
    }


    public final void setUid(String string) {
        this.uid = string;
    }


    public final String getStatus() {
        return this.status;
    }


    public final void setStatus(String string) {
        this.status = string;
    }


    public final String getChannelId() {
        return this.channelId;
    }


    public final void setChannelId(String string) {
        this.channelId = string;
    }
}
