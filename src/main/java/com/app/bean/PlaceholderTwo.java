/*
 * Declares an empty class with no fields or methods beyond what Object provides.
 */
package com.app.bean;

public class PlaceholderTwo {
}
