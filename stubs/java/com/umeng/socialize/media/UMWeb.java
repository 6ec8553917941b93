// Stand-in for UMeng's UMWeb (share SDK, not served): a web page to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private final String title;
    private final String description;

    /**
     * thumb is dropped; UMeng's UMWeb keeps it as the shared page's thumbnail.
     */
    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
        this.description = description;
    }

    /** The text handed to the system share sheet: title, description and link. */
    public String toShareText() {
        StringBuilder text = new StringBuilder();
        if (title != null) {
            text.append(title).append('\n');
        }
        if (description != null) {
            text.append(description).append('\n');
        }
        return text.append(url).toString();
    }

    public String getTitle() {
        return title;
    }
}
