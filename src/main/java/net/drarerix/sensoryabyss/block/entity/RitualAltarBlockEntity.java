/*
 * Holds a single focus item and a severing ritual state that moves from IDLE to ACTIVE to COOLDOWN
 * and back to IDLE. Each state change and each data load calls ActiveRitualTracker.note(), so the
 * tracker always reflects whether this altar still needs ticking. The tracker advances ACTIVE
 * rituals and calls endSevering() once the game time reaches severingCooldownUntil. Item changes
 * are pushed to clients, and the full saved data doubles as the client update tag.
 */
package net.drarerix.sensoryabyss.block.entity;

import java.util.UUID;

import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class RitualAltarBlockEntity extends BlockEntity {

    /**
     * ACTIVE altars are ticked by the tracker, and COOLDOWN altars wait for their end time. An
     * IDLE altar stops being tracked once its cooldown time has passed.
     */
    public enum SeveringState {
        IDLE, ACTIVE, COOLDOWN
    }

    private ItemStack altarItem = ItemStack.f_41583_;
    private SeveringState severingState = SeveringState.IDLE;
    /**
     * Both the player id and the curse id are null whenever no ritual is running; endSevering()
     * resets them.
     */
    @Nullable private UUID severingPlayerId;
    @Nullable private ResourceLocation severingCurseId;
    /**
     * -1 marks that no ritual has started.
     */
    private long severingStartTick = -1L;
    /**
     * This is an absolute game time, compared with <= against the current time. The default 0
     * therefore counts as already elapsed.
     */
    private long severingCooldownUntil = 0L;

    public RitualAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RITUAL_ALTAR_BE.get(), pos, state);
    }

    // ─── Altar Item Methods ────────────────────────────────────────────────

    public ItemStack getAltarItem() {
        return altarItem;
    }

    public boolean hasItem() {
        return !altarItem.m_41619_();
    }

    /** Sets the altar item, returning the previous item (empty if none). */
    public ItemStack placeItem(ItemStack stack) {
        ItemStack prev = altarItem;
        // Store only 1 item max — the altar holds one focus.
        altarItem = stack.m_255036_(1);
        m_6596_();
        syncToClient();
        return prev;
    }

    /** Removes the altar item and returns it. Returns empty if no item was present. */
    public ItemStack takeItem() {
        // Returns the stored instance itself, not a copy.
        ItemStack taken = altarItem;
        altarItem = ItemStack.f_41583_;
        m_6596_();
        syncToClient();
        return taken;
    }

    /** Consumes the altar item without returning it to the player's inventory. */
    public void consumeItem() {
        altarItem = ItemStack.f_41583_;
        m_6596_();
        syncToClient();
    }

    // ─── Severing State Accessors ──────────────────────────────────────────

    public SeveringState getSeveringState() { return severingState; }
    @Nullable public UUID getSeveringPlayerId() { return severingPlayerId; }
    @Nullable public ResourceLocation getSeveringCurseId() { return severingCurseId; }
    public long getSeveringStartTick() { return severingStartTick; }
    public long getSeveringCooldownUntil() { return severingCooldownUntil; }

    /**
     * Forces COOLDOWN whatever the prior state. Because the state is no longer IDLE, note() adds
     * this altar to the tracker.
     */
    public void setSeveringCooldownUntil(long tick) {
        this.severingCooldownUntil = tick;
        this.severingState = SeveringState.COOLDOWN;
        m_6596_();
        ActiveRitualTracker.note(this);
    }

    /**
     * Leaves severingCooldownUntil and the altar item unchanged.
     */
    public void beginSevering(UUID playerId, ResourceLocation curseId, long startTick) {
        this.severingState = SeveringState.ACTIVE;
        this.severingPlayerId = playerId;
        this.severingCurseId = curseId;
        this.severingStartTick = startTick;
        m_6596_();
        ActiveRitualTracker.note(this);
    }

    /**
     * severingCooldownUntil is kept, so note() untracks the altar only if that time has already
     * passed.
     */
    public void endSevering() {
        this.severingState = SeveringState.IDLE;
        this.severingPlayerId = null;
        this.severingCurseId = null;
        this.severingStartTick = -1L;
        m_6596_();
        ActiveRitualTracker.note(this);
    }

    // ─── NBT ───────────────────────────────────────────────────────────────

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!altarItem.m_41619_()) {
            tag.m_128365_("AltarItem", altarItem.m_41739_(new CompoundTag()));
        }
        // Saved by constant name, so renaming a constant makes older saves fall back to IDLE on
        // load.
        tag.m_128359_("SeveringState", severingState.name());
        if (severingPlayerId != null) {
            tag.m_128362_("SeveringPlayer", severingPlayerId);
        }
        if (severingCurseId != null) {
            tag.m_128359_("SeveringCurse", severingCurseId.toString());
        }
        // The start and cooldown times are always written, so the -1 and 0 sentinels round-trip
        // unchanged.
        tag.m_128356_("SeveringStart", severingStartTick);
        tag.m_128356_("SeveringCooldown", severingCooldownUntil);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("AltarItem")) {
            altarItem = ItemStack.m_41712_(tag.m_128469_("AltarItem"));
        } else {
            altarItem = ItemStack.f_41583_;
        }
        try {
            // A missing or unknown state name becomes IDLE instead of failing the load.
            severingState = tag.m_128441_("SeveringState")
                    ? SeveringState.valueOf(tag.m_128461_("SeveringState"))
                    : SeveringState.IDLE;
        } catch (IllegalArgumentException ignored) {
            severingState = SeveringState.IDLE;
        }
        severingPlayerId = tag.m_128403_("SeveringPlayer") ? tag.m_128342_("SeveringPlayer") : null;
        severingCurseId = tag.m_128441_("SeveringCurse")
                ? ResourceLocation.m_135820_(tag.m_128461_("SeveringCurse")) : null;
        // The fallbacks match the field initializers, so data saved without these keys loads as a
        // fresh altar.
        severingStartTick = tag.m_128441_("SeveringStart") ? tag.m_128454_("SeveringStart") : -1L;
        severingCooldownUntil = tag.m_128441_("SeveringCooldown") ? tag.m_128454_("SeveringCooldown") : 0L;
        // Re-add if still non-IDLE (cooldown wind-down on chunk load).
        ActiveRitualTracker.note(this);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // forget() returns early if the level has already been cleared or m_5776_() is true.
        ActiveRitualTracker.forget(this);
    }

    // ─── Client Sync ───────────────────────────────────────────────────────

    private void syncToClient() {
        // Runs only when f_46443_ is false; on the other side, item changes are only marked
        // changed.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            m_6596_();
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            f_58857_.m_46745_(f_58858_).m_8092_(true);
        }
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // Appends the full saved data, so clients receive the item and all severing fields on
        // chunk send.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    /**
     * Loading here also calls note(), which does nothing when m_5776_() is true.
     */
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    /**
     * A packet without a tag clears only the item; the severing fields keep their previous values.
     */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        } else {
            altarItem = ItemStack.f_41583_;
        }
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
