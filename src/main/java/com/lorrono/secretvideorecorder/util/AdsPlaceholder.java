/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.lorrono.secretvideorecorder.util;

public class AdsPlaceholder {
}
