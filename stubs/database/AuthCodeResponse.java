// Stand-in for the capability auth server's answer to an auth-code query (the server is not
// rebuilt): the program only checks whether an answer came.
package database;

public final class AuthCodeResponse {
}
