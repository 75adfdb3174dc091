/*
 * Runs the still's brewing cycle on the player's class data. startBrew checks two different
 * eligible bases the player has suffered, picks up to a capped number of catalyst slots, then
 * spends an empty vial and one of each catalyst. computeBrew turns these into a MixData, which is
 * appended to the shared brew list with a countdown, and the recipe is saved to player persistent
 * data for tryAutoRebrew to replay. Each tickBrews call decrements every entry and hands finished
 * ones to finishBrew, which tags a mix vial and passes it to deliverVial: belt slots first, then
 * giveOrDrop.
 */
package net.drarerix.sensoryabyss.classes.anosmiac.mix;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarClassification;
import net.drarerix.sensoryabyss.classes.subclasses.smell.MiasmaWalkerSubclass;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The still's brewing logic: starting brews from two suffered bases plus optional catalysts,
 * counting them down, re-brewing the last recipe, and delivering finished mix vials.
 */
public final class FieldStillLogic {

    /**
     * Keys inside each brew-list entry: the saved MixData compound and the countdown of ticks
     * left.
     */
    public static final String BREW_MIX = "mix";
    public static final String BREW_REMAINING = "remaining";
    /**
     * Lives in player persistent data rather than the class data; holds baseA, baseB and a
     * catalysts list of registry id strings.
     */
    public static final String LAST_RECIPE_NBT = "MW_LastRecipe"; // on player persistent data

    /** True once this scar has any adaptation progress or has scarred the player — the still
     *  only brews what your body has actually suffered. */
    public static boolean hasSuffered(IPlayerClassData data, String canonicalKey) {
        // Any progress above zero counts; a scar counts only when the data is the concrete
        // PlayerClassData, so other implementations rely on progress alone.
        if (ScarAdaptation.getProgress(data, canonicalKey) > 0) return true;
        if (data instanceof PlayerClassData pd && pd.isScarred(canonicalKey)) return true;
        return false;
    }

    /** Pull one empty_vial from the belt or inventory. */
    public static boolean consumeEmptyVial(ServerPlayer p, IPlayerClassData data) {
        Item ev = ModItems.EMPTY_VIAL.get();
        int belt = MiasmaWalkerSubclass.beltSize(data);
        // Belt slots are searched in index order; the first one holding an empty vial loses one,
        // and is reset to the empty stack once it runs out.
        for (int i = 0; i < belt; i++) {
            ItemStack s = data.getMiasmaBeltStack(i);
            if (s.m_150930_(ev)) { s.m_41774_(1); if (s.m_41619_()) data.setMiasmaBeltStack(i, ItemStack.f_41583_); return true; }
        }
        // Fallback takes at most one vial from the inventory and reports success only when the
        // returned count is above zero.
        return p.m_150109_().m_36022_(st -> st.m_150930_(ev), 1, p.f_36095_.m_39730_()) > 0;
    }

