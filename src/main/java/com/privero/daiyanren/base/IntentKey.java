/*
 * Declares an empty class with no fields or methods.
 */
package com.privero.daiyanren.base;

public class IntentKey {
}
