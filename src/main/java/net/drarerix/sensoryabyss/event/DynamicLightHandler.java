/*
 * Keeps one invisible light block per server player at or next to the player, driven each
 * end-of-tick by what the player holds: a lit, fuelled flashlight in either hand, a lit candle,
 * or, with neither, a dim glow in total darkness. onPlayerTick picks one mode, and
 * updateFlashlight, updateCandle or updateGlow finds a spot with resolveLightPos and hands it to
 * placeLight, which writes the new block before clearing the old one. Per-player state lives in
 * static maps keyed by UUID, so logout, dimension change and cleanup must clear the block and
 * every map entry together, or a stale light stays in the world.
 */
package net.drarerix.sensoryabyss.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.compat.ModCompat;
import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.drarerix.sensoryabyss.world.light.VanillaCandleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dynamic candle / flashlight light sources and the pitch-black glow.
 * Uses vanilla {@link Blocks#f_152480_} light blocks placed at the player.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class DynamicLightHandler {

    /**
     * Candle light alternates between these two levels; CANDLE_BASE is also the assumed level when
     * no candle level is recorded yet.
     */
    private static final int CANDLE_BASE = 13;
    private static final int CANDLE_MIN = 12;
    private static final float CANDLE_DIP_CHANCE = 0.03F;

    /** Light level of a flashlight with more than 60% fuel left. */
    private static final int FLASH_BLOCK_LIGHT_FULL = 8;

    private static final int GLOW_LEVEL = 1;

    /**
     * Keyed by player only, not by level, so it must be cleared when the player leaves a level;
     * otherwise the next placeLight would try to clear a position in the wrong level.
     */
    private static final Map<UUID, BlockPos> placedLight = new HashMap<>();
    /**
     * Last level written for a candle, so an unchanged roll at the same spot causes no block
     * update.
     */
    private static final Map<UUID, Integer> candleLevel = new HashMap<>();
    /**
     * Ticks left until the next candle flicker roll.
     */
    private static final Map<UUID, Integer> flickerTimer = new HashMap<>();
    /** Players whose glow is on; while on, block light up to 1 (the glow itself) keeps it on. */
    private static final Set<UUID> glowActive = new HashSet<>();

    /**
     * Runs at END phase on the server only, once both lighting config switches are on.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) return;
        if (!Config.COMMON.enableLightingSystem.get()) return;
        if (!Config.COMMON.enableDynamicLighting.get()) return;

        UUID id = player.m_20148_();
        boolean wantFlashlight = isFlashlightOn(player);
        // A flashlight wins over a candle, so a candle is only checked when no flashlight is on.
        boolean candleLit = !wantFlashlight && isCandleLit(player);

        // Deferral covers only candles; a flashlight still places its own light.
        if (candleLit && shouldDeferHeldLights()) {
            candleLit = false;
        }
        if ((wantFlashlight || candleLit) && isBlindedHolder(player)) {
            wantFlashlight = false;
            candleLit = false;
        }

        // Leaving glow mode here lets the glow's hysteresis start fresh, and a flashlight drops
        // candle state so a later candle starts a new flicker cycle.
        if (wantFlashlight || candleLit) {
            glowActive.remove(id);
            if (wantFlashlight) {
                candleLevel.remove(id);
                flickerTimer.remove(id);
                updateFlashlight(player, level, id);
            } else {
                updateCandle(player, level, id);
            }
            return;
        }

        candleLevel.remove(id);
        flickerTimer.remove(id);

        // With no held light the player either gets the glow or loses any placed light.
        if (shouldGlow(player, level, id)) {
            updateGlow(player, level, id);
        } else {
            glowActive.remove(id);
            remove(level, id);
        }
    }

    /**
     * A spot is usable if it is empty per m_60795_, already holds the light block, or is
     * replaceable water.
     */
    private static boolean canPlaceLight(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_60734_() == Blocks.f_152480_ || isReplaceableWater(state);
    }

    private static boolean isReplaceableWater(BlockState state) {
        // Only the source state of Blocks.f_49990_ passes, as checked through its fluid state.
        return state.m_60734_() == Blocks.f_49990_ && state.m_60819_().m_76170_();
    }

    /**
     * Tries feet, the block above, two above, then the four horizontal neighbours of the feet,
     * then those of the block above; returns null if none qualify.
     */
    private static BlockPos resolveLightPos(ServerLevel level, BlockPos feetPos) {
        if (canPlaceLight(level, feetPos)) return feetPos;
        BlockPos above = feetPos.m_7494_();
        if (canPlaceLight(level, above)) return above;
        BlockPos eyeLevel = above.m_7494_();
        if (canPlaceLight(level, eyeLevel)) return eyeLevel;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos side = feetPos.m_121945_(dir);
            if (canPlaceLight(level, side)) return side;
        }
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos sideAbove = above.m_121945_(dir);
            if (canPlaceLight(level, sideAbove)) return sideAbove;
        }
        return null;
    }

    private static void updateFlashlight(ServerPlayer player, ServerLevel level, UUID id) {
        BlockPos pos = resolveLightPos(level, player.m_20183_());
        // With no free spot the earlier light, if any, is left where it was.
        if (pos == null) return;
        BlockPos current = placedLight.get(id);
        int lightLevel = flashlightLightLevel(player);
        // At the same position the light is only rewritten when its level differs.
        if (pos.equals(current)) {
            BlockState existing = level.m_8055_(pos);
            if (existing.m_60734_() == Blocks.f_152480_ && existing.m_61143_(LightBlock.f_153657_) == lightLevel) return;
        }
        placeLight(level, id, pos, lightLevel, current);
    }

    /**
     * Maps fuel fraction to light level, e.g. fuel 45 of max 100 gives 0.45, which is above 0.3
     * but not above 0.6, so level 6. A max fuel of 0 counts as empty and gives 4.
     */
    private static int flashlightLightLevel(ServerPlayer player) {
        ItemStack stack = litFlashlightStack(player);
        // Normally not empty, since isFlashlightOn already found a lit stack this tick.
        if (stack.m_41619_()) return FLASH_BLOCK_LIGHT_FULL;

        int maxFuel = TorchItemFuelTracker.getMaxFuel(stack);
        float fuelPercent = maxFuel > 0
                ? (float) TorchItemFuelTracker.getFuel(stack) / (float) maxFuel
                : 0.0F;

        if (fuelPercent > 0.6F) return FLASH_BLOCK_LIGHT_FULL;
        if (fuelPercent > 0.3F) return 6;
        if (fuelPercent > 0.1F) return 5;
        return Math.max(1, 4);
    }

    /**
     * Main hand is checked first, matching isFlashlightOn, so the same stack's fuel sets the
     * level.
     */
    private static ItemStack litFlashlightStack(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (isFlashlightOnStack(main)) return main;
        ItemStack off = player.m_21206_();
        if (isFlashlightOnStack(off)) return off;
        return ItemStack.f_41583_;
    }

    private static void updateCandle(ServerPlayer player, ServerLevel level, UUID id) {
        BlockPos pos = resolveLightPos(level, player.m_20183_());
        if (pos == null) return;
        BlockPos current = placedLight.get(id);
        boolean moved = !pos.equals(current);
        // On a player's first candle tick the timer defaults to 0 and becomes -1, forcing a
        // flicker step that also places the light since no position is stored.
        int timer = flickerTimer.getOrDefault(id, 0) - 1;
        boolean flickerStep = timer <= 0;
        // Reset to 5 plus the value from m_188503_(5), so rolls happen every few ticks rather than
        // every tick.
        if (flickerStep) timer = 5 + level.m_213780_().m_188503_(5);
        flickerTimer.put(id, timer);
        // Between rolls the light is only moved, never re-levelled.
        if (!flickerStep && !moved) return;

        // Rolls below 0.20F give CANDLE_MIN, the rest CANDLE_BASE.
        float r = level.m_213780_().m_188501_();
        int lightLevel;
        if (r < CANDLE_DIP_CHANCE) lightLevel = CANDLE_MIN;
        else if (r < 0.20F) lightLevel = CANDLE_MIN;
        else lightLevel = CANDLE_BASE;
        int old = candleLevel.getOrDefault(id, CANDLE_BASE);
        if (moved || lightLevel != old) {
            // When not moved, passing pos as the old position means placeLight skips clearing.
            placeLight(level, id, pos, lightLevel, moved ? current : pos);
            candleLevel.put(id, lightLevel);
        }
    }

    private static boolean shouldGlow(ServerPlayer player, ServerLevel level, UUID id) {
        if (!Config.COMMON.enablePitchBlackGlow.get()) return false;
        if (player.m_5833_()) return false;
        if (isBlindedHolder(player)) return false;
        BlockPos pos = player.m_20183_();
        // Any sky light at the feet turns the glow off.
        if (level.m_45517_(LightLayer.SKY, pos) > 0) return false;
        // Hysteresis: off, it starts only at block light 0; once on, its own level-1 block gives
        // light 1 at that spot, so a threshold of 1 keeps it from switching off the next tick.
        int threshold = glowActive.contains(id) ? 1 : 0;
        return level.m_45517_(LightLayer.BLOCK, pos) <= threshold;
    }

    private static void updateGlow(ServerPlayer player, ServerLevel level, UUID id) {
        BlockPos pos = resolveLightPos(level, player.m_20183_());
        if (pos == null) return;
        BlockPos current = placedLight.get(id);
        // Returns early only when the glow is already on at the same spot; coming from a
        // flashlight or candle rewrites the block at GLOW_LEVEL.
        if (pos.equals(current) && glowActive.contains(id)) return;
        placeLight(level, id, pos, GLOW_LEVEL, current);
        glowActive.add(id);
    }

    /**
     * Writes the light block at newPos with its level clamped to 1..15, keeps it waterlogged if it
     * replaced water or an already waterlogged light, and clears oldPos only after a successful
     * placement at a different spot.
     */
    private static void placeLight(ServerLevel level, UUID id, BlockPos newPos, int lightLevel, BlockPos oldPos) {
        BlockState existing = level.m_8055_(newPos);
        boolean placed = false;
        if (existing.m_60795_() || existing.m_60734_() == Blocks.f_152480_ || isReplaceableWater(existing)) {
            boolean waterlogged = isReplaceableWater(existing)
                    || (existing.m_60734_() == Blocks.f_152480_ && existing.m_61143_(BlockStateProperties.f_61362_));
            level.m_7731_(newPos, Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, Math.max(1, Math.min(15, lightLevel)))
                    .m_61124_(BlockStateProperties.f_61362_, waterlogged), 2);
            placedLight.put(id, newPos);
            placed = true;
        }
        if (placed && oldPos != null && !oldPos.equals(newPos)) {
            clearLightAt(level, oldPos);
        }
    }

    /**
     * Clears only if the light block is still there; waterlogged lights revert to Blocks.f_49990_,
     * others to Blocks.f_50016_.
     */
    private static void clearLightAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() != Blocks.f_152480_) return;
        boolean wasWater = state.m_61143_(BlockStateProperties.f_61362_);
        level.m_7731_(pos, wasWater ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), 2);
    }

    /**
     * Drops the stored position before clearing, so a second call for the same player does
     * nothing.
     */
    private static void remove(ServerLevel level, UUID id) {
        BlockPos pos = placedLight.remove(id);
        if (pos == null) return;
        clearLightAt(level, pos);
    }

    /**
     * ON and OFF are fixed; any other setting defers only when ModCompat reports an external
     * dynamic light mod.
     */
    private static boolean shouldDeferHeldLights() {
        return switch (Config.COMMON.deferHeldLightsToExternalMods.get()) {
            case ON -> true;
            case OFF -> false;
            default -> ModCompat.isExternalDynamicLightModPresent();
        };
    }

    private static boolean isFlashlightOn(ServerPlayer player) {
        return isFlashlightOnStack(player.m_21205_())
                || isFlashlightOnStack(player.m_21206_());
    }

    /**
     * A flashlight counts as on only if marked lit and its fuel is above 0.
     */
    private static boolean isFlashlightOnStack(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem)) return false;
        return TorchItemFuelTracker.isLit(stack) && TorchItemFuelTracker.getFuel(stack) > 0;
    }

    private static boolean isCandleLit(ServerPlayer player) {
        return isCandleLitStack(player.m_21205_())
                || isCandleLitStack(player.m_21206_());
    }

    /**
     * Candles need only the lit flag; fuel is not checked.
     */
    private static boolean isCandleLitStack(ItemStack stack) {
        if (!VanillaCandleHelper.isCandle(stack)) return false;
        return TorchItemFuelTracker.isLit(stack);
    }

    /**
     * A player without the class-data capability is treated as not blinded.
     */
    private static boolean isBlindedHolder(ServerPlayer player) {
        IPlayerClassData cd = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        return cd != null && (cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
                || cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Uses the player's current level, where the stored light is expected to be.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) return;
        UUID id = player.m_20148_();
        remove(level, id);
        candleLevel.remove(id);
        flickerTimer.remove(id);
        glowActive.remove(id);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Map entries are cleared even if the entity is not a ServerPlayer or the old level cannot
        // be found.
        UUID id = event.getEntity().m_20148_();
        // The light in the previous level is cleared. The next tick places a fresh light in the
        // new level.
        if (event.getEntity() instanceof ServerPlayer player && player.m_20194_() != null) {
            ServerLevel from = player.m_20194_().m_129880_(event.getFrom());
            if (from != null) remove(from, id);
        }
        placedLight.remove(id);
        candleLevel.remove(id);
        flickerTimer.remove(id);
        glowActive.remove(id);
    }

    /**
     * Same cleanup as logout, but against a level the caller supplies.
     */
    public static void cleanup(UUID playerId, ServerLevel level) {
        remove(level, playerId);
        candleLevel.remove(playerId);
        flickerTimer.remove(playerId);
        glowActive.remove(playerId);
    }
}
