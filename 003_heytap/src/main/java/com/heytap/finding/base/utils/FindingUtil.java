/*
 * Declares an empty utility class with no fields or methods.
 */
package com.heytap.finding.base.utils;

public class FindingUtil {

}
