package net.drarerix.sensoryabyss.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.lore.LorePoemPageItem;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Adds one random poem page to a loot roll with a configurable per-roll
 * chance. Poem choice is filtered to the modifier's declared channels. The pool
 * is re-read per roll rather than baked in.
 *
 * <p>Config fields: {@code chance} and {@code channels}. Channel names come from
 * {@link PoemRegistry.Channel}; unknown names are ignored.
 */
public class LorePoemPageLootModifier extends LootModifier {

    public static final Supplier<Codec<LorePoemPageLootModifier>> CODEC =
            () -> RecordCodecBuilder.create(inst -> codecStart(inst)
                    .and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
                    .and(Codec.STRING.listOf().fieldOf("channels").forGetter(m -> m.channelNames))
                    .apply(inst, LorePoemPageLootModifier::new));

    private final float chance;
    private final List<String> channelNames;
    private final List<PoemRegistry.Channel> channels;

    public LorePoemPageLootModifier(LootItemCondition[] conditions, float chance, List<String> channelNames) {
        super(conditions);
        this.chance = chance;
        this.channelNames = channelNames;
        this.channels = new ArrayList<>(channelNames.size());
        // valueOf needs the exact constant name, case included. The raw names stay in channelNames
        // so the codec writes back what it read.
        for (String name : channelNames) {
            try {
                channels.add(PoemRegistry.Channel.valueOf(name));
            } catch (IllegalArgumentException ignored) {
                // Unknown channel name — skipped rather than failing the whole codec read.
            }
        }
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    @Override
    protected @Nonnull ObjectArrayList<ItemStack> doApply(@Nonnull ObjectArrayList<ItemStack> generatedLoot,
                                                          @Nonnull LootContext context) {
        if (channels.isEmpty()) return generatedLoot;
        // Channel check comes first, so an empty channel list never draws a random value. The roll
        // is skipped when the drawn value is at least chance, so a chance of 0 or less never adds
        // a page.
        if (context.m_230907_().m_188501_() >= chance) return generatedLoot;

        // Duplicates are kept: a poem in two listed channels, or a channel named twice, gets two
        // entries and double the odds.
        List<ResourceLocation> candidates = new ArrayList<>();
        for (PoemRegistry.Channel c : channels) {
            for (PoemRegistry.Poem p : PoemRegistry.pool(c)) {
                candidates.add(p.id());
            }
        }
        if (candidates.isEmpty()) return generatedLoot;

        // The candidates are non-empty here, so the size passed for the index draw is at least 1.
        ResourceLocation chosen = candidates.get(context.m_230907_().m_188503_(candidates.size()));
        generatedLoot.add(LorePoemPageItem.of(ModItems.LORE_POEM_PAGE.get(), chosen));
        return generatedLoot;
    }
}
