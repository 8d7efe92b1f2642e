// Stand-in for Bukkit's Location (stubs/): a world position with yaw and pitch.
package org.bukkit;

public class Location implements Cloneable {
    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location subtract(double dx, double dy, double dz) {
        return add(-dx, -dy, -dz);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) {
            return false;
        }
        Location that = (Location) other;
        // Coordinates are compared with ==, so 0.0 and -0.0 count as equal here, while Bukkit
        // compares their bit patterns and tells them apart.
        return world == that.world && x == that.x && y == that.y && z == that.z
            && yaw == that.yaw && pitch == that.pitch;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y) * 17
            + Double.doubleToLongBits(z) + Float.floatToIntBits(yaw) * 7 + Float.floatToIntBits(pitch);
        return (int) (bits ^ (bits >>> 32)) + (world == null ? 0 : world.getName().hashCode());
    }

    @Override
    public String toString() {
        // Bukkit's Location prints a Location{world=...} form naming each field, while this stub
        // prints only the coordinates, yaw and pitch.
        return String.format("%.2f %.2f %.2f yaw %.1f pitch %.1f", x, y, z, yaw, pitch);
    }
}
