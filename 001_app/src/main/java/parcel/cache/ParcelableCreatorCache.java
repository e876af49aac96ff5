/*
 * Process-wide map from a class loader to a map from class name to its Parcelable.Creator.
 */
package parcel.cache;

import android.os.Parcelable;

import java.util.HashMap;

public final class ParcelableCreatorCache {
    public static final HashMap<ClassLoader, HashMap<String, Parcelable.Creator<?>>> creatorCache = new HashMap<>();
}
