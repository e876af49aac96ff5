/*
 * Read-only accessors, implemented by both ClientData and its Builder, for checking and reading
 * the client and data fields.
 */
package app.card;

import com.google.protobuf.MessageOrBuilder;

public interface ClientDataOrBuilder extends MessageOrBuilder {
    public boolean hasClient();

    public Client getClient();

    public ClientOrBuilder getClientOrBuilder();

    public boolean hasData();

    public PackageSnapshot getData();

    public ReportOrBuilder getDataOrBuilder();
}
