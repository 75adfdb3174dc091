/*
 * Builds a fixed, in-memory catalogue of poems the first time the class is initialised, then
 * answers read-only lookups against it. The static block calls the per-category register methods
 * in a set order. Each of them funnels into register, which builds the poem's id from "poems/"
 * plus a path and files the poem in several indexes at once: by id, by channel pool, and by a
 * channel-qualified trigger key. The class and subclass helpers and the dream-signature setup fill
 * their own extra maps. Registration order matters because POEMS and the pools keep it, and the
 * dream pickers and trigger lookups depend on it. The two dream pickers compare the DREAM_TIER
 * pool with the set of unlocked dream poems read from a player's sanity capability.
 */
package net.drarerix.sensoryabyss.lore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Poem catalogue. Every poem is registered here via the static initialiser
 * block and looked up by {@link ResourceLocation}.
 */
public final class PoemRegistry {

    /**
     * Where a poem's trigger comes from.
     */
    public enum Channel {
        /** Unconditional, no trigger key. */
        STATIC,
        /** Keyed by {@link IPlayerClassData.AfflictionClass} name. */
        BOUND_CLASS,
        /** Keyed by {@link IPlayerClassData.Subclass} name. */
        BOUND_SUBCLASS,
        /** Keyed by a fuel identifier (e.g. {@code coal}). */
        DISCOVERY_FUEL,
        /** Keyed by a light source identifier (e.g. {@code candle}). */
        DISCOVERY_LIGHT,
        /** Keyed by curse id (e.g. {@code gnawing_charm}). */
        DISCOVERY_CURSE,
        /** Keyed by an entity identifier. */
        DISCOVERY_ENTITY,
        /** Keyed by dream tier (e.g. {@code helpful_t1}). */
        DREAM_TIER
    }

    /**
     * One catalogued poem.
     *
     * @param id         resource location of the poem
     * @param title      display title
     * @param subtitle   flavour line; may be null
     * @param text       the poem body (may contain newlines for line breaks)
     * @param channel    discovery channel
     * @param triggerKey channel-specific key, or null for special channels
     */
    public record Poem(ResourceLocation id, String title,
                       @Nullable String subtitle, String text,
                       Channel channel, @Nullable String triggerKey) {
    }

    // === Storage ===
    private static final Map<ResourceLocation, Poem> POEMS = new LinkedHashMap<>();
    /**
     * One entry per registerClass call, written only from registerClassPoems. The value is the
     * same id that register used as the POEMS key, so classPoem's result can be passed straight to
     * get.
     */
    private static final Map<IPlayerClassData.AfflictionClass, ResourceLocation> CLASS_POEMS = new EnumMap<>(IPlayerClassData.AfflictionClass.class);
    /**
     * Filled by registerSubclass, one entry per call, keyed by the enum constant the call passes
     * rather than by the poem's path. For example, poems/apex_predator is stored under
     * Subclass.CORPSE_EATER.
     */
    private static final Map<IPlayerClassData.Subclass, ResourceLocation> SUBCLASS_POEMS = new EnumMap<>(IPlayerClassData.Subclass.class);
    /**
     * Keys have the form channel name, a colon, then the trigger key, for example
     * "DISCOVERY_FUEL:coal". The channel prefix keeps equal keys on different channels apart. A
     * later registration with the same composite key overwrites the earlier one. Every dream tier
     * key is shared, so "DREAM_TIER:helpful_t1" ends up pointing only at the last helpful_t1 poem
     * registered, poems/how_to_ward_a_room.
     */
    private static final Map<String, ResourceLocation> TRIGGER_INDEX = new LinkedHashMap<>();
    /**
     * Each channel's list holds its poems in registration order and is created by register when
     * the channel's first poem arrives. Unlike TRIGGER_INDEX, a pool keeps every poem even when
     * several share a trigger key, which is why the dream pickers walk the DREAM_TIER pool instead
     * of the index.
     */
    private static final Map<Channel, List<Poem>> POOLS = new LinkedHashMap<>();
    /** Maps dream ids to their signature poem. */
    private static final Map<ResourceLocation, ResourceLocation> DREAM_SIGNATURE_POEMS = new HashMap<>();

    // === Registration ===

    static {
        // The storage maps above are initialised before this block runs because their initialisers
        // come first in the source. If any map were declared below this block, register would find
        // it still null and class initialisation would fail. The order of the calls below also
        // fixes the iteration order of all() and of every pool.
        registerIntro();
        registerClassPoems();
        registerSubclassPoems();
        registerFuelPoems();
        registerLightPoems();
        registerCursePoems();
        registerEntityPoems();
        registerDreamTierPoems();
        // Runs after the dream poems, so the severing rhyme is the last entry in POEMS. Because it
        // goes through registerCurse, it is also appended to the DISCOVERY_CURSE pool after the
        // four curse poems registered earlier.
        registerSeveringRhyme();
        // sig stores only id pairs, and signaturePoemForDream resolves them against POEMS at call
        // time, so these entries do not depend on the poems already being present. Running last
        // still means every referenced poem id is registered by the time the block finishes.
        registerDreamSignatures();
    }

    /**
     * Registers the only poem on the STATIC channel. It passes a null subtitle and a null trigger
     * key, so it is reachable through get, all or pool(STATIC) but never through triggerFor.
     */
    private static void registerIntro() {
        register("intro", "Keep to the Flame", null,
                "Keep to the flame and watch it breathe,\n" +
                "where shadows twitch and silence seethes.\n" +
                "If light should fail, don't close your eyes—\n" +
                "the dark remembers how to lie.\n\n" +
                "It speaks in sleep, it steals in thought,\n" +
                "it crawls through cracks that time forgot.\n" +
                "Your mirror blinks. The air feels wrong.\n" +
                "It hasn't left. It's just not gone.\n\n" +
                "Feed the flame or lose your name.\n" +
                "Don't run. It loves the chase.",
                Channel.STATIC, null);
    }

