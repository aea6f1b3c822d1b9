package com.zenbefen.xxqiniusdklibrary.rs;

/**
 * Stand-in for the maker's cloud-upload library: a successful upload answer ({"key","hash"}).
 */
public class UploadCallRet extends CallRet {
    public UploadCallRet(int statusCode, String response) {
        super(statusCode, response);
    }
}
