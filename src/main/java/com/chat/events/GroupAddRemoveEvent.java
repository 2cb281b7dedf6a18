package com.chat.events;

/*
 * This class is being used as an event.
 * It is posted whenever a stored group record is added or deleted.
 */
public class GroupAddRemoveEvent {

    /**
     * Carries no data, so subscribers only learn that a stored group record was added or deleted.
     */
    public GroupAddRemoveEvent() {

    }
}
