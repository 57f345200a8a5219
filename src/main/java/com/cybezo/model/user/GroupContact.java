package com.cybezo.model.user;

/**
 * A member of a contact group, as the group's member list returns it.
 */
public class GroupContact extends Contact {
}
