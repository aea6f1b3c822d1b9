/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvotra.core.http;

public class Test {

}
