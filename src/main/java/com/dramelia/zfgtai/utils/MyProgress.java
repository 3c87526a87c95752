/*
 * Declares a public class with no fields or methods.
 */
package com.dramelia.zfgtai.utils;

public class MyProgress {
}
