/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lorvotra.core.config;

public class ZBSQConfig {
}
