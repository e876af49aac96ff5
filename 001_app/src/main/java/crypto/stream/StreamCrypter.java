/*
 * Declares a pair of stream wrappers: one encrypts what is written to a file stream, the other
 * decrypts what is read from any input stream, and both take associated data.
 */
package crypto.stream;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

public interface StreamCrypter {
    OutputStream encryptStream(FileOutputStream fileOutputStream, byte[] associatedData) throws GeneralSecurityException, IOException;

    InputStream decryptStream(InputStream inputStream, byte[] associatedData) throws GeneralSecurityException, IOException;
}
