/*
 * Exposes a native method that returns a char array, backed by a library that loads when the class
 * initializes.
 */
package com.sysavik.speed.network;

public class DesDeclaration {
	public native char [] getK();

	static {
		System.loadLibrary("sws_pe");
	}
}