    /**
     * Start a brew from the still. Two different, suffered Bases + optional block catalysts
     * (up to 2, or 3 with transcendence choice 1). Needs an empty vial. Duration =
     * rawMixDurationTicks + 400 ticks × average base potency, then adjusted by catalysts.
     */
    public static boolean startBrew(ServerPlayer sp, IPlayerClassData data,
                                      String baseA, String baseB, int[] blockSlots) {
        int specChoice = data.getSpecPathChoice();
        // Spec choice 1 allows two brews at once; any other choice allows one.
        int brewMax = specChoice == 1 ? 2 : 1;
        // Checked before anything is consumed, so a busy still costs the player nothing.
        if (data.getMiasmaBrews().size() >= brewMax) {
            sp.m_5661_(Component.m_237113_("§7The still is already working."), true); return false;
        }
        // These rejections return false with no message to the player.
        if (baseA == null || baseB == null || baseA.isEmpty() || baseB.isEmpty() || baseA.equals(baseB)) return false;
        if (!ScarClassification.isEligible(baseA) || !ScarClassification.isEligible(baseB)) return false;
        if (!hasSuffered(data, baseA) || !hasSuffered(data, baseB)) {
            sp.m_5661_(Component.m_237113_("§7You can only brew what your body remembers."), true); return false;
        }
        int catalystCap = data.getTranscendenceChoice() == 1 ? 3 : 2;
        List<Integer> catSlots = new ArrayList<>();
        // Requested slots are filtered in order: out-of-range and repeated indices are skipped,
        // non-block items are dropped, and collection stops at the cap; e.g. [5, 5, -1, 7, 9] with
        // cap 2 gives [5, 7] if both hold block items.
        for (int s : blockSlots) {
            if (s < 0 || s >= sp.m_150109_().m_6643_()) continue;
            if (!catSlots.contains(s) && CatalystTable.isValidCatalyst(sp.m_150109_().m_8020_(s))) {
                catSlots.add(s);
                if (catSlots.size() >= catalystCap) break;
            }
        }
        // The vial is taken before any catalyst, so a missing vial leaves the catalysts untouched.
        if (!consumeEmptyVial(sp, data)) { sp.m_5661_(Component.m_237113_("§cNo empty vial."), true); return false; }
        List<ItemStack> consumed = new ArrayList<>();
        for (int s : catSlots) {
            ItemStack slot = sp.m_150109_().m_8020_(s);
            // A one-item copy is kept so computeBrew can read its registry id and effect after the
            // real slot shrinks.
            ItemStack one = slot.m_255036_(1);
            consumed.add(one);
            slot.m_41774_(1); // shrink reflects into the inventory slot directly
        }
        MixData mix = new MixData();
        mix.base = baseA;
        mix.base2 = baseB;
        // Average of the two bases; e.g. a mastered base (1.0) and a barely adapted one floored to
        // 0.15 give 0.575, so duration is the raw ticks plus (int) 230.0 = 230.
        mix.potency = (sufferedPotency(sp, data, baseA) + sufferedPotency(sp, data, baseB)) / 2f;
        mix.duration = MiasmaWalkerSubclass.rawMixDurationTicks() + (int) (mix.potency * 400f);
        MixData brewed = computeBrew(sp, data, mix, consumed); // optional catalysts boost a known base

        var entry = new CompoundTag();
        entry.m_128365_(BREW_MIX, brewed.save());
        // The countdown length also depends on the spec choice, matching the two-brew path.
        entry.m_128405_(BREW_REMAINING,
                specChoice == 1 ? MiasmaWalkerSubclass.brewTicksTwin() : MiasmaWalkerSubclass.brewTicksBase());
        // Fetched, appended and set back so the data object receives the change.
        ListTag brews = data.getMiasmaBrews();
        brews.add(entry);
        data.setMiasmaBrews(brews);

        var recipe = new CompoundTag();
        recipe.m_128359_("baseA", baseA);
        recipe.m_128359_("baseB", baseB);
        ListTag catIds = new ListTag();
        // Uses the ids computeBrew recorded, so an unregistered catalyst is saved as "unknown".
        for (String cid : brewed.catalysts) catIds.add(StringTag.m_129297_(cid));
        recipe.m_128365_("catalysts", catIds);
        // Overwritten on every successful start, so only the latest recipe is replayed.
        sp.getPersistentData().m_128365_(LAST_RECIPE_NBT, recipe);

        sp.m_9236_().m_5594_(null, sp.m_20183_(),
                SoundEvents.f_11772_, SoundSource.PLAYERS, 0.8f, 0.9f);
        sp.m_5661_(Component.m_237113_("§2The still takes it without comment."), true);
        return true;
    }

    /** A base's potency contribution: full (1.0) for a mastered debuff, otherwise the scar's
     *  adaptation progress. Floored — you can always brew, just weakly. */
    private static float sufferedPotency(ServerPlayer sp, IPlayerClassData data, String key) {
        if (AnosmiacClass.isDebuffMastered(data, key, sp.m_9236_()))
            return 1.0f;
        // Progress fraction floored at 0.15; e.g. a fraction of 0.05 yields 0.15.
        return Math.max(0.15f, ScarAdaptation.progressFraction(data, key, sp.m_9236_()));
    }

