// Stand-in for Minecraft 1.12.2: an entity with position, motion, rotation, UUID, size, riding and simple physics.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.block.material.Material;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class Entity {
    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    /** Yaw in degrees: 0 faces +Z, 90 faces -X. */
    public float field_70177_z;
    /** Pitch in degrees: positive looks down. */
    public float pitch;
    /** Set when the motion was changed by hand and should be sent to clients. */
    public boolean field_70133_I;
    /** Removed from the level. */
    public boolean field_70128_L;
    public float width;
    public float field_70131_O;
    public boolean field_70122_E;
    public boolean field_70123_F;
    private final UUID uuid;
    private int air = 300;
    private Entity ridingEntity;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(World world, float width, float height) {
        this.field_70170_p = world;
        this.width = width;
        this.field_70131_O = height;
        // Raw random bits; the game's random UUIDs also set the version 4 bits.
        this.uuid = new UUID(world.field_73012_v.nextLong(), world.field_73012_v.nextLong());
    }

    public UUID func_110124_au() {
        return uuid;
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        field_70177_z = yaw;
        this.pitch = pitch;
    }

    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    public BlockPos func_180425_c() {
        return new BlockPos((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u), (int) Math.floor(field_70161_v));
    }

    /** The box from the position and size: centred on x/z, from the feet up. */
    public AxisAlignedBB func_174813_aQ() {
        double h = width / 2.0D;
        return new AxisAlignedBB(field_70165_t - h, field_70163_u, field_70161_v - h, field_70165_t + h, field_70163_u + field_70131_O, field_70161_v + h);
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    public Vec3d func_174824_e(float partialTicks) {
        return new Vec3d(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
    }

    /** The unit vector the entity looks along, from its yaw and pitch. */
    public Vec3d func_70676_i(float partialTicks) {
        // partialTicks is ignored: no previous rotation is kept, so nothing is interpolated
        // between ticks as in the game.
        double yaw = Math.toRadians(field_70177_z), p = Math.toRadians(pitch);
        return new Vec3d(-Math.sin(yaw) * Math.cos(p), -Math.sin(p), Math.cos(yaw) * Math.cos(p));
    }

    public Vec3d func_70040_Z() {
        return func_70676_i(1.0F);
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public void func_70106_y() {
        field_70128_L = true;
    }

    public double func_70068_e(Entity o) {
        double dx = o.field_70165_t - field_70165_t, dy = o.field_70163_u - field_70163_u, dz = o.field_70161_v - field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    public float func_70032_d(Entity o) {
        return (float) Math.sqrt(func_70068_e(o));
    }

    /** Damage to a plain entity does nothing; living entities override this. */
    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    /** In water: a water block meets the box. */
    public boolean func_70090_H() {
        return field_70170_p.containsMaterial(func_174813_aQ().func_186662_g(-0.001D), Material.field_151586_h);
    }

    /** The block at the eyes is of the material. */
    public boolean func_70055_a(Material material) {
        return field_70170_p.getBlock((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u + func_70047_e()),
            (int) Math.floor(field_70161_v)).material == material;
    }

    public int func_70086_ai() {
        return air;
    }

    public void func_70050_g(int air) {
        this.air = air;
    }

    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
        field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, sound, SoundCategory.NEUTRAL, volume, pitch);
    }

    public boolean func_184218_aH() {
        return ridingEntity != null;
    }

    public List<Entity> func_184188_bt() {
        return passengers;
    }

    /** Starts riding another entity (force: even if it would refuse); it then carries this one on its back. */
    public boolean func_184205_a(Entity mount, boolean force) {
        // Already riding gives false and force is ignored; the game dismounts first and then
        // mounts.
        if (mount == this || ridingEntity != null) return false;
        ridingEntity = mount;
        mount.passengers.add(this);
        return true;
    }

    /** Gets off the mount where it stands. */
    public void func_184210_p() {
        if (ridingEntity == null) return;
        ridingEntity.passengers.remove(this);
        ridingEntity = null;
    }

    /** A rider sits on its mount's back; a removed mount drops it. */
    public void updateRidden() {
        if (ridingEntity.field_70128_L) {
            func_184210_p();
            return;
        }
        // Sits at the mount's full height; the game uses 0.75 of it plus the rider's own offset.
        field_70165_t = ridingEntity.field_70165_t;
        field_70163_u = ridingEntity.field_70163_u + ridingEntity.field_70131_O;
        field_70161_v = ridingEntity.field_70161_v;
        field_70159_w = field_70181_x = field_70179_y = 0.0D;
    }

    /** One tick: air under water, then movement by motion with gravity, ground and friction (drag in water). */
    public void onUpdate() {
        if (func_70055_a(Material.field_151586_h)) {
            if (--air <= -20) {
                air = 0;
                func_70097_a(new DamageSource(null, null), 2.0F);
            }
        } else {
            air = 300;
        }
        move(field_70159_w, field_70181_x, field_70179_y);
        if (func_70090_H()) {
            field_70159_w *= 0.8D;
            field_70181_x = field_70181_x * 0.8D - 0.02D;
            field_70179_y *= 0.8D;
        } else {
            field_70181_x = (field_70181_x - 0.08D) * 0.98D;
            // Ground friction is 0.6 here; the game multiplies block slipperiness 0.6 by 0.91,
            // giving 0.546.
            double f = field_70122_E ? 0.6D : 0.91D;
            field_70159_w *= f;
            field_70179_y *= f;
        }
    }

    /** Moves by the offsets, stopped by solid blocks axis by axis; returns whether anything stopped it. */
    protected boolean move(double dx, double dy, double dz) {
        AxisAlignedBB box = func_174813_aQ();
        List<AxisAlignedBB> solids = field_70170_p.solidBoxes(new AxisAlignedBB(box.minX + Math.min(dx, 0), box.field_72338_b + Math.min(dy, 0),
            box.minZ + Math.min(dz, 0), box.maxX + Math.max(dx, 0), box.field_72337_e + Math.max(dy, 0), box.maxZ + Math.max(dz, 0)));
        double ody = dy, odx = dx, odz = dz;
        for (AxisAlignedBB b : solids) {
            if (box.maxX > b.minX && box.minX < b.maxX && box.maxZ > b.minZ && box.minZ < b.maxZ) {
                if (dy > 0 && box.field_72337_e <= b.field_72338_b) dy = Math.min(dy, b.field_72338_b - box.field_72337_e);
                if (dy < 0 && box.field_72338_b >= b.field_72337_e) dy = Math.max(dy, b.field_72337_e - box.field_72338_b);
            }
        }
        box = box.offset(0, dy, 0);
        for (AxisAlignedBB b : solids) {
            if (box.field_72337_e > b.field_72338_b && box.field_72338_b < b.field_72337_e && box.maxZ > b.minZ && box.minZ < b.maxZ) {
                if (dx > 0 && box.maxX <= b.minX) dx = Math.min(dx, b.minX - box.maxX);
                if (dx < 0 && box.minX >= b.maxX) dx = Math.max(dx, b.maxX - box.minX);
            }
        }
        box = box.offset(dx, 0, 0);
        for (AxisAlignedBB b : solids) {
            if (box.field_72337_e > b.field_72338_b && box.field_72338_b < b.field_72337_e && box.maxX > b.minX && box.minX < b.maxX) {
                if (dz > 0 && box.maxZ <= b.minZ) dz = Math.min(dz, b.minZ - box.maxZ);
                if (dz < 0 && box.minZ >= b.maxZ) dz = Math.max(dz, b.maxZ - box.minZ);
            }
        }
        field_70165_t += dx;
        field_70163_u += dy;
        field_70161_v += dz;
        field_70122_E = ody < 0 && dy != ody;
        field_70123_F = dx != odx || dz != odz;
        if (dx != odx) field_70159_w = 0.0D;
        if (dy != ody) field_70181_x = 0.0D;
        if (dz != odz) field_70179_y = 0.0D;
        return dy != ody || field_70123_F;
    }
}
