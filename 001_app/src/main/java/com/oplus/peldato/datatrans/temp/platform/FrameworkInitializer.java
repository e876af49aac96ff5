/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.oplus.peldato.datatrans.temp.platform;

public class FrameworkInitializer {
}
