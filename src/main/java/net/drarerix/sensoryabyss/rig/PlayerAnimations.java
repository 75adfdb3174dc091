package net.drarerix.sensoryabyss.rig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the player rig's animation ids and plays the stagger react-clip when a player takes damage.
 *
 * <ul>
 *   <li>{@link #SWING_HEAVY} — heavy swing</li>
 *   <li>{@link #MEND} — Mend heal</li>
 *   <li>{@link #STAGGER} — on-hit recoil</li>
 * </ul>
 * Play these via {@link BodyAnim#play}.
 *
 * <p>Stagger plays server-side once the incoming damage reaches {@link #MIN_DAMAGE}, at most once
 * per {@link #COOLDOWN_TICKS} per player.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PlayerAnimations {
    private PlayerAnimations() {}

    public static final ResourceLocation SWING_HEAVY = SensoryAbyss.id("swing_heavy");
    /** The Mend heal. */
    public static final ResourceLocation MEND = SensoryAbyss.id("mend");
    /** On-hit recoil. */
    public static final ResourceLocation STAGGER = SensoryAbyss.id("stagger");

    private static final float MIN_DAMAGE = 1.0F;
    private static final int COOLDOWN_TICKS = 10;

    /**
     * Keyed by player UUID, holding the player's tickCount at the last stagger. Entries are
     * removed on logout.
     */
    private static final Map<UUID, Integer> lastStagger = new HashMap<>();

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // getAmount is the amount as it stands when this handler runs, so hits reduced below
        // 1.0 by earlier handlers don't stagger.
        if (event.getAmount() < MIN_DAMAGE) return;
        // The cooldown runs on the player's own tickCount. At 20 ticks per second, 10 ticks is
        // half a second.
        int now = player.f_19797_;
        Integer last = lastStagger.get(player.m_20148_());
        if (last != null && now >= last && now - last < COOLDOWN_TICKS) return;
        // Recorded before playing, so a second hit within the cooldown is skipped even if playing
        // the clip fails.
        lastStagger.put(player.m_20148_(), now);
        BodyAnim.play(player, STAGGER);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastStagger.remove(event.getEntity().m_20148_());
    }
}
