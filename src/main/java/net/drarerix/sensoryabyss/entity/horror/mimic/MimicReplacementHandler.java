package net.drarerix.sensoryabyss.entity.horror.mimic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.horror.ShadowchildHandler;
import net.drarerix.sensoryabyss.init.ModGameRules;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces a player with a Mimic.
 *
 * <ol>
 *   <li>Snapshot the player's inventory and spawn the Mimic at the player's position carrying it.</li>
 *   <li>Strip the player's inventory, cap their sanity and scar their name.</li>
 *   <li>Move the player to their respawn point, or to the world spawn if none is set.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class MimicReplacementHandler {

    /** Pending name scars keyed by player, reapplied on respawn. */
    private static final Map<UUID, String> pendingScar = new HashMap<>();

    /** Active mimic per player. */
    private static final Map<UUID, UUID> activeMimicByPlayer = new HashMap<>();

    /** Items owed to players who were offline when their mimic was lost, handed back on login. */
    private static final Map<UUID, List<ItemStack>> pendingReturn = new HashMap<>();

    private MimicReplacementHandler() {}

    /**
     * Does nothing unless the horror system, the mimic and the replacement gamerule are enabled and
     * the player has no active mimic yet.
     */
    public static void beginReplacement(ServerPlayer dying) {
        if (!(dying.m_9236_() instanceof ServerLevel level)) return;
        if (!Config.COMMON.enableHorrorSystem.get()) return;
        if (!Config.COMMON.enablePhase10Mimic.get()) return;
        if (!level.m_46469_().m_46207_(ModGameRules.MIMIC_REPLACEMENT)) return;
        // One mimic per player: while one is active, another death does nothing here and the
        // player keeps their inventory.
        if (activeMimicByPlayer.containsKey(dying.m_20148_())) return;

        // 1. Snapshot inventory into a holding list.
        NonNullList<ItemStack> snapshot = NonNullList.m_122780_(41, ItemStack.f_41583_);
        // This slot layout must match MimicPlayerEntity's 41-slot list: 0–35, then 36–39, then 40.
        for (int i = 0; i < 36; i++) snapshot.set(i, dying.m_150109_().m_8020_(i).m_41777_());
        for (int i = 0; i < 4; i++) snapshot.set(36 + i, dying.m_150109_().f_35975_.get(i).m_41777_());
        snapshot.set(40, dying.m_150109_().f_35976_.get(0).m_41777_());

        // 2. Spawn the mimic.
        MimicPlayerEntity mimic = new MimicPlayerEntity(ModEntities.MIMIC_PLAYER.get(), level);
        mimic.m_7678_(dying.m_20185_(), dying.m_20186_(), dying.m_20189_(), dying.m_146908_(), 0F);
        mimic.bindToPlayer(dying.m_20148_(), dying.m_36316_().getName(), snapshot);
        mimic.m_6518_(level, level.m_6436_(dying.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        mimic.m_21530_();
        // If the spawn fails, nothing else happens: the player keeps their inventory, sanity and
        // name, and no mimic is recorded.
        if (!level.m_7967_(mimic)) return;
        activeMimicByPlayer.put(dying.m_20148_(), mimic.m_20148_());

        // 3. Strip the player's inventory.
        dying.m_150109_().m_6211_();

        // 4. Cap sanity at 50%.
        dying.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            // Sanity is set to half the maximum whatever its current value. For example, a maximum
            // of 15 gives 7.5, which rounds to 8.
            int cap = Math.round(data.getMaxSanity() * 0.5F);
            data.setSanity(cap);
        });

        // 5. Set pending scar (applied after respawn).
        pendingScar.put(dying.m_20148_(), "~" + dying.m_36316_().getName());

        // 6. Teleport to the respawn point. (If none exists, fall back to world spawn.)
        BlockPos respawn = dying.m_8961_();
        // A null respawn level falls back to the level the player is in now.
        ServerLevel respawnLevel = respawn != null ? dying.f_8924_.m_129880_(dying.m_8963_()) : level;
        if (respawnLevel == null) respawnLevel = level;
        // With no respawn point, the chosen level's m_220360_ position is used.
        if (respawn == null) respawn = respawnLevel.m_220360_();
        // Adding 0.5 centres the player on the block: block (10, 64, -3) becomes (10.5, 64, -2.5).
        dying.m_8999_(respawnLevel, respawn.m_123341_() + 0.5, respawn.m_123342_(), respawn.m_123343_() + 0.5, dying.m_146908_(), dying.m_146909_());

        // 7. Apply the pending scar now so it shows immediately.
        applyScar(dying, pendingScar.get(dying.m_20148_()));
        dying.m_213846_(Component.m_237113_("You Were Replaced. Find the Mimic. It wears your face.")
                .m_130940_(ChatFormatting.DARK_RED));
    }

    /** Called when the mimic dies. Lifts the scar and restores 50 sanity. */
    public static void onMimicKilled(ServerLevel level, UUID boundPlayer) {
        // The entry is removed even if the player is offline. A player who is offline keeps their
        // pending scar, which returns on their next respawn.
        activeMimicByPlayer.remove(boundPlayer);
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(boundPlayer);
        if (player == null) return;
        pendingScar.remove(boundPlayer);
        player.m_6593_(null);
        // 20 × 60 × 60 = 72000.
        ShadowchildHandler.detach(player, 20L * 60 * 60);
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(d -> d.addSanity(50));
        player.m_213846_(Component.m_237113_("Reclaimed Your Face.").m_130940_(ChatFormatting.GREEN));
    }

    /**
     * Called when the mimic is discarded without dying. Returns the stored inventory to the bound
     * player, dropping whatever does not fit, and lifts the scar.
     */
    public static void onMimicLost(ServerLevel level, @Nullable UUID boundPlayer, NonNullList<ItemStack> stored) {
        // With no bound player, the active-mimic map is untouched and the stored list is not
        // cleared.
        if (boundPlayer == null) return;
        activeMimicByPlayer.remove(boundPlayer);
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(boundPlayer);
        if (player != null) {
            for (ItemStack s : stored) {
                if (s.m_41619_()) continue;
                // Whatever is left in s after insertion is dropped at the player.
                player.m_150109_().m_36054_(s);
                if (!s.m_41619_()) {
                    player.m_36176_(s, false);
                }
            }
            pendingScar.remove(boundPlayer);
            player.m_6593_(null);
            ShadowchildHandler.detach(player, 20L * 60 * 60);
            player.m_213846_(Component.m_237113_("The Mimic Unravelled. Your Things Returned To You.")
                    .m_130940_(ChatFormatting.GREEN));
        } else {
            pendingReturn.computeIfAbsent(boundPlayer, k -> new ArrayList<>()).addAll(stored);
        }
        // Emptying the list means the same stacks cannot be handed out again.
        stored.clear();
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            String scar = pendingScar.get(sp.m_20148_());
            // A scar stays pending until the mimic is killed or lost, or permanentlyClearScar
            // runs.
            if (scar != null) applyScar(sp, scar);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            List<ItemStack> items = pendingReturn.remove(sp.m_20148_());
            if (items == null) return;
            for (ItemStack s : items) {
                if (s.m_41619_()) continue;
                sp.m_150109_().m_36054_(s);
                if (!s.m_41619_()) {
                    sp.m_36176_(s, false);
                }
            }
        }
    }

    private static void applyScar(ServerPlayer player, String scar) {
        player.m_6593_(Component.m_237113_(scar).m_130940_(ChatFormatting.DARK_RED));
        player.m_20340_(true);
    }

    /**
     * Removing the pending entry stops onRespawn from reapplying the scar.
     */
    public static void permanentlyClearScar(ServerPlayer player) {
        pendingScar.remove(player.m_20148_());
        player.m_6593_(null);
        player.m_20340_(false);
    }

    public static boolean hasActiveMimic(UUID playerId) {
        return activeMimicByPlayer.containsKey(playerId);
    }

    @Nullable
    public static UUID activeMimicUuid(UUID playerId) {
        return activeMimicByPlayer.get(playerId);
    }
}