    /**
     * Each poem is filed twice. register puts it in the BOUND_CLASS pool under trigger key
     * cls.getName(), and CLASS_POEMS maps the enum constant to its id. The lore argument becomes
     * the record's subtitle. Only these class poems and the subclass poems receive a non-null
     * subtitle; every other helper passes null.
     */
    private static void registerClassPoems() {
        // Stored as poems/the_blinded. classPoem(THE_BLINDED) returns this id, and
        // triggerFor(BOUND_CLASS, THE_BLINDED.getName()) returns the same id through the trigger
        // index.
        registerClass("the_blinded", "The Blinded — paid in sight",
                "A guide to living blind. And a warning about what watches.",
                "Keep your hands before your face,\n" +
                "learn the walls. Know your space.\n" +
                "Sound will tell you where to stand—\n" +
                "but something else knows where you've planned.\n\n" +
                "The dark won't hurt. The dark will guide.\n" +
                "But it's always learning what you hide.\n" +
                "Listen close. Don't make a sound.\n" +
                "It hears you better underground.\n\n" +
                "Your rooms are mapped. Your steps are known.\n" +
                "You are never quite alone.\n" +
                "Feed the dark or fade away—\n" +
                "it's been waiting for this day.",
                IPlayerClassData.AfflictionClass.THE_BLINDED);

        registerClass("the_deafened", "The Deafened — paid in sound",
                "A guide to living in silence. And a warning about what listens.",
                "Give your hearing to the dark.\n" +
                "The world goes silent. Leave no mark.\n" +
                "But sounds don't die. They find their way\n" +
                "inside you. There they always stay.\n\n" +
                "A laugh, a scream, a slamming door—\n" +
                "collected in you more and more.\n" +
                "Hold them close. Don't let them free\n" +
                "until the moment that you need.\n\n" +
                "The silence is your truest friend.\n" +
                "But something listens to the end.\n" +
                "Each sound you keep, it watches, waits.\n" +
                "And learns the secrets in your gates.",
                IPlayerClassData.AfflictionClass.THE_DEAFENED);

        registerClass("the_anosmiac", "The Anosmiac — paid in scent",
                "A guide to living without smell. And a warning about what blooms.",
                "Eat what falls. Eat what spoils.\n" +
                "Your belly now is hungry soil.\n" +
                "Poison comes, and poison stays—\n" +
                "but it's teaching you its ways.\n\n" +
                "The sickness blooms inside your chest.\n" +
                "It knows your hunger. Knows you best.\n" +
                "Don't try to purge what came to stay.\n" +
                "It feeds on you a different way.\n\n" +
                "Your body's home to things unnamed.\n" +
                "Don't ask their names. Don't feel ashamed.\n" +
                "What used to kill you tends your veins—\n" +
                "and loves you in its own strange pains.",
                IPlayerClassData.AfflictionClass.THE_ANOSMIAC);

        registerClass("the_unfed", "The Unfed — paid in taste",
                "A guide to eating death. And a warning about what hungers.",
                "Taste the dying. That's your meal.\n" +
                "Taste the death. That's what is real.\n" +
                "Food has no flavor. Wine turns sand—\n" +
                "but something feeds from where you stand.\n\n" +
                "The eaten don't leave. They remain.\n" +
                "They live inside your blood and brain.\n" +
                "You are a tomb that walks and eats.\n" +
                "They are your hunger. They are sweet.\n\n" +
                "Don't count the voices in your head.\n" +
                "Don't ask which mouths have had your bread.\n" +
                "You are enough for them and you—\n" +
                "and always will be. This is true.",
                IPlayerClassData.AfflictionClass.THE_UNFED);

        // Last of the five class poems, so it closes the BOUND_CLASS pool. The pool's order is the
        // order of these calls, not the declaration order of AfflictionClass.
        registerClass("the_numb", "The Numb — paid in touch",
                "A guide to touching stone. And a warning about what fills the gap.",
                "The stone began to take me first.\n" +
                "A patch went numb. A patch went worse.\n" +
                "I leaned, and it leaned back through me.\n" +
                "I did not feel. I did not see.\n\n" +
                "The iron came and held me close.\n" +
                "My skin grew quiet. My fear grew gross.\n" +
                "A week with stone, and stone I wore.\n" +
                "A week with iron — mine no more.\n\n" +
                "The Abyss took the part that flinched.\n" +
                "The world stepped in. The wound was stitched.\n" +
                "Everything I touch outlasts the day.\n" +
                "Everything I hold has come to stay.",
                IPlayerClassData.AfflictionClass.THE_NUMB);
    }

    /**
     * Same double filing as the class poems, but on the BOUND_SUBCLASS channel and in
     * SUBCLASS_POEMS. The trigger key is sub.getName(), not the path, so a lookup by path string
     * through triggerFor finds nothing unless getName happens to return that string.
     */
    private static void registerSubclassPoems() {
        registerSubclass("radiant", "Radiant",
                "A guide to keeping light alive. And a warning about what hunts in dark.",
                "Keep the light. Don't let it fade.\n" +
                "Burn it bright. A new one made\n" +
                "every moment. Every breath.\n" +
                "The dark comes back. The dark is death.\n\n" +
                "What hides in shadow cannot stay\n" +
                "from what you burn. Keep at the fray.\n" +
                "But light will die. You'll lose the glow.\n" +
                "The dark is patient. The dark is slow.\n\n" +
                "Stop and the darkness finds its way.\n" +
                "The dark remembers. The dark will stay.\n" +
                "Feed the flame or lose the fight.\n" +
                "The dark is patient. The dark's the night.",
                IPlayerClassData.Subclass.RADIANT);

        registerSubclass("shade", "Shade",
                "A warning about what the darkness does to you.",
                "The darkness was your hiding place.\n" +
                "Now the darkness is your face.\n" +
                "You are the shadow. You are still.\n" +
                "The darkness moves within your will.\n\n" +
                "Wait in silence. Watch and wait.\n" +
                "Where they walk, you seal their fate.\n" +
                "You are the blade in darkness laid.\n" +
                "The dark is patient. The dark has prayed.\n\n" +
                "Lean into shadow. Let it be.\n" +
                "The dark is what you'll come to see.\n" +
                "You are the moment in between.\n" +
                "The dark moves where you have been.",
                IPlayerClassData.Subclass.SHADE);

        registerSubclass("harmonic", "Harmonic",
                "A guide to singing what will not let you stop.",
                "Hum when the silence takes their breath.\n" +
                "Three notes that pull them back from death.\n" +
                "The first one keeps their body sound.\n" +
                "The second makes their heart rebound.\n\n" +
                "The third makes movement possible still.\n" +
                "These songs come from outside your will.\n" +
                "But they live in your throat now.\n" +
                "The songs remember. The songs know how.\n\n" +
                "Keep them singing. Don't let fade.\n" +
                "The songs are patient. The songs have prayed.\n" +
                "You became the mouth they choose.\n" +
                "The songs are living. The songs are loose.",
                IPlayerClassData.Subclass.HARMONIC);

        registerSubclass("frequency_rider", "Frequency Rider",
                "A warning about what happens when you ride the sound.",
                "Catch the frequency and ride.\n" +
                "It moves through solid. It moves inside.\n" +
                "You pass through walls because the wall\n" +
                "hasn't finished forming at all.\n\n" +
                "The faster that you move and fight,\n" +
                "the more the sound consumes your sight.\n" +
                "You are the moment in between.\n" +
                "The frequency moves. You're caught in the scene.\n\n" +
                "Stay too long and you will be\n" +
                "the thing the sound has come to see.\n" +
                "You are the vessel that it chose.\n" +
                "The frequency is. The frequency knows.",
                IPlayerClassData.Subclass.FREQUENCY_RIDER);

        registerSubclass("sporeweaver", "Sporeweaver",
                "A guide to growing gardens of what hurts you.",
                "Plant the cough into the dirt.\n" +
                "Plant each fever. Plant the hurt.\n" +
                "Watch them bloom with leaves and vines.\n" +
                "The sicknesses remember. The sicknesses bind.\n\n" +
                "Feed them water. Feed them time.\n" +
                "The body becomes their paradigm.\n" +
                "Each one that you have suffered through\n" +
                "becomes a plant that flowers anew.\n\n" +
                "Gather what your body grew.\n" +
                "The garden drinks from all of you.\n" +
                "You are the soil where poison grows.\n" +
                "The sicknesses are. The sicknesses know.",
                IPlayerClassData.Subclass.SPOREWEAVER);

        registerSubclass("miasma_walker", "Miasma Walker",
                "A warning about what you breathe and what it remembers.",
                "Breathe in poison. Let it stay.\n" +
                "Your lungs collect it day by day.\n" +
                "The toxins bloom. The toxins bind.\n" +
                "A garden growing in your mind.\n\n" +
                "When you breathe out, it spreads and waits.\n" +
                "Clouds of sickness at the gates.\n" +
                "What lived in you now hovers near.\n" +
                "The poison's patient. The poison is here.\n\n" +
                "You are the breath that poisons air.\n" +
                "The poison moves with you. With care.\n" +
                "And every cloud you leave behind\n" +
                "will remember what your lungs designed.",
                IPlayerClassData.Subclass.MIASMA_WALKER);

        registerSubclass("necromancer", "Necromancer",
                "A guide to eating death and calling what remains.",
                "Taste the dying. Taste the end.\n" +
                "The body rises. See it bend\n" +
                "to what you ask. It will obey.\n" +
                "It remembers the dying day.\n\n" +
                "They don't listen to your voice.\n" +
                "They don't have a real choice.\n" +
                "The moment that they died, they knew\n" +
                "that moment—it was promised you.\n\n" +
                "You carry all of them inside.\n" +
                "You are the place where they reside.\n" +
                "Each death that you have tasted keeps\n" +
                "what it learned. And what it reaps.",
                IPlayerClassData.Subclass.NECROMANCER);

        // The path and the enum constant differ here. The poem's id is poems/apex_predator, but it
        // is filed under Subclass.CORPSE_EATER. subclassPoem(CORPSE_EATER) therefore returns
        // poems/apex_predator, and its trigger key is CORPSE_EATER.getName().
        registerSubclass("apex_predator", "Apex Predator",
                "A warning about becoming the things you consume.",
                "Eat the wolf and learn its weight.\n" +
                "Eat the hunter. Seal your fate.\n" +
                "Eat the thing that has no name.\n" +
                "Three bodies walk within your frame.\n\n" +
                "Each one that you have tasted stays\n" +
                "alive inside you every day.\n" +
                "The wolf's hunger. The hunter's blade.\n" +
                "The nameless thing. The nameless shade.\n\n" +
                "You are not a single thing anymore.\n" +
                "You are a feast. You are a door.\n" +
                "Each meal that you have swallowed keeps\n" +
                "what it was. In you it sleeps.\n\n" +
                "And when you hunger, they hunger too.\n" +
                "Everything you've eaten calls to you.\n" +
                "Three lives inside one dying breath.\n" +
                "Three deaths. And you are their death.",
                IPlayerClassData.Subclass.CORPSE_EATER);

        registerSubclass("monolith", "Monolith",
                "A warning about what stone and iron do when they claim you.",
                "Touch the stone. The stone takes hold.\n" +
                "Touch the iron. Watch it mold\n" +
                "your body into what it needs.\n" +
                "Stone and iron — both will feed.\n\n" +
                "Not at once. A patch appears.\n" +
                "But the stone claims. Year by year.\n" +
                "A week with stone, and you are stone.\n" +
                "A week with iron. You're its own.\n\n" +
                "The materials move inside your chest.\n" +
                "They are patient. They know best.\n" +
                "They remember what you were.\n" +
                "The stone and iron both concur.\n\n" +
                "You are standing. You don't bend.\n" +
                "You are wall until the end.\n" +
                "Everything that touches you\n" +
                "will find that you're their wall. It's true.",
                IPlayerClassData.Subclass.MONOLITH);

        registerSubclass("shardborn", "Shardborn",
                "A warning about what your hands become when they touch the sharp.",
                "Press your palm into the blade.\n" +
                "Let the metal leave its shade.\n" +
                "Obsidian remembers you.\n" +
                "Your hands remember. Now they're new.\n\n" +
                "What stays is not the flesh but the cut.\n" +
                "What stays is razor. What stays is strut.\n" +
                "Your fingers are the edges now.\n" +
                "Your hands remember. Your hands know how.\n\n" +
                "A week with stone and you're the knife.\n" +
                "A week with glass—you're sharpened life.\n" +
                "The materials are in your blood.\n" +
                "They move through you like rising flood.\n\n" +
                "You are every edge you've touched.\n" +
                "You are sharp. You're far too much.\n" +
                "Your hands are full of what they've been.\n" +
                "The cut lives in your skin.",
                IPlayerClassData.Subclass.SHARDBORN);
    }

