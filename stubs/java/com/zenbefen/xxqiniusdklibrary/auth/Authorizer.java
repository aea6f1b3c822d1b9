package com.zenbefen.xxqiniusdklibrary.auth;

/**
 * Stand-in for the maker's cloud-upload library: holds the upload token the backend issued.
 */
public class Authorizer {
    private String uploadToken;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
