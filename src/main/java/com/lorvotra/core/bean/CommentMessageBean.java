package com.lorvotra.core.bean;

/**
 * Result item of its REST call; no field is read yet, so the JSON keys are left unmapped.
 */
public class CommentMessageBean {
}
