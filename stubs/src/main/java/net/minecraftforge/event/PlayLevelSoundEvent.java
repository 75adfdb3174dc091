// Stand-in for Forge 47's net.minecraftforge.event.PlayLevelSoundEvent: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

public class PlayLevelSoundEvent extends Event {
    private final Level level;
    private SoundEvent sound;
    private SoundSource source;
    private float newVolume;
    private float newPitch;

    public PlayLevelSoundEvent(Level level, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
        this.source = source;
        this.newVolume = volume;
        this.newPitch = pitch;
    }

    public Level getLevel() { return level; }

    public SoundEvent getSound() { return sound; }

    public void setSound(SoundEvent sound) { this.sound = sound; }

    public SoundSource getSource() { return source; }

    public void setSource(SoundSource source) { this.source = source; }

    public float getNewVolume() { return newVolume; }

    public void setNewVolume(float v) { this.newVolume = v; }

    public float getNewPitch() { return newPitch; }

    public void setNewPitch(float p) { this.newPitch = p; }

    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch, Level level) {
            super(level, sound, source, volume, pitch);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, SoundEvent sound, SoundSource source, float volume, float pitch) {
            super(level, sound, source, volume, pitch);
            this.position = position;
        }

        public Vec3 getPosition() { return position; }
    }
}
