/*
 * Holds a QueryInterceptorDatabase and a selector. On run it passes the database to static k when
 * the selector is 0, and to o for any other value.
 */
package androidx.room;

public final class e_2 implements Runnable {
    public final int b;
    public final QueryInterceptorDatabase c;

    public e_2(QueryInterceptorDatabase database, int kind) {
        this.b = kind;
        this.c = database;
    }

    @Override
    public final void run() {
        QueryInterceptorDatabase database = this.c;
        switch (this.b) {
            case 0:
                QueryInterceptorDatabase.k(database);
                break;
            default:
                QueryInterceptorDatabase.o(database);
                break;
        }
    }
}
