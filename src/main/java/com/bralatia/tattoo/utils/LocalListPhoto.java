/*
 * Declares a class with no fields or methods.
 */
package com.bralatia.tattoo.utils;

public class LocalListPhoto {
}
