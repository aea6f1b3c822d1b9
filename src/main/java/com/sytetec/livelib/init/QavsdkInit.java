/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.sytetec.livelib.init;

public class QavsdkInit {
}
