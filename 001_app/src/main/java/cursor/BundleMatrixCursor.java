/*
 * getExtras returns whatever Bundle is in the public extras field, or null until it is set; a
 * shared volatile instance slot and a one-column name list are also provided.
 */
package cursor;

import android.database.MatrixCursor;
import android.os.Bundle;

/**
 * MatrixCursor that exposes a caller-provided Bundle via getExtras().
 */
public final class BundleMatrixCursor extends MatrixCursor {

    public static volatile BundleMatrixCursor instance = null;

    public static final String[] COLUMNS = {"col"};
    public Bundle extras;

    @Override
    public final Bundle getExtras() {
        return extras;
    }

    public BundleMatrixCursor(String[] columnNames) {
        super(columnNames);
    }
}
