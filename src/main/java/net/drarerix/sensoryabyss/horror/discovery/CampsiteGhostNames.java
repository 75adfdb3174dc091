package net.drarerix.sensoryabyss.horror.discovery;

import net.minecraft.util.RandomSource;

/**
 * Pool of fake "chat" names and lines for the abandoned-campsite ghost. Short, mostly lowercase
 * fragments that read like other players typing.
 */
public final class CampsiteGhostNames {

    /**
     * NBT key used to persist the rolled ghost name.
     */
    public static final String GHOST_NAME_TAG = "SA_GhostName";

    /**
     * The chat lines the ghost emits on cooldown-elapsed activation. Partial sentences, deliberately
     * out of character for real players.
     */
    public static final String[] CHAT_LINES = {
            "hello?",
            "is anyone there",
            "wait",
            "i can hear you",
            "where did you go",
            "don't leave",
            "come back",
            "it's so cold",
            "i'm still here",
            "did you find me",
            "please",
            "why won't you answer",
            "you took my things",
            "that was mine",
            "the fire went out"
    };

    /**
     * Must stay non-empty, because pick indexes into it by its own length.
     */
    private static final String[] NAMES = {
            // Plausible-fake player usernames. Varied capitalization, underscore separators,
            // trailing digits.
            "Kaeel_77",
            "marrowlight",
            "bluerust_",
            "Hollowpine",
            "__stayhome",
            "bryn_theyre",
            "Silvie_M",
            "halflisten",
            "warmhand_",
            "FayeKeel",
            "gottnostars",
            "cobblewake",
            "glass_hannah",
            "Tomasz42",
            "ollie_iii",
            "wren_pine",
            "Paperlamp",
            "hush_ly",
            "morningcoal",
            "JanSpruce",
            "mossglow_k",
            "northwing",
            "darkwood_em",
            "IsabelV",
            "sooted_",
            "walkingoff",
            "alder_nine",
            "Hollow_P",
            "candle_ada",
            "rook_and_i"
    };

    /**
     * Static holder only and never instantiated.
     */
    private CampsiteGhostNames() {
    }

    /**
     * Picks a random ghost name using the provided RNG.
     */
    public static String pick(RandomSource rand) {
        // Both pickers draw from the RNG the caller passes in, so they advance the same random
        // stream as the caller's other rolls.
        return NAMES[rand.m_188503_(NAMES.length)];
    }

    /**
     * Picks a random ghost chat line using the provided RNG.
     */
    public static String pickChatLine(RandomSource rand) {
        return CHAT_LINES[rand.m_188503_(CHAT_LINES.length)];
    }
}
