// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundSource: only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT, BLOCKS, HOSTILE, MASTER, MUSIC, NEUTRAL, PLAYERS, RECORDS, VOICE, WEATHER;
}
