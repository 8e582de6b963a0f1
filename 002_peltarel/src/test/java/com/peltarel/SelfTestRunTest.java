package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 9 with -Dpeltarel.selftest=true: the self test builds its area and prints its results by tick 1000. */
class SelfTestRunTest {
    @Test
    void selfTestBuildsItsAreaAndPrintsItsResults() {
        System.setProperty("peltarel.selftest", "true");
        String log = Game.printed(() -> {
            Game g = new Game();
            g.ticks(1);
            // By tick 1 the self test has built at (50, 72, 50), the block LoadTest finds empty.
            assertFalse(g.world.func_175623_d(new BlockPos(50, 72, 50)));
            g.ticks(245);
            // The counter trial's zombie stands on its pad at ground level, under the roof.
            assertEquals(1, g.world.func_72872_a(EntityZombie.class, new AxisAlignedBB(70, 64, 58, 71, 65, 59)).size());
            // This brings the total to 1000 ticks, the tick by which the results are printed.
            g.ticks(1000 - 246);
        });
        for (String line : new String[] {"RESULT rolls: mob0=8 mob1=8 mob2=8", "RESULT water:", "RESULT armor: head=true chest=true meatEaten=true",
            "RESULT babyRide: mounted=true", "counter launch ok=true"}) {
            assertTrue(log.contains("[SELFTEST] " + line), line);
        }
    }
}
