/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.dy.yirenyibang.model;

public class MaterialType {
}
