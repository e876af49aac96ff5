/*
 * Holds a compiled SQLite program so it can be handed to argument binding and later closed through
 * Closeable.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;

public class ProgramWrapper implements Closeable {
    public final SQLiteProgram program;

    public ProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public final void close() {
        program.close();
    }
}
