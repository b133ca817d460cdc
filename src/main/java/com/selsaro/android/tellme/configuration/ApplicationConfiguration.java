/*
 * Holds a compile-time debug switch, set to false.
 */
package com.selsaro.android.tellme.configuration;

public class ApplicationConfiguration {

	public static final boolean DEBUG = false;
}
