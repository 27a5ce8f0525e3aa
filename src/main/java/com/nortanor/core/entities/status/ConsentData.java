package com.nortanor.core.entities.status;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class ConsentData implements Serializable {

    @SerializedName("name")
    private final String name;

    @SerializedName("message")
    private String message;

    @SerializedName("links")
    private final List<Links> links;

    public ConsentData(String name, String message, List<Links> links) {
        this.name = name;
        this.message = message;
        this.links = links;
    }

    public String getConsentName() {
        return name;
    }

    public String getConsentMessage() {
        return message;
    }

    /**
     * Returns message with every link phrase found in it wrapped in an HTML anchor pointing to its
     * URL; message itself is left as it is. The phrase is used as a regular expression and the URL
     * as a replacement string. links must be non-null.
     */
    public String getFormattedText() {
        String formatted = message;
        for (Links link : links) {
            formatted = formatted.replaceAll(link.getMessageLink(), String.format("<a href=\"%s\">%s</a>", link.getUrl(), link.getMessageLink()));
        }
        return formatted;
    }

    public List<Links> getLinks() {
        return links;
    }

    private class Links implements Serializable {
        @SerializedName("url")
        private final String url;

        @SerializedName("message_link")
        private final String messageLink;

        private Links(String url, String messageLink) {
            this.url = url;
            this.messageLink = messageLink;
        }

        public String getUrl() {
            return url;
        }

        public String getMessageLink() {
            return messageLink;
        }
    }
}
