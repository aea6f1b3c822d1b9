/*
 * Pairs a color string with a ZBSQText title; both fields are package-private and have no
 * accessors.
 */
package com.lorvotra.core.config;

public class ZBSQMain {
	String color;
	ZBSQText title;

}
