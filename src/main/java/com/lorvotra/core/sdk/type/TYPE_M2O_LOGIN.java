/*
 * The two outcomes of an M2O login: SUCCESS or FAIL.
 */
package com.lorvotra.core.sdk.type;

public enum TYPE_M2O_LOGIN {
    SUCCESS, FAIL;
}