    /** Silently re-brew the last recipe if the bases are suffered, a brew slot is free and the
     *  catalysts and an empty vial are at hand. */
    public static void tryAutoRebrew(ServerPlayer sp, IPlayerClassData data) {
        CompoundTag recipe = sp.getPersistentData().m_128469_(LAST_RECIPE_NBT);
        // A missing recipe reads back as an empty compound, so nothing has ever been brewed.
        if (recipe.m_128456_()) return;
        String baseA = recipe.m_128461_("baseA"), baseB = recipe.m_128461_("baseB");
        if (baseA.isEmpty() || baseB.isEmpty()) return;
        if (!hasSuffered(data, baseA) || !hasSuffered(data, baseB)) return;
        int specChoice = data.getSpecPathChoice();
        int brewMax = specChoice == 1 ? 2 : 1;
        // Same brew cap as startBrew, but every failure here is silent.
        if (data.getMiasmaBrews().size() >= brewMax) return;

        // Type 8 is the NBT string tag, so only string entries are read.
        ListTag catIds = recipe.m_128437_("catalysts", 8);
        List<Item> needed = new ArrayList<>();
        for (int i = 0; i < catIds.size(); i++) {
            var it = ForgeRegistries.ITEMS.getValue(
                    ResourceLocation.m_135820_(catIds.m_128778_(i)));
            // One unresolvable catalyst aborts the whole rebrew rather than brewing without it.
            if (it == null) return; // catalyst item missing — bail
            needed.add(it);
        }
        // Each needed item is compared against how often it appears in the recipe; e.g.
        // [glowstone, glowstone] needs at least two glowstone in the inventory.
        for (Item item : needed) {
            long have = sp.m_150109_().m_18947_(item);
            long want = needed.stream().filter(it -> it == item).count();
            if (have < want) return;
        }
        // Taken only after all catalyst counts pass, so a failed check consumes nothing.
        if (!consumeEmptyVial(sp, data)) return;
        List<ItemStack> consumed = new ArrayList<>();
        for (var item : needed) {
            sp.m_150109_().m_36022_(st -> st.m_150930_(item), 1, sp.f_36095_.m_39730_());
            // Fresh single stacks stand in for the removed items so computeBrew sees the same
            // registry ids.
            consumed.add(new ItemStack(item));
        }
        MixData mix = new MixData();
        mix.base = baseA;
        mix.base2 = baseB;
        mix.potency = (sufferedPotency(sp, data, baseA) + sufferedPotency(sp, data, baseB)) / 2f;
        mix.duration = MiasmaWalkerSubclass.rawMixDurationTicks() + (int) (mix.potency * 400f);
        MixData brewed = computeBrew(sp, data, mix, consumed);
        { var be = new CompoundTag(); be.m_128365_(BREW_MIX, brewed.save());
          be.m_128405_(BREW_REMAINING, data.getSpecPathChoice() == 1
                  ? MiasmaWalkerSubclass.brewTicksTwin()
                  : MiasmaWalkerSubclass.brewTicksBase());
          ListTag bs = data.getMiasmaBrews(); bs.add(be); data.setMiasmaBrews(bs); }
    }