    /**
     * The last argument of each call is the trigger key, kept separate from the path. Callers must
     * look fuel poems up by that key through triggerFor(DISCOVERY_FUEL, key). For most entries the
     * key equals the path, but not for all.
     */
    private static void registerFuelPoems() {
        registerFuel("coal", "Coal",
                "The blackened heart from stone is torn,\n" +
                "it burns the night in miner's form.\n" +
                "A common tongue, a trusted face,\n" +
                "but fades when screams begin to chase.", "coal");
        registerFuel("charcoal", "Charcoal",
                "Ash of limb and bark long dead,\n" +
                "still warm with truths that trees once said.\n" +
                "It hums a song the roots still know,\n" +
                "but lights too soft to halt the woe.", "charcoal");
        registerFuel("redstone_dust", "Redstone Dust",
                "Red burns not with heat, but thought,\n" +
                "and glows in ways it surely ought not.\n" +
                "The lines it draws are drawn in dread,\n" +
                "for red may guide what walks unled.", "redstone_dust");
        registerFuel("blaze_rod", "Blaze Rod",
                "Bone of flame, it cracks with pride,\n" +
                "bright and tall with nowhere to hide.\n" +
                "But those who light with flame so loud,\n" +
                "are easier found within the crowd.", "blaze_rod");
        registerFuel("glow_ink_sac", "Glow Ink Sac",
                "From eyes that float where light won't go,\n" +
                "it brings the hidden into glow.\n" +
                "But ink reveals both foul and fair,\n" +
                "and some things hate the open air.", "glow_ink_sac");
        registerFuel("honeycomb", "Honeycomb",
                "The bees remember when gods did fall,\n" +
                "they buzz where voices once stood tall.\n" +
                "A gentle light, a golden breath,\n" +
                "that sweetly sings the swarm of death.", "honeycomb");
        // The path and the key differ: the id is poems/tallow while the trigger key is
        // "tallow_lump". triggerFor(DISCOVERY_FUEL, "tallow_lump") returns poems/tallow, and
        // triggerFor(DISCOVERY_FUEL, "tallow") returns null.
        registerFuel("tallow", "Tallow Lump",
                "Wax from man and beast and bone,\n" +
                "it holds the scent of not alone.\n" +
                "Indoors it warms. Outside, it weeps.\n" +
                "And sometimes hums when no one sleeps.", "tallow_lump");
        registerFuel("redroot_resin", "Redroot Resin",
                "The pulse that grew beneath the grave,\n" +
                "it glows in time, a rhythm slave.\n" +
                "It calms the mind, repels the haze,\n" +
                "but burns too long and lights their gaze.", "redroot_resin");
        // Another path/key mismatch. The id is poems/emberroot and the index key is
        // "DISCOVERY_FUEL:emberroot_chunk", so only the longer key finds it.
        registerFuel("emberroot", "Emberroot Chunk",
                "It burns like heat from ancient breath,\n" +
                "a fire with shape and hidden depth.\n" +
                "Indoors it widens light's domain,\n" +
                "outdoors it dances, lost, insane.", "emberroot_chunk");
        registerFuel("soulwax", "Soulwax",
                "From weeping wax of ghostly eyes,\n" +
                "it burns with screams that sound like lies.\n" +
                "It comforts kin and clears the head —\n" +
                "but phantoms circle what once fed.", "soulwax");
        registerFuel("void_tar", "Void Tar",
                "It does not flicker. Does not smoke.\n" +
                "It feeds the flame with silence broke.\n" +
                "What burns with void shows what's concealed —\n" +
                "but only once the truth is peeled.", "void_tar");
        registerFuel("ashblossom_oil", "Ashblossom Oil",
                "A bloom that burned at dusk's first end,\n" +
                "it sings indoors, a breathing friend.\n" +
                "But pour it near the winds that run,\n" +
                "and feet grow light… so they may run.", "ashblossom_oil");
        registerFuel("redstone_ember", "Redstone Ember",
                "A spark that thinks. A flame that sees.\n" +
                "It knows when stalkers part the trees.\n" +
                "Burn red, and light will watch with you.\n" +
                "Burn twice, and something watches too.", "redstone_ember");
        registerFuel("blightroot_paste", "Blightroot Paste",
                "It lives where fog forgets the wind,\n" +
                "a root that dies to burn again.\n" +
                "It scrapes the sky. It peels the veil.\n" +
                "It shows what waits behind the pale.", "blightroot_paste");
        registerFuel("echo_dust", "Echo Dust",
                "Ground from sounds that should not be,\n" +
                "it burns in hush. It sets things free.\n" +
                "The quiet grows when dust takes flame,\n" +
                "and sounds no longer sound the same.", "echo_dust");
        registerFuel("black_honeycomb", "Black Honeycomb",
                "Sweet and thick and full of pain,\n" +
                "it coats the soul like holy stain.\n" +
                "Indoors it heals. Outdoors it hums.\n" +
                "And calls the ones that swarm in drums.", "black_honeycomb");
    }

