/*
 * Holds two int constants for name lengths: 64 and 60.
 */
package com.beldevo.sdk.network;

public class FixedChar {
    public static final int NAME_BUF_DEF_LENGTH = 64;
    public static final int NAME_VALID_LENGTH = 60;
}
