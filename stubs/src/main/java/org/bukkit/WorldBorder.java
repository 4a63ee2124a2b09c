// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

/** A square border; a timed resize moves the size with the server's ticks. */
public class WorldBorder {

    private final World world;
    private double centerX;
    private double centerZ;
    private double fromSize = 60_000_000;
    private double toSize = 60_000_000;
    private long startTick;
    private long durationTicks;

    WorldBorder(World world) {
        this.world = world;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public Location getCenter() { return new Location(world, centerX, 0, centerZ); }

    public void setSize(double size) {
        setSize(size, 0);
    }

    /**
     * Unlike Bukkit, a size below 1 is not refused here.
     */
    public void setSize(double size, long seconds) {
        fromSize = getSize();
        toSize = size;
        startTick = Bukkit.getScheduler().getCurrentTick();
        durationTicks = seconds * 20;
    }

    public double getSize() {
        long elapsed = Bukkit.getScheduler().getCurrentTick() - startTick;
        if (elapsed >= durationTicks) return toSize;
        return fromSize + (toSize - fromSize) * elapsed / durationTicks;
    }
}
