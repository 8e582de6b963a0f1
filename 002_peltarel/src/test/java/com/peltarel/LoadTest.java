/*
 * Loads the mod as a game start would and records what is printed while a zombie takes a 0.9 hit
 * and two ticks run. The loss of 3 shows the hit handler is registered. With the selftest property
 * set, SelfTestRunTest finds the opposite answer at (50, 72, 50) after one tick, so here that
 * block shows no self-test area was built.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.util.math.BlockPos;
import org.junit.jupiter.api.Test;

/** Job 1 without the self-test property: the loader's preInit registers the gameplay handlers and logs the loaded line. */
class LoadTest {
    @Test
    void preInitRegistersTheHandlersAndLogsTheLoadedLine() {
        String log = Game.printed(() -> {
            Game g = new Game();
            EntityZombie z = g.spawn(new EntityZombie(g.world), 0.5D, 2.5D, JobsTest.HIGH);
            g.hit(z, 0.9D);
            assertEquals(17.0F, z.func_110143_aJ());
            g.ticks(2);
            assertTrue(g.world.func_175623_d(new BlockPos(50, 72, 50)));
        });
        assertTrue(log.contains("[peltarel]: [Tactical Mobs] loaded: dodge rolls"), log);
        assertFalse(log.contains("[SELFTEST]"));
    }
}
