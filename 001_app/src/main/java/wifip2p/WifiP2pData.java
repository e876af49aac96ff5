/*
 * Room entity for the WifiP2pData table, holding a tag, a Wi-Fi P2P MAC and a group owner address.
 */
package wifip2p;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "WifiP2pData")
public final class WifiP2pData {
    @ColumnInfo(name = "tag")
    public String tag;

    @ColumnInfo(name = "p2p_mac")
    public String p2pMac;

    @ColumnInfo(name = "group_owner_address")
    public String groupOwnerAddress;
}
