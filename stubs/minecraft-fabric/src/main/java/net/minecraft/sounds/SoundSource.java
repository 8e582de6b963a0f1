// Stand-in for the game's SoundSource: the volume channel a sound plays on.
package net.minecraft.sounds;

/**
 * Only three of the game's sound channels exist here.
 */
public enum SoundSource { HOSTILE, NEUTRAL, PLAYERS }
