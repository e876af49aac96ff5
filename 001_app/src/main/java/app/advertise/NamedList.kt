/*
 * Plain holder pairing a name with a list of strings.
 */
package app.advertise

class NamedList(
    val name: String,
    val items: List<String>,
)