    /**
     * Light poems go to DISCOVERY_LIGHT with the last argument as the trigger key. The paths carry
     * no "of_" prefix even though the titles do.
     */
    private static void registerLightPoems() {
        registerLight("candle", "Of the Candle",
                "A whisper wick, a child's breath,\n" +
                "it holds the dark with hands of death.\n" +
                "Relight with tallow, song, or spark,\n" +
                "but do not leave it in the dark.\n" +
                "For once it dies and once alone,\n" +
                "the things that saw will make it home.", "candle");
        registerLight("torch", "Of the Torch",
                "The torch remembers where you ran.\n" +
                "It flickers red when near a man.\n" +
                "Strike flint or press your burning brand,\n" +
                "and draw a line with trembling hand.\n" +
                "But if it fades while eyes are near...\n" +
                "you'll find them standing by your ear.", "torch");
        registerLight("lantern", "Of the Lantern",
                "The lantern sways like mother's cry,\n" +
                "it lights the path, but not the sky.\n" +
                "Feed it clean, and feed it slow,\n" +
                "for cursed things hate even glow.\n" +
                "But drop it once, and turn around...\n" +
                "you'll find it lit beneath the ground.", "lantern");
        // The id is poems/ritual_brazier, but the trigger key is just "brazier".
        // triggerFor(DISCOVERY_LIGHT, "ritual_brazier") therefore returns null.
        registerLight("ritual_brazier", "Of the Ritual Brazier",
                "Four mouths of flame, a hungering crown,\n" +
                "it drinks the dark for blocks around.\n" +
                "Stack it deep and it will keep\n" +
                "the watchers back while you sleep.\n" +
                "But let it gutter, let it die—\n" +
                "and all at once, they're standing nigh.", "brazier");
        registerLight("shrieking_gourd", "Of the Shrieking Gourd",
                "Burn the fruit that screams when fed,\n" +
                "with soul or dust of voices dead.\n" +
                "If silence reigns, it shrieks aloud —\n" +
                "a song that splits the dreaming crowd.\n" +
                "Relight it only once you bleed,\n" +
                "or else it takes what it will need.", "shrieking_gourd");
        registerLight("withered_bone_chime", "Of the Withered Bone Chime",
                "Strike the bone and let it ring,\n" +
                "with dust or root or shivering string.\n" +
                "But speak no word, and step with care,\n" +
                "for echoes know when none are there.\n" +
                "If you relight when breath is still,\n" +
                "the chime will twist your inner will.", "withered_bone_chime");
        registerLight("runic_veil", "Of the Runic Veil",
                "The veil is drawn with hand and pain,\n" +
                "its fire is bound in symbol chain.\n" +
                "Trace the mark and burn it pure,\n" +
                "with ember black or wax obscure.\n" +
                "But light it twice and break the line...\n" +
                "you'll walk with those beyond the sign.", "runic_veil");
        registerLight("ritual_altar", "Of the Ritual Altar",
                "Flame reborn through pact and price,\n" +
                "the altar drinks the offered slice.\n" +
                "Red tar, soulwax, root or more,\n" +
                "lit only when the lost implore.\n" +
                "Relight it wrong, and from the pyre —\n" +
                "will step the god that eats the fire.", "ritual_altar");
        registerLight("chained_stitch_doll", "Of the Chained Stitch Doll",
                "A doll in chains, a weeping light,\n" +
                "it sews the dark into the night.\n" +
                "Upon the pad, you place it true,\n" +
                "with honey black or resin blue.\n" +
                "But once it's lit, the stitched may find...\n" +
                "the thread they left inside your mind.", "chained_stitch_doll");
    }

    /**
     * The four curse poems fill the DISCOVERY_CURSE pool in this order. The severing rhyme joins
     * the same pool later, from its own method.
     */
    private static void registerCursePoems() {
        registerCurse("gnawing_charm", "The Gnawing Charm",
                "\"Feed it. Or it feeds itself.\"\n\n" +
                "I bit the silence and it tasted like teeth.\n" +
                "It curled in my gut and sang in twos —\n" +
                "one for the hunger, one for the heat.\n" +
                "Three meals to hush it, three gulps for peace.\n" +
                "If I forget, it chews through wood,\n" +
                "and dreams of rats that whisper me clean.\n" +
                "I once dropped food... and heard it squeal.\n" +
                "It ate something else. I still don't know what.", "gnawing_charm");
        registerCurse("ember_leech", "The Ember Leech",
                "\"It doesn't burn brighter. It burns longer… by stealing.\"\n\n" +
                "The flame won't leave me. I glow where I shouldn't.\n" +
                "And now torches die when I pass — like they bow.\n" +
                "My light is longer, louder, wronger.\n" +
                "It feeds on their warmth and leaves me whole.\n" +
                "I tried to help... but their fires bled out.\n" +
                "The sun bites now. I stay in the crawlspaces.\n" +
                "I carry my day. It devours theirs.", "ember_leech");
        registerCurse("ghostmelt_mantle", "The Ghostmelt Mantle",
                "\"They can't follow what they can't hold.\"\n\n" +
                "I walked through the wall by mistake.\n" +
                "Then the floor. Then the ladder. Then the trust.\n" +
                "They can't touch me now — no dreams, no watchers.\n" +
                "But neither can the ground.\n" +
                "I slip. I phase. I fall through moments I meant to stand in.\n" +
                "Boots rot. Doors breathe. Villagers look through me.\n" +
                "I am not here. But I still cast shadows.", "ghostmelt_mantle");
        registerCurse("spindleheart_serum", "Spindleheart Serum",
                "\"It made your blood fast. But it forgot your skin.\"\n\n" +
                "I moved before I thought. My hands knew more.\n" +
                "The world slowed, or maybe I sped.\n" +
                "Then the twitching began.\n" +
                "It was nothing at first — a blink in the bone.\n" +
                "Then I dropped my sword. Then I screamed on the inside.\n" +
                "I can't stand still. I can't wear much.\n" +
                "The walls smell me before I arrive.\n" +
                "But I bleed so fast, they never finish the scream.", "spindleheart_serum");
    }

    /**
     * Although it sits in its own method, the rhyme is registered through registerCurse. It
     * therefore shares the DISCOVERY_CURSE channel and is found with triggerFor(DISCOVERY_CURSE,
     * "severing_rhyme").
     */
    private static void registerSeveringRhyme() {
        registerCurse("severing_rhyme", "The Severing Rhyme",
                "To break the bind that fed too long.\n\n" +
                "Build the block where silence cries,\n" +
                "in stillness deep where no light lies.\n" +
                "Strip the steel, let armor fall,\n" +
                "for cloth defends no soul at all.\n\n" +
                "Place four gifts in cross-shaped grace,\n" +
                "from what you fed to earn this place.\n" +
                "Flesh or flame or thread or sting,\n" +
                "all the marks the curse did bring.\n\n" +
                "Take the name you wore in shame,\n" +
                "write it true and bind the name—\n" +
                "the one it gave, the one it took,\n" +
                "and cast it in the smoke it shook.\n\n" +
                "Then do not run. Then do not speak.\n" +
                "Let ash caress your bone and cheek.\n" +
                "Stand fifteen beats, let silence scream—\n" +
                "the thing will tear loose at the seam.\n\n" +
                "If wails arise and smoke will spin,\n" +
                "it means the rot no longer clings.\n" +
                "But from your hands, a price will fall—\n" +
                "the curse has teeth. It takes its toll.\n\n" +
                "\"It let go. But not before it left its mark.\"",
                "severing_rhyme");
    }

