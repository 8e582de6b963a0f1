// Stand-in for Minecraft 1.12.2: a level holding blocks (air by default) and entities; it answers box queries,
// records the sounds played in it and moves its entities each tick.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

public class World {
    /** True on a client's copy of a level; every level here is the server's. */
    public boolean field_72995_K;
    /** The loaded entities. */
    public final List<Entity> field_72996_f = new ArrayList<>();
    public final Random field_73012_v;
    /** Sounds and particles in the order they were played, one line each; the host prints and clears them. */
    public final List<String> records = new ArrayList<>();
    private final Map<Long, Block> blocks = new HashMap<>();
    private final BlockPos spawn;

    public World(long seed, BlockPos spawn) {
        this.field_73012_v = new Random(seed);
        this.spawn = spawn;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public Block getBlock(int x, int y, int z) {
        return blocks.getOrDefault(key(x, y, z), Blocks.field_150350_a);
    }

    /** Places a block; the flags (neighbour and client updates) have nothing to reach here. */
    public boolean func_180501_a(BlockPos pos, Block state, int flags) {
        if (state == Blocks.field_150350_a) blocks.remove(key(pos.func_177958_n(), pos.getY(), pos.func_177952_p()));
        else blocks.put(key(pos.func_177958_n(), pos.getY(), pos.func_177952_p()), state);
        // Always true here; Minecraft's returns false outside the build height or when the state
        // is unchanged.
        return true;
    }

    public boolean func_175623_d(BlockPos pos) {
        return getBlock(pos.func_177958_n(), pos.getY(), pos.func_177952_p()) == Blocks.field_150350_a;
    }

    public BlockPos func_175694_M() {
        return spawn;
    }

    /** Sky light at a position: full when nothing but air is above it, none under any block. */
    public int func_175642_b(EnumSkyBlock type, BlockPos pos) {
        // The type is ignored, and any block above gives 0, glass included; Minecraft's spreads
        // sky light sideways and through transparent blocks.
        for (int y = pos.getY() + 1; y < 256; y++) {
            if (getBlock(pos.func_177958_n(), y, pos.func_177952_p()) != Blocks.field_150350_a) return 0;
        }
        return 15;
    }

    /** Adds an entity to the level. */
    public boolean func_72838_d(Entity entity) {
        // Always accepted here; Minecraft's refuses an entity whose chunk is not loaded, and
        // Forge's posts a cancellable EntityJoinWorldEvent first.
        field_72996_f.add(entity);
        return true;
    }

    /** Loaded entities of the class whose boxes meet the box. */
    public <T extends Entity> List<T> func_72872_a(Class<? extends T> type, AxisAlignedBB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : field_72996_f) {
            if (type.isInstance(e) && !e.field_70128_L && e.func_174813_aQ().func_72326_a(box)) found.add(type.cast(e));
        }
        return found;
    }

    /** Plays a sound at a position to nearby players (except the given one); here it is recorded. */
    public void func_184148_a(EntityPlayer except, double x, double y, double z, SoundEvent sound, SoundCategory category,
            float volume, float pitch) {
        records.add(String.format("sound %s %s at %.2f,%.2f,%.2f volume=%.2f pitch=%.2f", sound, category, x, y, z, volume, pitch));
    }

    /** Boxes of the solid blocks that meet the box. */
    public List<AxisAlignedBB> solidBoxes(AxisAlignedBB box) {
        List<AxisAlignedBB> out = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.field_72338_b); y < Math.ceil(box.field_72337_e); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlock(x, y, z).material.solid) out.add(new AxisAlignedBB(x, y, z, x + 1, y + 1, z + 1));
                }
            }
        }
        return out;
    }

    /** True when a block of the material meets the box. */
    public boolean containsMaterial(AxisAlignedBB box, Material material) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.field_72338_b); y < Math.ceil(box.field_72337_e); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlock(x, y, z).material == material) return true;
                }
            }
        }
        return false;
    }

    /** One tick: entities on foot move first, then riders follow their mounts; removed entities are unloaded. */
    public void tick() {
        List<Entity> all = new ArrayList<>(field_72996_f);
        for (Entity e : all) {
            if (!e.field_70128_L && !e.func_184218_aH()) e.onUpdate();
        }
        for (Entity e : all) {
            if (!e.field_70128_L && e.func_184218_aH()) e.updateRidden();
        }
        field_72996_f.removeIf(e -> e.field_70128_L);
    }
}
