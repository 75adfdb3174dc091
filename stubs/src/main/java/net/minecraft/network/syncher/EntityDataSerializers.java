// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializers: only what the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.Rotations;

/**
 * The game registers each serializer under a numeric id; these are registered nowhere.
 */
public class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>("byte");
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>("int");
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float");
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>("string");
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>("boolean");
    /** ROTATIONS */
    public static final EntityDataSerializer<Rotations> f_135037_ = new EntityDataSerializer<>("rotations");
    /** OPTIONAL_BLOCK_POS */
    public static final EntityDataSerializer<Optional<net.minecraft.core.BlockPos>> f_135039_ = new EntityDataSerializer<>("optional_block_pos");
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>("optional_uuid");
}
