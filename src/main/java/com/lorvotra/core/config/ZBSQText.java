/*
 * Holds two package-private strings, text and normal, and has no methods.
 */
package com.lorvotra.core.config;

public class ZBSQText {
	String text;
	String normal;
}
