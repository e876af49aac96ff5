package wifi.group;

/**
 * A member of a group, as the topology visitor collects them into a list keyed by uid.
 */
public final class GroupMember {
}