    /**
     * Entity poems go to DISCOVERY_ENTITY, keyed by the last argument. Several keys carry a "the_"
     * prefix or another name that the path lacks, so the key, not the path, is what callers must
     * pass.
     */
    private static void registerEntityPoems() {
        registerEntity("he_who_waits", "He Who Waits in Blocks",
                "I broke the bark, I cracked the stone,\n" +
                "and found a breath that wasn't known.\n" +
                "It didn't hiss. It didn't speak.\n" +
                "It only watched beneath my feet.\n" +
                "I dug too deep, I struck too blind,\n" +
                "and now a footstep's not just mine.",
                "he_who_waits");
        registerEntity("the_broadcast", "The Broadcast",
                "The static spoke in backwards prayers,\n" +
                "my chests now sing. My doors declare.\n" +
                "I named my house and it renamed me.\n" +
                "The redstone blinks. The code can see.\n" +
                "Don't tune in. Don't stand still.\n" +
                "The signal builds. It always will.",
                "the_broadcast");
        registerEntity("symmetry", "Symmetry",
                "I built it right. I'm sure I did.\n" +
                "But now the door's where the furnace lived.\n" +
                "My bed turned wrong. The walls grew wide.\n" +
                "And something's breathing on the other side.\n" +
                "I blink. It edits. I map. It lies.\n" +
                "The mirror walks where I reside.",
                "symmetry");
        registerEntity("false_charge", "The False Charge",
                "It ran. I flinched. There was no sound.\n" +
                "Just tilted world and heartbeat drowned.\n" +
                "I felt it touch but never saw,\n" +
                "just breath, just steps, just something's jaw.\n" +
                "I brace. I swing. There's nothing near.\n" +
                "That's why it works. That's why it's here.",
                "false_charge");
        registerEntity("lungmouth", "Lungmouth",
                "I almost slept. My screen went black.\n" +
                "Then lungs unwrapped, and breath turned back.\n" +
                "It screamed one note and stole my dream.\n" +
                "It's not a glitch. I heard it keen.\n" +
                "I rest in fear. I wait for bed.\n" +
                "It's not asleep. It's just ahead.",
                "lungmouth");
        registerEntity("mother_of_teeth", "Mother of Teeth",
                "A thousand mouths and none for lies.\n" +
                "She spoke in mine with someone's eyes.\n" +
                "I looked. She fell. The world reversed.\n" +
                "And now my name comes out reversed.\n" +
                "I don't sit still. I don't look up.\n" +
                "I see her still in empty cups.",
                "mother_of_teeth");
        registerEntity("grin_splitter", "The Grin-Splitter",
                "I smiled too long and heard it tear.\n" +
                "A tongue that stretched from dream to stare.\n" +
                "Behind my frame it crouched and sang,\n" +
                "\"So pretty dead, let's stretch that fang.\"\n" +
                "It laughed. It leaked. My tools all turned.\n" +
                "I smiled back. The journal burned.",
                "grin_splitter");
        registerEntity("gallowseed", "The Gallowseed",
                "I chopped the root and heard it choke.\n" +
                "That tree was wrong. That breath was smoke.\n" +
                "At night it walked. At dawn it grew.\n" +
                "Inside my house the roots broke through.\n" +
                "I planted none, yet still they climb.\n" +
                "The forest doesn't care it's mine.",
                "gallowseed");
        // The id is poems/red_choir while the trigger key is "pale_face". Only
        // triggerFor(DISCOVERY_ENTITY, "pale_face") reaches this poem through the index.
        registerEntity("red_choir", "The Pale Choir",
                "They hummed my name in rivers still,\n" +
                "in woods where silence bent the will.\n" +
                "I ran. They moved. I stopped. They sang.\n" +
                "A backwards hymn with lanterns rang.\n" +
                "I turned it off. I stayed in sound.\n" +
                "But now I sing when no one's 'round.",
                "pale_face");
        registerEntity("hollowantler", "The Hollowantler",
                "I walked. I thought. I breathed. It came.\n" +
                "No mob. No song. No hint. No name.\n" +
                "It ran. Not at — it ran through me.\n" +
                "And left the world askew, unclean.\n" +
                "It waits where peace forgets to fear.\n" +
                "It's why the paths feel strange this year.",
                "hollowantler");
        // The id is poems/peeling_ones, but the key adds a prefix: "the_peeling_ones".
        registerEntity("peeling_ones", "The Peeling Ones",
                "That pig was wrong. That wolf was tall.\n" +
                "It peeked and smiled behind my wall.\n" +
                "I looked. It froze. I turned. It moaned.\n" +
                "Now signs I never wrote say: \"Home.\"\n" +
                "It's wearing you. It twitches well.\n" +
                "And when you whisper back… it tells.",
                "the_peeling_ones");
        registerEntity("red_effigy", "The Red Effigy",
                "It wore my boots. It knew my floor.\n" +
                "I blinked — it stood beside my door.\n" +
                "My bed turned red. My sword turned bone.\n" +
                "My journal wrote itself alone.\n" +
                "It screams my voice. It wears my name.\n" +
                "And sometimes I don't feel the same.",
                "red_effigy");
        registerEntity("ravelborn", "The Ravelborn",
                "Thread of child and stitch of beast,\n" +
                "it sews the names of those it eats.\n" +
                "I saw it move when I looked down.\n" +
                "Its needles twitch. Its face is sound.\n" +
                "I held its thread and heard it weep.\n" +
                "My tools forget. My compass sleeps.",
                "ravelborn");
        registerEntity("maw_below", "The Maw Below",
                "It's not the cave that shakes the stone.\n" +
                "It's breath. It's closer. You're not alone.\n" +
                "It pulls, it shifts, it digs your path.\n" +
                "Then puts you back — just changed in math.\n" +
                "My steps don't match. My world is cracked.\n" +
                "And still it breathes when I look back.",
                "maw_below");
        registerEntity("wretch_below", "The Wretch Below",
                "The water cried. The bucket sang.\n" +
                "The ripples formed a hand that rang.\n" +
                "I blinked. She screamed. I couldn't swim.\n" +
                "Her hair reached up — it pulled me in.\n" +
                "She hates what floats. She drags the deep.\n" +
                "And now my skin won't dry. I seep.",
                "wretch_below");
        // The id is poems/shadowchild and the key is "the_shadowchild", so a lookup with the bare
        // path string returns null.
        registerEntity("shadowchild", "The Shadowchild",
                "I felt it first inside my steps.\n" +
                "My hands would twitch, my light miskept.\n" +
                "My voice was wrong. My chest would freeze.\n" +
                "My friends would whisper: \"Why'd you leave?\"\n" +
                "It walked like me. It blinked too slow.\n" +
                "I looked — and then I wasn't whole.",
                "the_shadowchild");
        registerEntity("watcher", "The Watcher",
                "I cracked the mirror and fed it light.\n" +
                "My face smiled back with too many teeth.\n" +
                "It waited for dusk. I waited for sleep.\n" +
                "It waited longer.",
                "watcher");
    }

