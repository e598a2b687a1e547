/*
 * Declares one operation, taking no arguments and returning nothing, that implementing classes
 * carry out.
 */
package com.aldeno.service;

public interface IStrategy {
	public void operate ();
}
