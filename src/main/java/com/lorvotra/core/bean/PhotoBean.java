package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * Photo handed on in the photo-edit broadcasts; no field is read yet.
 */
public class PhotoBean implements Serializable {
}