    /**
     * Every call passes a tier key rather than a unique key: seven helpful_t1, nine creepy_t2, ten
     * creepy_t3, nine scary_t4 and ten possession_t5, 45 in all. The DREAM_TIER pool keeps all of
     * them in this order, while TRIGGER_INDEX keeps only the last per tier. Call order within a
     * tier decides which poem nextDreamForPlayer offers first.
     */
    private static void registerDreamTierPoems() {
        // First helpful_t1 poem, so nextDreamForPlayer(player, "helpful_t1") returns it until it
        // is unlocked. It is also the signature poem of dream/calm.
        registerDream("simple_resting_rites", "Simple Resting Rites",
                "Close the door and face the light,\n" +
                "check the bed before the night,\n" +
                "if the silence feels too deep,\n" +
                "light one torch, then safely sleep.", "helpful_t1");
        registerDream("totem_whisper", "Totem Whisper",
                "North and south, the stones align,\n" +
                "redstone dust, and ash like wine,\n" +
                "if the totem starts to hum,\n" +
                "make no sound, and do not run.", "helpful_t1");
        registerDream("safe_bed_checklist", "Safe Bed Checklist",
                "No blood on wool, no moss in stone,\n" +
                "never let the bed stand alone,\n" +
                "one leaf, one charm, one quiet flame,\n" +
                "keeps out the things that speak your name.", "helpful_t1");
        registerDream("three_places_never", "Three Places Never to Sleep",
                "Never where the shadow bends,\n" +
                "never near the water's end,\n" +
                "never under silent skies—\n" +
                "if you do, you will not rise.", "helpful_t1");
        registerDream("mirror_rule", "Mirror Rule",
                "Don't place mirrors where you rest,\n" +
                "dreams reflect what's unconfessed,\n" +
                "if you catch yourself too late,\n" +
                "that is not a sleeping state.", "helpful_t1");
        registerDream("fragrant_guide", "Fragrant Guide",
                "Place herbs westward, next to wall,\n" +
                "they catch the scents that shouldn't fall,\n" +
                "rose for calm, sage for fright,\n" +
                "lavender to hold the night.", "helpful_t1");
        // Last helpful_t1 registration, so "DREAM_TIER:helpful_t1" in TRIGGER_INDEX ends up
        // pointing here, overwriting the six earlier entries with the same key.
        registerDream("how_to_ward_a_room", "How to Ward a Room",
                "One torch north, two south below,\n" +
                "place herbs where the windows glow,\n" +
                "turn your back and count to ten,\n" +
                "if nothing moves, you may sleep then.", "helpful_t1");
        registerDream("bed_that_breathes", "The Bed That Breathes",
                "The bed will breathe when night is near,\n" +
                "it sucks the silence from your ear,\n" +
                "if it sighs once, sleep. If it sighs twice,\n" +
                "get out. It's choosing who pays the price.", "creepy_t2");
        registerDream("totem_lullaby", "Totem Lullaby",
                "The totem sings when it's afraid,\n" +
                "the hum is not for you,\n" +
                "if it stops, then something stayed,\n" +
                "and knows just what you'll do.", "creepy_t2");
        registerDream("dreamcatcher_lies", "The Dreamcatcher Lies",
                "Dreamcatchers tangle when too full,\n" +
                "they trap more than a dream,\n" +
                "and if they start to softly pull,\n" +
                "the thread is not the seam.", "creepy_t2");
        registerDream("thread_of_catcher", "Thread of the Catcher",
                "Do not touch the dreamcatcher twice,\n" +
                "the second time, it sees your vice,\n" +
                "the third time, it begins to weave,\n" +
                "a dream from which you cannot leave.", "creepy_t2");
        registerDream("what_sleeps_with_you", "What Sleeps With You",
                "Blankets rise when no one's near,\n" +
                "whispers hum inside your ear,\n" +
                "it's not a trick, it's not the bed,\n" +
                "it's what lies underneath your head.", "creepy_t2");
        registerDream("voice_behind_the_wall", "Voice Behind the Wall",
                "I heard a voice behind the brick,\n" +
                "it said it knew my heartbeat's tick,\n" +
                "I answered once, it grew a face,\n" +
                "now every night, it takes my place.", "creepy_t2");
        registerDream("ink_soaks_through", "Ink Soaks Through",
                "The page beneath is soaked in black,\n" +
                "I didn't write, but something came back,\n" +
                "it told me where to dig and why,\n" +
                "the dirt beneath still sings its cry.", "creepy_t2");
        registerDream("feathers_in_the_fire", "Feathers in the Fire",
                "Dreams leave feathers when they die,\n" +
                "burn them fast, or they may fly,\n" +
                "feathers know the dreamer's weight,\n" +
                "they flutter toward the sleeping gate.", "creepy_t2");
        // Last creepy_t2 poem, which makes it the target of triggerFor(DREAM_TIER, "creepy_t2").
        registerDream("sleep_map", "Sleep Map",
                "The house keeps adding hidden space,\n" +
                "stairs that twist and rooms misplace,\n" +
                "if your door leads to more than three,\n" +
                "you're inside what used to be.", "creepy_t2");
        // First creepy_t3 poem, offered first by nextDreamForPlayer for that tier, and the
        // signature poem of dream/hallway_nightmare.
        registerDream("hallways_dont_end", "Hallways Don't End",
                "Each night, I walk a hallway twice,\n" +
                "the second time, it smells like rice,\n" +
                "the third time, it begins to bend,\n" +
                "the fourth time… I see the end.", "creepy_t3");
        registerDream("double_sleep", "The Double Sleep",
                "I woke up in the same place twice,\n" +
                "the second version wasn't nice,\n" +
                "he said my dreams had made him grow,\n" +
                "and now he sleeps, while I must go.", "creepy_t3");
        registerDream("dirt_in_mouth", "Dirt in the Mouth",
                "I dreamt of soil, I couldn't breathe,\n" +
                "my lungs were full of graves beneath,\n" +
                "I woke with dirt beneath my tongue,\n" +
                "and something whispered, \"Now we're one.\"", "creepy_t3");
        registerDream("name_inside_wall", "The Name Inside the Wall",
                "I pressed my ear against the brick,\n" +
                "and heard them chant a name too quick,\n" +
                "I think it's mine. I hope it's not.\n" +
                "The name was red. The name was hot.", "creepy_t3");
        registerDream("bed_moved_on_its_own", "The Bed Moved On Its Own",
                "It's closer to the door today,\n" +
                "it shifts each time I look away,\n" +
                "I left the room, returned to find,\n" +
                "the bed had something else aligned.", "creepy_t3");
        registerDream("three_eyes_mirror", "Three Eyes in the Mirror",
                "My reflection had a third, dull eye,\n" +
                "it blinked alone and made me cry,\n" +
                "I looked again — it blinked no more,\n" +
                "now mine does not, and I'm unsure.", "creepy_t3");
        registerDream("rooms_that_breathe", "Rooms That Breathe",
                "The new room breathes. It shouldn't breathe.\n" +
                "The ceiling rose, the floor had teeth.\n" +
                "I tried to scream but made no sound,\n" +
                "the breath I heard was underground.", "creepy_t3");
        registerDream("reflections_speak_delay", "Reflections Speak in Delay",
                "My reflection speaks before I do.\n" +
                "Its mouth forms words I'm scared to learn.\n" +
                "I blink.\n" +
                "It stares.\n" +
                "I blink again.\n" +
                "I'm gone, and it is still there.", "creepy_t3");
        registerDream("doors_that_dont_know_me", "Doors That Do Not Know Me",
                "There are more doors than I remember.\n" +
                "Some lead nowhere.\n" +
                "One led to a hallway of teeth.\n" +
                "I keep hearing it knock from the inside.\n" +
                "I do not open it.\n" +
                "Not again.", "creepy_t3");
        registerDream("hollow_echo", "Hollow Echo",
                "I dreamt a room I did not build,\n" +
                "and woke with dust inside my throat,\n" +
                "there are footprints in the dirt,\n" +
                "none are mine,\n" +
                "but all walk like me.", "creepy_t3");
        registerDream("wrong_skin", "Wrong Skin",
                "I put on skin I thought was mine,\n" +
                "it didn't fit. The seams align.\n" +
                "Someone else wore it before,\n" +
                "now I'm the door. Now I'm the door.", "scary_t4");
        registerDream("it_spoke_in_my_sleep", "It Spoke in My Sleep",
                "It spoke in a tongue I do not know,\n" +
                "but still, I answered soft and slow,\n" +
                "and when I woke, my teeth were gone,\n" +
                "my mouth just smiled, and carried on.", "scary_t4");
        registerDream("who_wrote_this", "Who Wrote This?",
                "The journal opened with a scream,\n" +
                "the page was blank, but not the dream,\n" +
                "it wrote itself beneath my breath,\n" +
                "and signed my name in second death.", "scary_t4");
        registerDream("sermon_of_bedframe", "Sermon of the Bedframe",
                "The bed began to chant at night,\n" +
                "metal groaning, hunger tight,\n" +
                "it said: \"Lie down. Be still. Be mine.\"\n" +
                "It sang in rhythm. It kept time.", "scary_t4");
        registerDream("lashes_in_pillow", "Lashes in the Pillow",
                "My pillow cried when I laid down,\n" +
                "it shivered, begged, and made me drown,\n" +
                "it whispered things it couldn't know,\n" +
                "and said my sleep was overdue.", "scary_t4");
        registerDream("unfolded_myself", "Unfolded Myself",
                "I peeled back skin to let it in,\n" +
                "it whispered secrets of my kin,\n" +
                "it knew my blood, it knew my fate,\n" +
                "it entered clean. It left too late.", "scary_t4");
        registerDream("rite_of_third_night", "Rite of the Third Night",
                "Sleep once — the body rests.\n" +
                "Sleep twice — the mind forgets.\n" +
                "Sleep thrice — the walls collapse,\n" +
                "and you'll wake where your name is etched in ash.", "scary_t4");
        registerDream("reverse_prayer", "Reverse Prayer",
                "They told me not to kneel again,\n" +
                "but I did.\n" +
                "I heard the words before they left my mouth,\n" +
                "I spoke them anyway.\n" +
                "They came crawling from behind the mirrors.\n" +
                "They wanted their names back.", "scary_t4");
        // Last scary_t4 poem, so it is what triggerFor(DREAM_TIER, "scary_t4") returns. It is also
        // the signature poem of dream/sleep_paralysis.
        registerDream("body_miscount", "Body Miscount",
                "I counted my hands,\n" +
                "found three,\n" +
                "the third one waved at me.\n" +
                "I do not remember growing it,\n" +
                "but it remembers everything.", "scary_t4");
        registerDream("voice_behind_page", "The Voice Behind the Page",
                "You read too far. We warned you not.\n" +
                "This ink is bone. This pen is rot.\n" +
                "We dreamed your face before you were.\n" +
                "Now you sleep within the blur.", "possession_t5");
        registerDream("what_woke_in_you", "What Woke Up in You",
                "I walked inside the dream too deep,\n" +
                "and left the better part asleep,\n" +
                "I came back wrong, I taste the sky,\n" +
                "my mouth recites things I deny.", "possession_t5");
        registerDream("we_took_you_in_night", "We Took You in the Night",
                "You left the light too long unlit,\n" +
                "we slipped between — we tasted it,\n" +
                "your lungs were soft, your bones so loud,\n" +
                "we hollowed joy and wore your shroud.", "possession_t5");
        registerDream("final_entry_name_beneath", "Final Entry: The Name Beneath",
                "I write this with a hand not mine,\n" +
                "the journal bleeds a crooked line,\n" +
                "I dream in symbols, shapes, and screams,\n" +
                "I'm buried now inside your dreams.", "possession_t5");
        registerDream("who_writes_now", "Who Writes Now?",
                "help\n" +
                "help\n" +
                "help\n" +
                "there is no help\n" +
                "we tore the name from your memory\n" +
                "now we wear it to sleep", "possession_t5");
        registerDream("hymn_of_hollowed", "Hymn of the Hollowed",
                "I sleep beneath your dreaming head,\n" +
                "you breathe, I feed, you rest, I spread,\n" +
                "this page was born inside your eyes,\n" +
                "now read, and bleed, and don't ask why.", "possession_t5");
        registerDream("beneath_your_bed", "Beneath Your Bed, I Wait",
                "I crawl beneath where silence falls,\n" +
                "I scratch in dreams, I drink the walls,\n" +
                "when next you lie, I'll match your spine,\n" +
                "I'll stretch your limbs. I'll make them mine.", "possession_t5");
        registerDream("final_room", "The Final Room",
                "I opened the final door,\n" +
                "and found the world turned inside-out,\n" +
                "my voice poured up the stairs,\n" +
                "and called for me in someone else's mouth.", "possession_t5");
        registerDream("we_dream_you_now", "We Dream You Now",
                "You think this page is yours to keep,\n" +
                "but we have watched you through your sleep,\n" +
                "we built your world. We learned your name,\n" +
                "we'll wear your thoughts. We'll play your game.", "possession_t5");
        // Final dream registration, so it ends the DREAM_TIER pool and is the poem that
        // "DREAM_TIER:possession_t5" resolves to.
        registerDream("dream_wears_you", "The Dream Wears You",
                "You are not the dreamer here,\n" +
                "your lungs are borrowed. Mind unclear.\n" +
                "The sleep was deep. The thread was cut,\n" +
                "you stayed too long. We stitched you shut.", "possession_t5");
    }

