// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event;

/** Something that happened on the server, passed to every listener method that takes it. */
public abstract class Event {
}
