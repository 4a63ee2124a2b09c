// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
