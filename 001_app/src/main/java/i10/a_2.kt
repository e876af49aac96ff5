/*
 * Interface exposing a list of Java annotations.
 */
package i10

import java.lang.annotation.Annotation

interface a_2 {
    val annotations: List<Annotation>
}
