// Stand-in for the game's SoundEvents: the sounds the mod and the stand-in play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Only eight of the game's sounds are defined here.
 */
public final class SoundEvents {
    public static final SoundEvent ARMOR_STAND_BREAK = new SoundEvent("entity.armor_stand.break");
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = new Holder<>(new SoundEvent("item.armor.equip_generic"));
    public static final SoundEvent BREEZE_SLIDE = new SoundEvent("entity.breeze.slide");
    public static final SoundEvent COW_AMBIENT = new SoundEvent("entity.cow.ambient");
    public static final SoundEvent CREEPER_PRIMED = new SoundEvent("entity.creeper.primed");
    public static final SoundEvent GENERIC_EAT = new SoundEvent("entity.generic.eat");
    public static final SoundEvent PLAYER_ATTACK_CRIT = new SoundEvent("entity.player.attack.crit");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = new SoundEvent("entity.player.attack.sweep");

    private SoundEvents() {}
}
