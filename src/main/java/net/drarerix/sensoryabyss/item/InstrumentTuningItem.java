/*
 * Defines a consumable item that raises a Deafened player's instrument by one tier. On use, the
 * server reads the player's class data, scans instruments in role order, and upgrades the first
 * one whose tier is exactly one below targetTier. That upgrade also refills the instrument's mana,
 * syncs the data to the player and plays feedback. The tooltip names the tier the item grants.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Used by a Deafened player, raises one instrument sitting one tier below
 * {@code targetTier} up to {@code targetTier} and refills its mana.
 */
public class InstrumentTuningItem extends Item {

    /**
     * Tier this item grants; it also indexes InstrumentTuning.TIER_NAMES and decides the item's
     * rarity.
     */
    private final int targetTier;

    public InstrumentTuningItem(int targetTier) {
        // A targetTier of 2 or higher gives EPIC rarity; anything lower gives RARE.
        super(new Properties().m_41487_(4).m_41497_(targetTier >= 2 ? Rarity.EPIC : Rarity.RARE));
        this.targetTier = targetTier;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On this side, use returns here with the stack untouched; tier, mana and stack changes
        // happen only in the ServerPlayer branch below.
        if (level.m_5776_()) return InteractionResultHolder.m_19092_(stack, true);

        if (player instanceof ServerPlayer sp) {
            IPlayerClassData data = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            // Players with missing capability data or a non-Deafened affliction class get a
            // status-bar hint and a failed result, and the item is not consumed.
            if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) {
                sp.m_5661_(Component.m_237113_("\u00a78It hums faintly, waiting for hands that cannot hear it."), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // first instrument, in role order, holding exactly (targetTier - 1)
            for (InstrumentRole role : InstrumentRole.values()) {
                InstrumentState st = data.getInstrument(role);
                // For example, with targetTier 2, only a tier-1 instrument qualifies; tier-0 and
                // tier-2 instruments are both skipped.
                if (st == null || st.tier() != targetTier - 1) continue;
                st.setTier(targetTier);
                // Mana is filled after the tier change, so it reads manaCap() of the already
                // raised instrument.
                st.setMana(st.manaCap());
                // Sync runs once, after both fields are set.
                InstrumentSync.sync(sp, data);
                // One item is consumed unless the player's abilities flag f_35937_ is set.
                if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
                level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12211_.m_203334_(), SoundSource.PLAYERS, 1.0f, 0.7f);
                if (level instanceof ServerLevel sl) {
                    // The effect is placed 0.9 blocks above the player's position.
                    VfxTrigger.play(sl, VfxEffects.SONG_FUSE, sp.m_20182_().m_82520_(0, 0.9, 0), sp.m_20154_(), sp, 1.0);
                }
                sp.m_5661_(Component.m_237113_("\u00a75\u266a \u00a7fThe " + role.displayName()
                        + "\u00a77 is now \u00a7d" + InstrumentTuning.TIER_NAMES[targetTier]
                        + "\u00a77 \u2014 deeper voice, more songs, new notes."), false);
                // Returns on the first match, so a single use raises at most one instrument.
                return InteractionResultHolder.m_19092_(stack, false);
            }
            // The failure message is chosen by targetTier: 1 gives the "outgrown" text, any other
            // value gives the Tuned-to-Resonant text.
            sp.m_5661_(Component.m_237113_(targetTier == 1
                    ? "\u00a78Every instrument has already outgrown this peg."
                    : "\u00a78Nothing is Tuned and ready to become Resonant."), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // A non-ServerPlayer on the server side passes without any effect.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // TIER_NAMES is indexed by targetTier, so the tooltip shows the same tier name as the
        // success message.
        tooltip.add(Component.m_237113_("\u00a75\u266a \u00a77Raises an instrument to \u00a7d"
                + InstrumentTuning.TIER_NAMES[targetTier] + "\u00a77:"));
        tooltip.add(Component.m_237113_("\u00a78+mana cap \u00b7 +song slots \u00b7 new notes"));
        tooltip.add(Component.m_237113_("\u00a78Use as a Deafened \u2014 the lowest eligible"));
        tooltip.add(Component.m_237113_("\u00a78instrument answers first."));
    }
}
