/*
 * Holds a QueryInterceptorDatabase and a selector. On run it passes the database to one of three
 * static methods: i for 0, l for 1, and q for any other value.
 */
package androidx.room;

public final class b_2 implements Runnable {
    public final int b;
    public final QueryInterceptorDatabase c;

    public b_2(QueryInterceptorDatabase database, int kind) {
        this.b = kind;
        this.c = database;
    }

    @Override
    public final void run() {
        QueryInterceptorDatabase database = this.c;
        switch (this.b) {
            case 0:
                QueryInterceptorDatabase.i(database);
                break;
            case 1:
                QueryInterceptorDatabase.l(database);
                break;
            default:
                QueryInterceptorDatabase.q(database);
                break;
        }
    }
}
