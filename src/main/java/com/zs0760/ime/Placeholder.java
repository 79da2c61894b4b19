/*
 * Declares an empty final class with no members.
 */
package com.zs0760.ime;

public final class Placeholder {}
