/*
 * Single int score, Serializable so it can be passed in bundles.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

public class ScoreBean implements Serializable {
    private int value;

    public int getValue() {
        return value;
    }
}
