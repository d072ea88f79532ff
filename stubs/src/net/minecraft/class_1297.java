// Stand-in for Minecraft 1.21.1 entity/Entity: id, uuid, name, position, look direction and bounding box.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid;
    private final class_2561 name;
    protected class_1937 world;
    public double x, y, z;
    public float yaw, pitch;
    protected float width = 0.6f, height = 1.8f;

    public class_1297(UUID uuid, class_2561 name) {
        this.uuid = uuid;
        this.name = name;
    }

    /** getId() */
    public int method_5628() { return id; }

    /** getUuid() */
    public UUID method_5667() { return uuid; }

    /** getName() */
    public class_2561 method_5477() { return name; }

    /** hasPermissionLevel(level): an entity has none */
    public boolean method_5687(int level) { return false; }

    /** isAlive(): an entity in a world of the stand-in is alive */
    public boolean method_5805() { return true; }

    /** getWorld() */
    public class_1937 method_37908() { return world; }

    /** setWorld(world) */
    public void method_51502(class_1937 world) { this.world = world; }

    /** getRotationVec(tickDelta): the unit vector the entity looks along */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** getEyePos() */
    public class_243 method_33571() { return new class_243(x, y + height * 0.85, z); }

    /** getBoundingBox() */
    public class_238 method_5829() { return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    /** refreshPositionAndAngles(x, y, z, yaw, pitch) */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    /** sendMessage(text): an entity drops it */
    public void method_43496(class_2561 message) {}
}
