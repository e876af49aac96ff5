/*
 * Exposes read access to a protobuf message's single integer field.
 */
package app.device5;

import com.google.protobuf.MessageOrBuilder;

public interface ConfirmResultOrBuilder extends MessageOrBuilder {
   int getConfirmResult();
}
