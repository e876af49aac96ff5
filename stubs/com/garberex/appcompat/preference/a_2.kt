// Stand-in for the UI kit's grouped-preference interface (no registry serves it; the files name it
// by its short name a_2): a preference that says whether it joins its neighbours' card group.
package com.garberex.appcompat.preference

interface a_2 {
    fun a(): Boolean
}
