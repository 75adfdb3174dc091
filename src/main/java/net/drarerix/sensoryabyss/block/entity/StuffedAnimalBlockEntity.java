/*
 * Keeps, per block, the UUID of the player who placed it and a count per player UUID, and answers
 * whether the placer's own count has reached the conversion threshold. Counts only grow through
 * incrementResidue and are wiped together by clearAllResidue. Each change flags the entity for
 * saving, and the save and load methods carry the placer and the map through NBT.
 */
package net.drarerix.sensoryabyss.block.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stores the placer and per-player residue counters on a Stuffed Animal block.
 * The block should convert once the placer's residue reaches the threshold.
 */
public class StuffedAnimalBlockEntity extends BlockEntity {

    public static final int RESIDUE_CONVERSION_THRESHOLD = 5;

    @Nullable private UUID placer;
    private final Map<UUID, Integer> residueByOwner = new HashMap<>();

    public StuffedAnimalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STUFFED_ANIMAL_BE.get(), pos, state);
    }

    @Nullable public UUID getPlacer() { return placer; }
    public void setPlacer(UUID u) { this.placer = u; m_6596_(); }

    /** Returns the updated residue count. */
    public int incrementResidue(UUID target) {
        // A player with no entry starts at zero, so the first call for a UUID stores and returns
        // 1.
        int next = residueByOwner.getOrDefault(target, 0) + 1;
        residueByOwner.put(target, next);
        m_6596_();
        return next;
    }

    public int getResidue(UUID target) {
        return residueByOwner.getOrDefault(target, 0);
    }

    public boolean shouldConvert() {
        // Only the placer's count matters, so residue recorded against other players never
        // triggers conversion, and with no placer this is always false. Example: a placer at 4
        // gives false, and the fifth increment makes it 5 and true.
        return placer != null && getResidue(placer) >= RESIDUE_CONVERSION_THRESHOLD;
    }

    public void clearAllResidue() {
        residueByOwner.clear();
        m_6596_();
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (placer != null) tag.m_128362_("placer", placer);
        // An empty map writes no "residue" key at all, which load treats as no residue.
        if (!residueByOwner.isEmpty()) {
            ListTag list = new ListTag();
            for (Map.Entry<UUID, Integer> e : residueByOwner.entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128362_("u", e.getKey());
                entry.m_128405_("r", e.getValue());
                list.add(entry);
            }
            tag.m_128365_("residue", list);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.placer = tag.m_128403_("placer") ? tag.m_128342_("placer") : null;
        // The map is cleared before reading, so entries held before this load do not survive when
        // the tag has fewer entries.
        residueByOwner.clear();
        // 9 and 10 are the NBT list and compound type ids; a missing or differently typed key
        // leaves the map empty.
        if (tag.m_128425_("residue", 9)) {
            ListTag list = tag.m_128437_("residue", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                // Entries without a UUID are skipped, and a missing count reads as 0.
                if (entry.m_128403_("u")) residueByOwner.put(entry.m_128342_("u"), entry.m_128451_("r"));
            }
        }
    }
}
