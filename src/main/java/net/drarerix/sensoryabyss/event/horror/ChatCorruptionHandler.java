/*
 * Rewrites server chat for players at stage 5 or above who are bound according to
 * ShadowchildHandler, provided both the horror-system and chat-corruption config flags are on. A
 * qualifying message is corrupted 30% of the time. It is then replaced with a plain-text result:
 * either a random case scramble of the original or one of the preset phrases, chosen by a coin
 * flip. Every roll draws on the player's level random source.
 */
package net.drarerix.sensoryabyss.event.horror;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.horror.ShadowchildHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stage-5 chat corruption: chat messages are occasionally scrambled or
 * replaced with a preset phrase.
 *
 * Corruption only applies to players at stage 5 or higher who are currently
 * BOUND to a Shadowchild.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ChatCorruptionHandler {

    private ChatCorruptionHandler() {}

    /**
     * The roll is a float in [0, 1) compared with this value: a roll of 0.29 corrupts the message
     * and 0.30 leaves it alone.
     */
    private static final float  CORRUPT_CHANCE_STAGE5 = 0.30f;

    // Preset corrupted phrases — randomly picked as an alternative to scramble
    private static final String[] REPLACEMENTS = {
            "fine. i'm not",
            "help me",
            "it's still here",
            "i can hear you both",
            "don't",
            "i wrote this",
    };

    /**
     * LOW priority means this runs after handlers registered at normal or higher priority, so the
     * replacement sees whatever message they set.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onChat(ServerChatEvent event) {
        ServerPlayer sp = event.getPlayer();
        if (sp == null) return;

        if (!Config.COMMON.enableHorrorSystem.get())   return;
        if (!Config.COMMON.enableChatCorruption.get()) return;

        // The stage check comes before the bound check, and both must pass; a bound player at
        // stage 4 is never affected.
        if (ShadowchildHandler.currentStage(sp) < 5) return;
        if (!ShadowchildHandler.isBound(sp))          return;

        RandomSource rng = sp.m_9236_().f_46441_;
        if (rng.m_188501_() >= CORRUPT_CHANCE_STAGE5) return;

        // getString flattens the component to plain text, so any styling in the original is lost
        // in both corruption paths.
        String original  = event.getMessage().getString();
        // A true flip scrambles the original text; a false flip picks a preset uniformly, and the
        // bound REPLACEMENTS.length keeps the index in range.
        String corrupted = rng.m_188499_()
                ? scrambleCase(original, rng)
                : REPLACEMENTS[rng.m_188503_(REPLACEMENTS.length)];

        // Replace the message
        event.setMessage(Component.m_237113_(corrupted));
    }

    /**
     * Flips the case of each letter independently with a 35% chance and copies every other
     * character unchanged, so the length is preserved; "Hi!" can come out as "hI!" or unchanged,
     * and an empty input returns an empty string.
     */
    private static String scrambleCase(String input, RandomSource rng) {
        StringBuilder sb = new StringBuilder(input.length());
        for (char c : input.toCharArray()) {
            if (Character.isLetter(c) && rng.m_188501_() < 0.35f) {
                sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
