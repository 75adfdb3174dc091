// Stand-in for Forge 47's net.minecraftforge.event.entity.EntityEvent: only what the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class EnteringSection extends EntityEvent {
        private final long packedOldPos;
        private final long packedNewPos;

        public EnteringSection(Entity entity, long packedOldPos, long packedNewPos) {
            super(entity);
            this.packedOldPos = packedOldPos;
            this.packedNewPos = packedNewPos;
        }

        /** True when the entity entered another chunk (not only another section). */
        public boolean didChunkChange() {
            return SectionPos.m_123213_(packedOldPos) != SectionPos.m_123213_(packedNewPos)
                    || SectionPos.m_123230_(packedOldPos) != SectionPos.m_123230_(packedNewPos);
        }
    }

    public static class Size extends EntityEvent {
        private EntityDimensions newSize;
        private float newEyeHeight;

        /**
         * Takes only the new size and eye height; Forge's event also carries the pose and the old
         * size and eye height, which this stub does not keep.
         */
        public Size(Entity entity, EntityDimensions size, float eyeHeight) {
            super(entity);
            this.newSize = size;
            this.newEyeHeight = eyeHeight;
        }

        public float getNewEyeHeight() { return newEyeHeight; }

        public void setNewEyeHeight(float newEyeHeight) { this.newEyeHeight = newEyeHeight; }

        public EntityDimensions getNewSize() { return newSize; }

        public void setNewSize(EntityDimensions size) { this.newSize = size; }
    }
}
