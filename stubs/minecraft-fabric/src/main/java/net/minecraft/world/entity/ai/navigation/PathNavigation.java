// Stand-in for the game's PathNavigation: walks the mob straight along its path, at its movement speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Path path;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public Path createPath(double x, double y, double z, int accuracy) {
        // Never null here; the game gives null when no path can be found.
        return new Path(new Vec3(x, y, z), accuracy);
    }

    public boolean moveTo(Path path, double speed) {
        this.path = path;
        this.speed = speed;
        return path != null;
    }

    public void stop() {
        path = null;
    }

    public boolean isDone() {
        return path == null;
    }

    public boolean isInProgress() {
        return path != null;
    }

    /** Pushes the mob toward the path's end and turns it that way; the path is done within its accuracy. */
    public void tick() {
        if (path == null) return;
        Vec3 to = new Vec3(path.target().x - mob.getX(), 0, path.target().z - mob.getZ());
        if (to.length() <= path.accuracy()) {
            path = null;
            return;
        }
        Vec3 dir = to.normalize();
        double push = speed * mob.getAttribute(Attributes.MOVEMENT_SPEED).getValue() * 0.4;
        mob.setDeltaMovement(mob.getDeltaMovement().add(dir.x * push, 0, dir.z * push));
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
    }
}
