/*
 * Declares an empty utility class with no fields or methods.
 */
package com.rallalia.ludocafe.utils;

public class ApkUpdateUtil {
}
