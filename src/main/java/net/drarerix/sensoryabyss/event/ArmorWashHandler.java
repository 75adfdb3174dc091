package net.drarerix.sensoryabyss.event;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.world.SoapyCauldronData;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Armor-scent counterplay.
 *
 * <ul>
 *   <li><b>Soapy water (persistent):</b> right-click a water cauldron holding a
 *       Perfume Essence to mark it soapy (one essence per cauldron, not per wash).
 *       Soapy cauldrons are remembered in {@link SoapyCauldronData}.</li>
 *   <li><b>Rinse:</b> right-click with held dirty armor at a water cauldron or while
 *       in water — plain water works too, but slower than soapy water.</li>
 *   <li>Mechanism: each right-click stamps a wash window
 *       ({@link ArmorWashHandler#K_WASH_UNTIL}) on the player; progress is added per
 *       tick while the window is open and the dirty armor is still held in the main
 *       hand; residual drops to 0 at the mode's threshold.</li>
 *   <li>Dirty armor dropped into a soapy cauldron is cleaned on the next sweep.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ArmorWashHandler {

    private ArmorWashHandler() {}

    private static final String K_WASH_UNTIL = "SaArmorWashUntil";
    private static final String K_WASH_PROGRESS = "SaArmorWashProgress";
    private static final String K_WASH_MODE = "SaArmorWashMode";
    private static final String K_WASH_X = "SaArmorWashX";
    private static final String K_WASH_Y = "SaArmorWashY";
    private static final String K_WASH_Z = "SaArmorWashZ";

    /**
     * Mode values index WASH_THRESHOLD, so their order must match that array. Thresholds are soapy
     * 60 ticks (3 s), plain cauldron 160 (8 s) and water source 300 (15 s).
     */
    private static final int MODE_SOAPY = 0;
    private static final int MODE_PLAIN_CAULDRON = 1;
    private static final int MODE_WATER_SOURCE = 2;

    // Progress ticks needed per wash mode
    private static final int[] WASH_THRESHOLD = { 60, 160, 300 }; // soapy / cauldron / source
    /**
     * Each right-click sets the window end to now + 8, so progress only advances while clicks keep
     * arriving within 8 ticks of each other.
     */
    private static final int WASH_WINDOW = 8;          // ticks the wash session persists without refresh

    /**
     * Progress survives a lapse of up to 40 ticks past the window end; a click in that time
     * resumes from the stored count.
     */
    private static final int WASH_IDLE_GIVEUP = 40;    // ticks past the window before the session is dropped

    // -------------------------------------------------------------------------
    // Block interaction (right-click a cauldron)
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main hand starts anything, matching the tick handler, which reads only the
        // main-hand stack.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!Config.COMMON.enableCounterplaySystems.get()) return;

        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        ItemStack held = event.getItemStack();

        // 1) perfume poured into a water cauldron -> soapy (consume 1, mark persistent)
        boolean waterCauldron = state.m_60713_(Blocks.f_152476_);
        if (waterCauldron && held.m_150930_(ModItems.PERFUME_ESSENCE.get())) {
            // The click is cancelled on both sides so normal use does not also run; only the
            // server marks the cauldron.
            consume(event, InteractionResult.SUCCESS);
            if (level instanceof ServerLevel sl) {
                // A cauldron that is already soapy keeps the essence, but the click is still
                // consumed.
                makeSoapy(sl, player, pos, held);
            }
            return;
        }

        // 2) right-click held dirty armor on a water cauldron / while in water -> begin wash
        if (isDirtyArmor(held) && (waterCauldron || player.m_20069_())) {
            consume(event, InteractionResult.SUCCESS);
            if (level instanceof ServerLevel sl) {
                // The mode is re-read on every click, so moving from a plain to a soapy cauldron
                // mid-session changes the threshold but keeps the progress.
                int mode = waterCauldron
                        ? (SoapyCauldronData.isSoapy(sl, pos) ? MODE_SOAPY : MODE_PLAIN_CAULDRON)
                        : MODE_WATER_SOURCE;
                // The anchor only places particles in the cauldron modes; in water-source mode the
                // particles follow the player's current position instead.
                BlockPos anchor = waterCauldron ? pos : player.m_20183_();
                refreshWashSession(player, mode, anchor);
            }
        }
    }

    /**
     * The in-water rinse case: right-clicking with dirty armor while the player is
     * in water — no perfume needed. Implemented via RightClickItem because it
     * works without targeting a block.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!Config.COMMON.enableCounterplaySystems.get()) return;

        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        // This starts a water-source wash without needing a target block.
        if (isDirtyArmor(held) && player.m_20069_()) {
            consume(event, InteractionResult.SUCCESS);
            if (event.getLevel() instanceof ServerLevel) {
                refreshWashSession(player, MODE_WATER_SOURCE, player.m_20183_());
            }
            return;
        }
    }

    // -------------------------------------------------------------------------
    // Wash progress tick (per player): while in a wash session, accumulate and
    // eventually scrub the held armor.
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        CompoundTag pd = player.getPersistentData();
        if (!pd.m_128441_(K_WASH_UNTIL)) return;
        long now = level.m_46467_();
        long until = pd.m_128454_(K_WASH_UNTIL);

        ItemStack main = player.m_21205_();
        // Swapping or cleaning the main-hand item ends the session and discards its progress.
        if (!isDirtyArmor(main)) {
            clearWashSession(pd);
            return;
        }
        // A tick where now equals until still counts, so the window end is inclusive.
        if (now > until) {
            // Session window lapsed without a refresh; keep the progress for a short
            // grace period, then drop the session.
            if (now - until > WASH_IDLE_GIVEUP) clearWashSession(pd);
            return;
        }

        int mode = pd.m_128451_(K_WASH_MODE);
        // Progress is stored back every tick, so a lapsed window keeps it.
        int progress = pd.m_128451_(K_WASH_PROGRESS) + 1;
        pd.m_128405_(K_WASH_PROGRESS, progress);

        // visuals while scrubbing
        if (progress % 5 == 0) {
            double px, py, pz;
            if (mode == MODE_WATER_SOURCE) { px = player.m_20185_(); py = player.m_20186_() + 0.2; pz = player.m_20189_(); }
            else { px = pd.m_128451_(K_WASH_X) + 0.5; py = pd.m_128451_(K_WASH_Y) + 0.85; pz = pd.m_128451_(K_WASH_Z) + 0.5; }
            level.m_8767_(ParticleTypes.f_123769_, px, py, pz, 4, 0.18, 0.05, 0.18, 0.02);
            level.m_8767_(ParticleTypes.f_123772_, px, py, pz, 2, 0.15, 0.02, 0.15, 0.0);
        }

        // The mode must be 0..2, as written by refreshWashSession; any other stored value would
        // throw here.
        if (progress >= WASH_THRESHOLD[mode]) {
            ArmorReekHandler.setResidual(main, 0f);
            // tiny visual pop
            double cx = mode == MODE_WATER_SOURCE ? player.m_20185_() : pd.m_128451_(K_WASH_X) + 0.5;
            double cy = mode == MODE_WATER_SOURCE ? player.m_20186_() + 0.2 : pd.m_128451_(K_WASH_Y) + 0.85;
            double cz = mode == MODE_WATER_SOURCE ? player.m_20189_() : pd.m_128451_(K_WASH_Z) + 0.5;
            level.m_8767_(ParticleTypes.f_123769_, cx, cy, cz, 22, 0.25, 0.1, 0.25, 0.08);
            level.m_5594_(null, BlockPos.m_274561_(cx, cy, cz),
                    SoundEvents.f_11778_, SoundSource.PLAYERS, 0.7f, 1.2f);
            // Clearing also resets progress, so the next wash starts from 0.
            clearWashSession(pd);
        }
    }

    // -------------------------------------------------------------------------
    // Item-drop wash: a dirty armor item thrown into soapy water scrubs clean.
    // ItemEntity residual is set to 0 when inside a soapy cauldron block.
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // The game-time modulo runs the sweep once every SWEEP_INTERVAL ticks in each server
        // level.
        if (level.m_46467_() % SWEEP_INTERVAL != 0) return;
        if (!Config.COMMON.enableCounterplaySystems.get()) return;

        SoapyCauldronData data = SoapyCauldronData.get(level);
        if (data.soapy.isEmpty()) return;

        boolean dirty = false;
        // Iterate soapy cauldrons; for each, sweep ItemEntities overlapping its block box.
        for (long packed : data.soapy.toLongArray()) {
            BlockPos pos = BlockPos.m_122022_(packed);
            // A position that no longer holds a water cauldron is forgotten; it must be made soapy
            // again with a fresh essence.
            if (!level.m_8055_(pos).m_60713_(Blocks.f_152476_)) {
                // cauldron gone / dried -> forget it
                data.soapy.remove(packed);
                dirty = true;
                continue;
            }
            // faint particles to show the soapy water is live
            level.m_8767_(ParticleTypes.f_123769_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.78, pos.m_123343_() + 0.5,
                    1, 0.18, 0.0, 0.18, 0.0);
            // Every third sweep, every 60 ticks, adds a second particle kind.
            if ((level.m_46467_() / SWEEP_INTERVAL) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123772_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.78, pos.m_123343_() + 0.5,
                        1, 0.16, 0.0, 0.16, 0.0);
            }

            // The box rises 1.1 blocks, so items resting just above the block are still caught.
            AABB box = new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    pos.m_123341_() + 1, pos.m_123342_() + 1.1, pos.m_123343_() + 1);
            List<ItemEntity> items = level.m_45976_(ItemEntity.class, box);
            for (ItemEntity ie : items) {
                ItemStack stack = ie.m_32055_();
                if (isDirtyArmor(stack)) {
                    // Once its residual is 0 the item is no longer dirty armor, so the pop and
                    // sound play only once per item.
                    ArmorReekHandler.setResidual(stack, 0f);
                    // small soapy wash pop
                    level.m_8767_(ParticleTypes.f_123769_,
                            ie.m_20185_(), ie.m_20186_() + 0.2, ie.m_20189_(),
                            10, 0.15, 0.1, 0.15, 0.05);
                    level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.5f, 1.4f);
                }
            }
        }
        // Only removals mark the data; cleaning items changes nothing stored in it.
        if (dirty) data.m_77762_();
    }

    private static final int SWEEP_INTERVAL = 20;

    // -------------------------------------------------------------------------
    // Tooltip — discoverability
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!event.getItemStack().m_150930_(ModItems.PERFUME_ESSENCE.get())) return;
        event.getToolTip().add(Component.m_237113_("Right-click a water cauldron to make soapy wash water")
                .m_130940_(ChatFormatting.AQUA));
        event.getToolTip().add(Component.m_237113_("Drop dirty armor into the soapy water to scrub its scent off")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static boolean isDirtyArmor(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof ArmorItem
                && ArmorReekHandler.getResidual(stack) > 0f;
    }

    private static void makeSoapy(ServerLevel level, Player player, BlockPos pos, ItemStack held) {
        if (SoapyCauldronData.isSoapy(level, pos)) return;
        SoapyCauldronData.markSoapy(level, pos);
        if (!player.m_150110_().f_35937_) held.m_41774_(1);
        level.m_8767_(ParticleTypes.f_123769_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.85, pos.m_123343_() + 0.5,
                16, 0.22, 0.06, 0.22, 0.06);
        level.m_8767_(ParticleTypes.f_123772_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.85, pos.m_123343_() + 0.5, 10, 0.2, 0.04, 0.2, 0.0);
        level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.8f, 0.9f);
    }

    private static void refreshWashSession(Player player, int mode, BlockPos anchor) {
        CompoundTag pd = player.getPersistentData();
        pd.m_128356_(K_WASH_UNTIL, player.m_9236_().m_46467_() + WASH_WINDOW);
        pd.m_128405_(K_WASH_MODE, mode);
        pd.m_128405_(K_WASH_X, anchor.m_123341_());
        pd.m_128405_(K_WASH_Y, anchor.m_123342_());
        pd.m_128405_(K_WASH_Z, anchor.m_123343_());
        // Progress is only created when absent, so repeated clicks extend the window without
        // resetting it.
        if (!pd.m_128441_(K_WASH_PROGRESS)) pd.m_128405_(K_WASH_PROGRESS, 0);
    }

    private static void clearWashSession(CompoundTag pd) {
        pd.m_128473_(K_WASH_UNTIL);
        pd.m_128473_(K_WASH_PROGRESS);
        pd.m_128473_(K_WASH_MODE);
        pd.m_128473_(K_WASH_X);
        pd.m_128473_(K_WASH_Y);
        pd.m_128473_(K_WASH_Z);
    }

    private static void consume(PlayerInteractEvent.RightClickBlock event, InteractionResult result) {
        // Cancelling with SUCCESS stops further handling of this click.
        event.setCancellationResult(result);
        event.setCanceled(true);
    }

    private static void consume(PlayerInteractEvent.RightClickItem event, InteractionResult result) {
        event.setCancellationResult(result);
        event.setCanceled(true);
    }
}
