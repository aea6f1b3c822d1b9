package com.zenbefen.xxqiniusdklibrary.rs;

/**
 * Stand-in for the maker's cloud-upload library: extra upload options (none are used).
 */
public class PutExtra {
}