    // === Helpers ===

    private static void register(String path, String title, @Nullable String lore,
                                  String text, Channel channel, @Nullable String triggerKey) {
        // Every poem id comes from the same "poems/" prefix plus the path. For example, path
        // "coal" becomes SensoryAbyss.id("poems/coal"). The helpers that keep their own maps
        // rebuild the id from the same string.
        ResourceLocation id = SensoryAbyss.id("poems/" + path);
        Poem p = new Poem(id, title, lore, text, channel, triggerKey);
        // A repeated id would replace the stored record but keep its first position in the
        // LinkedHashMap. The pool line below would still append the new record, leaving both
        // copies in the pool.
        POEMS.put(id, p);
        // Creates a channel's list on its first poem only, which is why pool() must handle
        // channels that never received a poem.
        POOLS.computeIfAbsent(channel, c -> new ArrayList<>()).add(p);
        // Only the intro passes a null key. Skipping it here keeps TRIGGER_INDEX free of a
        // "STATIC:null" entry.
        if (triggerKey != null) {
            // Uses put, so the last registration for a given channel and key wins. This is how the
            // shared dream tier keys end up pointing at the final poem of each tier.
            TRIGGER_INDEX.put(channel.name() + ":" + triggerKey, id);
        }
    }

    private static void registerClass(String path, String title, String lore, String text,
                                       IPlayerClassData.AfflictionClass cls) {
        // cls.getName() becomes the trigger key. The caller must pass a non-null class, since
        // getName is called on it directly.
        register(path, title, lore, text, Channel.BOUND_CLASS, cls.getName());
        // Rebuilds the id from the same "poems/" + path string that register used, so this value
        // matches the POEMS key.
        CLASS_POEMS.put(cls, SensoryAbyss.id("poems/" + path));
    }

    private static void registerSubclass(String path, String title, String lore, String text,
                                          IPlayerClassData.Subclass sub) {
        // Same pattern as registerClass: the BOUND_SUBCLASS trigger key is whatever sub.getName()
        // returns.
        register(path, title, lore, text, Channel.BOUND_SUBCLASS, sub.getName());
        // The key is the passed enum constant, regardless of the path. A second call with the same
        // constant would replace the earlier mapping, while both poems would remain in POEMS.
        SUBCLASS_POEMS.put(sub, SensoryAbyss.id("poems/" + path));
    }

