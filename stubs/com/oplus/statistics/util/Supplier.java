// Stand-in for the maker's statistics SDK's deferred value (no registry serves it): get() makes
// the value when the SDK asks for it.
package com.oplus.statistics.util;

public interface Supplier {
    Object get();
}
