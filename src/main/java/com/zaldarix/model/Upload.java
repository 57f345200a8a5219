// Replaces a missing part of the bundled help-desk SDK: the file of a chat upload message.
package com.zaldarix.model;

/**
 * File type (suffix), server URL, file name and local path of an uploaded chat file.
 */
public class Upload {

    private String type;
    private String url;
    private String name;
    private String localPath;

    /**
     * Every field starts null and nothing here checks them, so readers must allow for null.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
