package grouping;

import wifi.group.GroupMember;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The group members known to this process.
 */
public final class GroupRegistry {
    public static final CopyOnWriteArrayList<GroupMember> groups = new CopyOnWriteArrayList<>();

    private GroupRegistry() {
    }
}
