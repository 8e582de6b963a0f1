/*
 * Checks that loading the mod registers what each loader needs. That covers the particle type and
 * server tick hook through the Fabric entrypoints, the particle provider on both client paths, and
 * the self-test report printed once the server starts with the peltarel.selftest property set.
 * Game's static block does the loading, so the first use of Game runs it.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.peltarel.client.PeltaRelNeoClient;
import com.peltarel.client.ShieldBlockParticle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.monster.Creeper;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

class StartTest {
    @BeforeAll
    static void load() {
        // Reading Game.LOAD_LOG triggers Game's class initialisation, which loads the main and
        // client entrypoints with stderr captured; the whole log becomes the failure message when
        // the line is missing.
        assertTrue(Game.LOAD_LOG.contains("[Tactical Mobs] loaded"), Game.LOAD_LOG);
    }

    @Test
    void fabricStartRegistersTheParticleTypeAndTheServerTick() {
        assertEquals("peltarel:shield_block", String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(ModParticles.SHIELD_BLOCK)));
        Game g = new Game();
        // The creeper at 2.5 blocks from the player gets the 1.4 speed factor after one tick,
        // which shows the server tick hook is running.
        Creeper creeper = g.add(Creeper::new, 10.5, 13.5, 1);
        g.tick(1);
        assertEquals(0.25 * 1.4, Game.speed(creeper), 1e-9);
    }

    @Test
    void fabricClientMakesTheShieldParticleWithTheShippedSprite() {
        // The Fabric client entry registered the provider during loading, so the engine builds the
        // particle straight away; its sprite is the shield_block texture, 16 wide.
        var particle = Minecraft.getInstance().particleEngine.createParticle(ModParticles.SHIELD_BLOCK, 1, 65, 1, 0, 0, 0);
        var sprite = assertInstanceOf(ShieldBlockParticle.class, particle).getSprite();
        assertEquals("peltarel:shield_block", sprite.name().toString());
        assertEquals(16, sprite.width());
    }

    @Test
    void neoForgeClientRegistersTheProviderWhenTheEventIsPosted() {
        IEventBus bus = BusBuilder.builder().build();
        ParticleEngine engine = new ParticleEngine(new ClientLevel());
        // Constructing the NeoForge client only subscribes to the bus. The engine has no provider,
        // so createParticle returns null, until RegisterParticleProvidersEvent is posted.
        new PeltaRelNeoClient(bus);
        assertNull(engine.createParticle(ModParticles.SHIELD_BLOCK, 0, 65, 0, 0, 0, 0));
        bus.post(new RegisterParticleProvidersEvent(engine));
        assertInstanceOf(ShieldBlockParticle.class, engine.createParticle(ModParticles.SHIELD_BLOCK, 0, 65, 0, 0, 0, 0));
    }

    @Test
    void selfTestPrintsItsResultsByTick1000() {
        // A 128-wide floor, instead of the default 32, is laid before startServer, which runs the
        // self-test because Game set peltarel.selftest before loading the mod.
        Game g = new Game(128);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            g.server.startServer();
            g.tick(1000);
        } finally {
            System.setOut(out);
            // debug and waterBoostEnabled are static on TacticsManager. They are reset here, even
            // when the run fails, so later tests in the same JVM start with debug off and the
            // water boost on.
            TacticsManager.setDebug(false);
            TacticsManager.waterBoostEnabled = true;
        }
        // The armour pen's wall starts at the feet of its zombie, on the floor's top.
        assertFalse(g.level.getBlockState(new BlockPos(57, 64, 64)).isAir());
        String text = printed.toString();
        assertTrue(text.contains("[SELFTEST] particle shield_block registered: true"), text);
        assertTrue(text.contains("[SELFTEST] RESULT rolls: mob0=8 mob1=8 mob2=8"), text);
        assertTrue(text.contains("[SELFTEST] RESULT water: "), text);
        assertTrue(text.contains("[SELFTEST] RESULT armor: head=true chest=true meatEaten=true"), text);
        assertTrue(text.contains("[SELFTEST] RESULT babyRide: mounted=true"), text);
    }
}
