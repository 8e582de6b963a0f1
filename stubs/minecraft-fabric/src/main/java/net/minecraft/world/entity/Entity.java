// Stand-in for the game's Entity: position, motion, rotation, size, riding, and plain movement each server tick.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Level level;
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    protected float width;
    protected float height;
    protected double gravity = 0.08;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    public boolean horizontalCollision;
    /** Set by whoever changes the motion so that clients learn of it; there are no clients here. */
    public boolean hurtMarked;
    private boolean removed;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(Level level, String typeName, float width, float height) {
        this.level = level;
        // Each entity makes its own EntityType here, so two zombies' types are different objects,
        // while in the game all entities of a kind share one registered type.
        this.type = new EntityType<>(typeName, null);
        this.width = width;
        this.height = height;
    }

    public Level level() {
        return level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public AABB getBoundingBox() {
        return new AABB(getX() - width / 2, getY(), getZ() - width / 2, getX() + width / 2, getY() + height, getZ() + width / 2);
    }

    public float getBbHeight() {
        return height;
    }

    public Vec3 getEyePosition() {
        return position.add(0, height * 0.85, 0);
    }

    /** Yaw 0 faces +Z and grows toward -X; pitch above 0 looks down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(Entity other) {
        return position.subtract(other.position).lengthSqr();
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean onGround() {
        return onGround;
    }

    /** The block at the feet is water. */
    public boolean isInWater() {
        return isWater(position);
    }

    /** The block at the eyes is water. */
    public boolean isUnderWater() {
        return isWater(getEyePosition());
    }

    private boolean isWater(Vec3 at) {
        return level.getBlockState(new BlockPos(Mth.floor(at.x), Mth.floor(at.y), Mth.floor(at.z))).block() == Blocks.WATER;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /** A passenger sits on its vehicle; anything else moves by its motion, then gravity and friction apply. */
    public void tick() {
        if (vehicle != null) {
            setPos(vehicle.getX(), vehicle.getY() + vehicle.height, vehicle.getZ());
            return;
        }
        move(deltaMovement);
        boolean water = isInWater();
        // For living entities on the ground the game uses the block's friction times 0.91, which
        // is 0.546 on stone, where this stub uses 0.6.
        double friction = water ? 0.8 : onGround ? 0.6 : 0.91;
        double fall = water ? gravity / 4 : gravity;
        setDeltaMovement(deltaMovement.x * friction, (deltaMovement.y - fall) * (water ? 0.8 : 0.98), deltaMovement.z * friction);
    }

    /** Moves along y, then x, then z, each stopped by the first solid block in the way. */
    private void move(Vec3 motion) {
        double[] d = {motion.x, motion.y, motion.z};
        horizontalCollision = false;
        // No step-up happens here, while the game lets walking mobs climb ledges up to 0.6 blocks
        // high.
        for (int axis : new int[] {1, 0, 2}) {
            double wanted = d[axis];
            d[axis] = collide(getBoundingBox(), axis, wanted);
            if (axis == 1) {
                // Without vertical motion the entity stays as grounded as it was.
                onGround = wanted == 0 ? onGround : wanted < 0 && d[1] != wanted;
            } else if (d[axis] != wanted) {
                horizontalCollision = true;
            }
            setPos(getX() + (axis == 0 ? d[0] : 0), getY() + (axis == 1 ? d[1] : 0), getZ() + (axis == 2 ? d[2] : 0));
        }
        setDeltaMovement(d[0] == motion.x ? motion.x : 0, d[1] == motion.y ? motion.y : 0, d[2] == motion.z ? motion.z : 0);
    }

    private double collide(AABB box, int axis, double d) {
        if (d == 0) return 0;
        AABB swept = box.expandTowards(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0);
        for (int x = Mth.floor(swept.minX); x < swept.maxX; x++) {
            for (int y = Mth.floor(swept.minY); y < swept.maxY; y++) {
                for (int z = Mth.floor(swept.minZ); z < swept.maxZ; z++) {
                    // Any motion-blocking block counts as a full cube here, while the game
                    // collides with each block's real shape, such as a slab's lower half.
                    if (!level.getBlockState(new BlockPos(x, y, z)).blocksMotion()) continue;
                    int low = axis == 0 ? x : axis == 1 ? y : z;
                    if (d > 0 && low >= box.max(axis) - 1.0E-7) {
                        d = Math.min(d, low - box.max(axis));
                    } else if (d < 0 && low + 1 <= box.min(axis) + 1.0E-7) {
                        d = Math.max(d, low + 1 - box.min(axis));
                    }
                }
            }
        }
        return d;
    }
}
