// Stand-in for the game's LookControl: turns the mob's head toward a point asked for this tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;
    private float maxYawTurn;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float maxYawTurn, float maxPitchTurn) {
        Vec3 eyes = entity.getEyePosition();
        setLookAt(eyes.x, eyes.y, eyes.z, maxYawTurn, maxPitchTurn);
    }

    /** Only the head's yaw is turned; the pitch limit is not used here. */
    public void setLookAt(double x, double y, double z, float maxYawTurn, float maxPitchTurn) {
        this.wanted = new Vec3(x, y, z);
        this.maxYawTurn = maxYawTurn;
    }

    public void tick() {
        if (wanted == null) return;
        float yaw = (float) Math.toDegrees(Math.atan2(-(wanted.x - mob.getX()), wanted.z - mob.getZ()));
        mob.setYHeadRot(Mth.approachDegrees(mob.getYHeadRot(), yaw, maxYawTurn));
        wanted = null;
    }
}