    /**
     * The discovery and dream helpers all pass a null subtitle. Only the channel and the key
     * argument differ between them.
     */
    private static void registerFuel(String path, String title, String text, String fuelKey) {
        register(path, title, null, text, Channel.DISCOVERY_FUEL, fuelKey);
    }

    private static void registerLight(String path, String title, String text, String lightKey) {
        register(path, title, null, text, Channel.DISCOVERY_LIGHT, lightKey);
    }

    private static void registerCurse(String path, String title, String text, String curseKey) {
        register(path, title, null, text, Channel.DISCOVERY_CURSE, curseKey);
    }

    private static void registerEntity(String path, String title, String text, String entityKey) {
        register(path, title, null, text, Channel.DISCOVERY_ENTITY, entityKey);
    }

    private static void registerDream(String path, String title, String text, String tierKey) {
        register(path, title, null, text, Channel.DREAM_TIER, tierKey);
    }

    /**
     * The class holds only static state and is never instantiated.
     */
    private PoemRegistry() {}

    // === Public accessors ===

    @Nullable
    public static Poem get(ResourceLocation id) {
        // Returns null for an id that was never registered, including ids not under the "poems/"
        // prefix.
        return POEMS.get(id);
    }

    public static Map<ResourceLocation, Poem> all() {
        // A read-only view backed by POEMS, iterating in registration order from the intro through
        // the severing rhyme. Writes through the view throw UnsupportedOperationException.
        return Collections.unmodifiableMap(POEMS);
    }

    public static List<Poem> pool(Channel channel) {
        // A channel that never received a poem, or a null channel, falls back to an empty list.
        // The result is a read-only view of the live pool in registration order.
        return Collections.unmodifiableList(POOLS.getOrDefault(channel, List.of()));
    }

    @Nullable
    public static ResourceLocation classPoem(IPlayerClassData.AfflictionClass cls) {
        // A null class returns null. So does any class constant that no registerClass call
        // covered.
        return cls == null ? null : CLASS_POEMS.get(cls);
    }

    @Nullable
    public static ResourceLocation subclassPoem(IPlayerClassData.Subclass sub) {
        // A null subclass returns null. So does any subclass constant without a registerSubclass
        // call; this map has no entry under an APEX_PREDATOR constant, for example, only under
        // CORPSE_EATER.
        return sub == null ? null : SUBCLASS_POEMS.get(sub);
    }

    @Nullable
    public static ResourceLocation triggerFor(Channel channel, String triggerKey) {
        // Returns null for a null key. The channel must be non-null, because channel.name() is
        // called on it.
        if (triggerKey == null) return null;
        // Rebuilds the same composite key as register. For example, triggerFor(DISCOVERY_LIGHT,
        // "brazier") looks up "DISCOVERY_LIGHT:brazier" and returns poems/ritual_brazier. For
        // dream tiers it yields only the last poem of the tier.
        return TRIGGER_INDEX.get(channel.name() + ":" + triggerKey);
    }

    /**
     * Get the next uncollected poem in the DREAM_TIER pool that matches the given
     * tier-key. Returns null if all dream poems for this tier are already unlocked.
     */
    @Nullable
    public static Poem nextDreamForPlayer(Player player, String tierKey) {
        // Returns null for a null player or tier key. A tier key with no matching poems, such as
        // "t9", also ends with null after the loop.
        if (player == null || tierKey == null) return null;
        // If the player has no sanity capability attached, orElse yields null and the method
        // returns null.
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return null;

        // Only reads the unlocked set. Repeated calls return the same poem until something else
        // adds it to that set.
        Set<ResourceLocation> unlocked = data.getUnlockedDreamPoems();
        // Walks the pool in registration order, so the first still-locked poem of the tier wins.
        // With simple_resting_rites and totem_whisper unlocked, "helpful_t1" gives
        // safe_bed_checklist.
        for (Poem poem : pool(Channel.DREAM_TIER)) {
            // Calling equals on the non-null tierKey tolerates the null trigger key, although
            // every DREAM_TIER poem here has one.
            if (tierKey.equals(poem.triggerKey()) && !unlocked.contains(poem.id())) {
                return poem;
            }
        }
        return null;
    }

    // === Dream Signature Poems ===

    private static void registerDreamSignatures() {
        // Each dream id maps to the id of a registered dream poem. For example,
        // dream/hallway_nightmare leads to poems/hallways_dont_end, the first creepy_t3 poem. A
        // later sig call for the same dream would replace the earlier mapping in the HashMap.
        sig("dream/hallway_nightmare", "poems/hallways_dont_end");
        sig("dream/black_mire", "poems/dirt_in_mouth");
        sig("dream/returning_room", "poems/bed_moved_on_its_own");
        sig("dream/calm", "poems/simple_resting_rites");
        sig("dream/hearth", "poems/fragrant_guide");
        sig("dream/lore", "poems/ink_soaks_through");
        sig("dream/memory_echo", "poems/reflections_speak_delay");
        sig("dream/whisper_room", "poems/voice_behind_the_wall");
        sig("dream/sat_on_bed", "poems/what_sleeps_with_you");
        sig("dream/sleep_paralysis", "poems/body_miscount");
        sig("dream/hollow_hunger", "poems/sermon_of_bedframe");
        sig("dream/three_knocks", "poems/rite_of_third_night");
    }

    private static void sig(String dreamPath, String poemPath) {
        // Both ids go through SensoryAbyss.id. The poem path must include the "poems/" prefix for
        // the lookup in POEMS to match what register stored.
        DREAM_SIGNATURE_POEMS.put(SensoryAbyss.id(dreamPath), SensoryAbyss.id(poemPath));
    }

    @Nullable
    public static Poem signaturePoemForDream(ResourceLocation dreamId) {
        // A null dream id returns null before the map lookup.
        if (dreamId == null) return null;
        // A dream with no sig entry yields null here.
        ResourceLocation poemId = DREAM_SIGNATURE_POEMS.get(dreamId);
        // Resolves the stored id against POEMS at call time. A signature that names an
        // unregistered poem would also produce null rather than an error.
        return poemId == null ? null : POEMS.get(poemId);
    }

    // === Random uncollected dream poem ===

    /**
     * Pick a random dream poem that the player has not collected yet.
     * Returns null if all dream poems are collected.
     */
    @Nullable
    public static Poem randomUncollectedDreamPoem(Player player, RandomSource random) {
        // Returns null for a null player or null random source.
        if (player == null || random == null) return null;
        // Same capability lookup as nextDreamForPlayer; a missing capability gives null.
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return null;

        // Unlike nextDreamForPlayer, this ignores tier keys. It gathers every DREAM_TIER poem of
        // all five tiers that is not yet in the player's unlocked set.
        Set<ResourceLocation> unlocked = data.getUnlockedDreamPoems();
        List<Poem> available = new ArrayList<>();
        for (Poem poem : pool(Channel.DREAM_TIER)) {
            // Built in pool order, so the candidate list keeps registration order before the
            // random index is applied.
            if (!unlocked.contains(poem.id())) {
                available.add(poem);
            }
        }
        // With all 45 dream poems unlocked the list is empty, and the method returns null before
        // asking the random source for an index.
        if (available.isEmpty()) return null;
        // Passes the candidate count to random.m_188503_ and uses its result as the index into the
        // list.
        return available.get(random.m_188503_(available.size()));
    }

    /** Total number of poems catalogued. */
    public static int totalCount() {
        // Counts distinct ids in POEMS. The static block makes 108 register calls, so the result
        // equals 108 only if no two calls produce the same id.
        return POEMS.size();
    }
}