    /** Resolve catalyst effects, augments and any reaction into one brew (potency + duration
     *  are the field's power). */
    private static MixData computeBrew(ServerPlayer sp, IPlayerClassData data,
                                       MixData mix, List<ItemStack> catalysts) {
        // Catalysts apply in slot order, each clamping potency to [0, 2] and scaling duration with
        // rounding and a floor of 40; e.g. potency 0.575, duration 600 with glowstone (+0.25,
        // ×0.85) gives 0.825 and 510.
        for (ItemStack cat : catalysts) {
            var rl = ForgeRegistries.ITEMS.getKey(cat.m_41720_());
            mix.catalysts.add(rl != null ? rl.toString() : "unknown");
            var fx = CatalystTable.effectOf(cat);
            // Each payload id is added once even if several catalysts grant it.
            if (!fx.payload().isEmpty() && !mix.payloads.contains(fx.payload())) mix.payloads.add(fx.payload());
            mix.potency = Math.max(0f, Math.min(2f, mix.potency + fx.potencyDelta()));
            mix.duration = Math.max(40, Math.round(mix.duration * fx.durationMult()));
        }
        // Long Exhale augment: +25% field duration.
        if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.MIASMA_LONG_EXHALE))
            mix.duration = mix.duration * 5 / 4;

        // REACTIONS (bonus interactions on the specific (base, base2) × catalyst combination).
        var reaction = MixReactions.resolve(mix.base, mix.base2, mix.catalysts);
        // Resolved from the final catalyst id list and both bases; an empty id means no reaction.
        mix.reaction = reaction.id();
        mix.reactionName = reaction.displayName();
        if (!reaction.id().isEmpty())  {
            // Reaction potency is scaled and capped at 2, then doubled and capped again for
            // transcendence choice 1.
            mix.potency = Math.min(2f, mix.potency * MiasmaWalkerSubclass.reactionPotencyMult());
            if (data.getTranscendenceChoice() == 1) mix.potency = Math.min(2f, mix.potency * 2f);
        }
        // Wall-clock stamp; sameBeltVial ignores it so vials brewed at different times still
        // stack.
        mix.ageStamp = System.currentTimeMillis();
        return mix;
    }

    /** Count down every active brew; finished ones are turned into mix vials and delivered. */
    public static void tickBrews(ServerPlayer sp, IPlayerClassData data) {
        ListTag brews = data.getMiasmaBrews();
        if (brews.isEmpty()) return;
        boolean changed = false;
        // Runs backwards so removing entry i never shifts entries not yet visited.
        for (int i = brews.size() - 1; i >= 0; i--) {
            var entry = brews.m_128728_(i);
            // One tick per call; an entry holding 1 finishes on this call.
            int remaining = entry.m_128451_(BREW_REMAINING) - 1;
            if (remaining > 0) {
                entry.m_128405_(BREW_REMAINING, remaining);
            } else {
                brews.remove(i);
                // A missing mix compound loads as default MixData.
                MixData finished = MixData.load(entry.m_128469_(BREW_MIX));
                finishBrew(sp, data, finished);
            }
            // Set for every entry, so the list is written back on each call while any brew exists.
            changed = true;
        }
        if (changed) data.setMiasmaBrews(brews);
    }

    /** A brew completed — make the mix vial (announces a new discovery), deposit it. */
    private static void finishBrew(ServerPlayer sp, IPlayerClassData data, MixData mix) {
        ItemStack out = new ItemStack(ModItems.MIX_VIAL.get());
        mix.applyTo(out);
        if (!mix.reaction.isEmpty()) {
            // Checked before recording, so only the first completion of a reaction gets the
            // journal message and sound.
            boolean first = !data.getDiscoveredReactions().contains(mix.reaction);
            data.addDiscoveredReaction(mix.reaction);
            if (first) {
                sp.m_5661_(Component.m_237113_("✦ ")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE)
                        .m_7220_(Component.m_237113_(mix.reactionName)
                                .m_130944_(ChatFormatting.LIGHT_PURPLE,
                                        ChatFormatting.BOLD))
                        .m_7220_(Component.m_237113_(" — the still found something. Recorded in your journal.")
                                .m_130940_(ChatFormatting.GRAY)), false);
                sp.m_9236_().m_5594_(null, sp.m_20183_(),
                        SoundEvents.f_144243_,
                        SoundSource.PLAYERS, 1.0f, 0.7f);
            } else {
                sp.m_5661_(Component.m_237113_("§d✦ " + mix.reactionName
                        + " §7finished brewing."), true);
            }
        } else {
            sp.m_5661_(Component.m_237113_("§7The brew settles. This mix does nothing special."), true);
        }
        deliverVial(sp, data, out);
    }

    /** Fill belt slots (stacking same vials), then spill into the inventory. */
    public static void deliverVial(ServerPlayer sp, IPlayerClassData data, ItemStack vial) {
        if (vial.m_41619_()) return;
        int size = MiasmaWalkerSubclass.beltSize(data);
        int cap = MiasmaWalkerSubclass.beltStackCap(data);
        // 1. top up matching slots
        for (int i = 0; i < size && !vial.m_41619_(); i++) {
            ItemStack slot = data.getMiasmaBeltStack(i);
            // Only non-empty, non-full slots holding an identical vial are topped up; e.g. cap 4,
            // slot at 3, one vial moves 1.
            if (slot.m_41619_() || slot.m_41613_() >= cap || !sameBeltVial(slot, vial)) continue;
            int move = Math.min(cap - slot.m_41613_(), vial.m_41613_());
            slot.m_41769_(move);
            vial.m_41774_(move);
        }
        // 2. empty belt slots
        for (int i = 0; i < size && !vial.m_41619_(); i++) {
            // Empty slots receive copies of up to cap vials each until the vial stack is used up.
            if (data.getMiasmaBeltStack(i).m_41619_()) {
                ItemStack put = vial.m_41777_();
                put.m_41764_(Math.min(cap, vial.m_41613_()));
                data.setMiasmaBeltStack(i, put);
                vial.m_41774_(put.m_41613_());
            }
        }
        // 3. spill rest to the inventory (or drop it)
        if (!vial.m_41619_()) {
            // Whatever the belt could not hold goes to the inventory, or is dropped.
            sp.m_5661_(Component.m_237113_("§7The belt is full — it goes to your pack."), true);
            giveOrDrop(sp, vial);
        }
    }

    public static void giveOrDrop(ServerPlayer sp, ItemStack stack) {
        if (stack.m_41619_()) return;
        // Returns if the whole stack fits; whatever the add leaves in the stack is dropped in
        // chunks.
        if (sp.m_150109_().m_36054_(stack)) return;
        // Floored at 1 so each loop pass removes at least one item and the loop ends.
        int maxStack = Math.max(1, stack.m_41741_());
        while (!stack.m_41619_()) {
            ItemStack chunk = stack.m_41777_();
            chunk.m_41764_(Math.min(maxStack, stack.m_41613_()));
            stack.m_41774_(chunk.m_41613_());
            sp.m_36176_(chunk, false);
        }
    }

    private static boolean sameBeltVial(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_() || !a.m_150930_(b.m_41720_())) return false;
        // Mix vials match when their whole tags agree apart from ageStamp; other items use the
        // library's same-item-and-tags check.
        if (a.m_150930_(ModItems.MIX_VIAL.get()))
            return mixTagWithoutAge(a).equals(mixTagWithoutAge(b));
        return ItemStack.m_150942_(a, b);
    }

    private static CompoundTag mixTagWithoutAge(ItemStack s) {
        // Works on a copy so removing ageStamp never alters the real stack's tag.
        CompoundTag tag = s.m_41782_() ? s.m_41783_().m_6426_() : new CompoundTag();
        if (tag.m_128441_(MixData.TAG)) tag.m_128469_(MixData.TAG).m_128473_("ageStamp");
        return tag;
    }

    private FieldStillLogic() {}
}
