package com.chat.events;

/*
 * This class is being used as an event.
 * It is posted whenever the user has been added to or removed from a chat.
 */
public class GroupAddRemoveEvent {

    /**
     * Carries no data, so subscribers only learn that a stored group record was added or deleted.
     */
    public GroupAddRemoveEvent() {

    }
}
