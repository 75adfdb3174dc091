/*
 * Adds a trial note to chests from a fixed set of vanilla chest loot tables. The trial is picked
 * at random from the trials that ApexTrialRegistry offers as notes. After the table check and a
 * chance roll, the pick normally comes from the full note pool. When the loot context carries a
 * player whose class data capability is present, an 80% roll can narrow it to the subset that
 * lockedFor returns for that player's unlocked mutations. One random source from the context
 * drives every roll, and the chosen trial's id goes to TrialNoteItem.create to build the stack.
 */
package net.drarerix.sensoryabyss.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry;
import net.drarerix.sensoryabyss.item.TrialNoteItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class TrialNoteLootModifier extends LootModifier {

    /**
     * Besides the conditions, the JSON carries only chance; which tables qualify is fixed in
     * NOTE_TABLES.
     */
    public static final Supplier<Codec<TrialNoteLootModifier>> CODEC = () ->
        RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
            .apply(inst, TrialNoteLootModifier::new));

    private final float chance;

    public TrialNoteLootModifier(LootItemCondition[] conditions, float chance) {
        super(conditions);
        this.chance = chance;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    /**
     * Matched against the string form of the queried table id, so entries must be written as
     * namespace:path. Tables not listed never receive a note, even when the modifier's own
     * conditions match them.
     */
    private static final Set<String> NOTE_TABLES = Set.of(
        "minecraft:chests/simple_dungeon",
        "minecraft:chests/abandoned_mineshaft",
        "minecraft:chests/desert_pyramid",
        "minecraft:chests/jungle_temple",
        "minecraft:chests/pillager_outpost",
        "minecraft:chests/stronghold_corridor",
        "minecraft:chests/stronghold_crossing",
        "minecraft:chests/woodland_mansion",
        "minecraft:chests/nether_bridge",
        "minecraft:chests/bastion_other",
        "minecraft:chests/ancient_city"
    );

    @Nonnull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        ResourceLocation tableId = context.getQueriedLootTableId();
        // A context with no queried table id returns the loot unchanged before any random draw is
        // made.
        if (tableId == null || !NOTE_TABLES.contains(tableId.toString())) return generatedLoot;

        RandomSource rng = context.m_230907_();
        // A draw above chance skips the note. The same rng then serves the 80% roll and the index
        // pick, so all three come from one sequence for this roll.
        if (rng.m_188501_() > chance) return generatedLoot;

        List<ApexTrialRegistry.TrialDef> pool = ApexTrialRegistry.noteTrials();
        // Returning early on an empty pool keeps pool.get below from ever running on an empty
        // list.
        if (pool.isEmpty()) return generatedLoot;

        // 80% of the time, prefer a trial whose mutation the opener hasn't unlocked yet.
        if (context.m_78936_(LootContextParams.f_81455_)
                && context.m_165124_(LootContextParams.f_81455_) instanceof Player opener) {
            // orElse(null) gives null when the capability is absent, and the instanceof check then
            // fails, so the full pool is kept.
            Object data = opener.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (data instanceof IPlayerClassData pc) {
                List<ApexTrialRegistry.TrialDef> locked = ApexTrialRegistry.lockedFor(pc.getUnlockedMutations());
                // The locked subset replaces the pool only when it is non-empty. A player who has
                // unlocked every mutation still gets a note from the full pool. Because &&
                // short-circuits, the 0.80 draw happens only in the non-empty case.
                if (!locked.isEmpty() && rng.m_188501_() < 0.80f) pool = locked;
            }
        }

        // The index is drawn with the pool size as its bound and then used directly as a position
        // in the chosen pool.
        ApexTrialRegistry.TrialDef pick = pool.get(rng.m_188503_(pool.size()));
        generatedLoot.add(TrialNoteItem.create(pick.id()));
        return generatedLoot;
    }
}
