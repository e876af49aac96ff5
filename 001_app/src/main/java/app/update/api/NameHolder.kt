/*
 * NamedItem whose getName returns the constructor name, also exposed as a public Java field.
 */
package app.update.api

class NameHolder (
    @JvmField val name: String
) : NamedItem{
    override fun getName(): String {
        return name;
    };
}
