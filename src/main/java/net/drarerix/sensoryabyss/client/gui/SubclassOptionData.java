/*
 * Supplies the text rows that the class-choice screens display, each row a four-string array of
 * title, description and two short extra lines, returned as a list per request. getSubclassOptions
 * answers the first subclass pick by affliction class. getChoiceOptions sends every THE_SHATTERED
 * request to its own builder first; otherwise it routes by GUI type to a table keyed by subclass
 * or by class. Most tables are fixed literals, but the glyph rows are built live from the local
 * client's capability data through SubclassGlyphPicks and NoteGrammar. Cases with no table fall
 * back to placeholder rows from genericThree, so a caller always gets a list back rather than
 * null.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.SubclassGlyphPicks;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredChoices;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.minecraft.client.Minecraft;

/**
 * Subclass and choice option data for all classes and GUI types.
 */
public final class SubclassOptionData {

    /**
     * The private constructor keeps this holder of static tables from being instantiated; every
     * member is static and holds no state between calls.
     */
    private SubclassOptionData() {}

    /**
     * Get subclass options for a given class (returns [name, desc, data1, data2] arrays).
     */
    public static List<String[]> getSubclassOptions(IPlayerClassData.AfflictionClass cls) {
        // Switching on an enum throws NullPointerException when cls is null, so a real class must
        // be passed. Each listed class yields exactly two rows built with List.of, which rejects
        // add and remove; the String arrays inside can still be written.
        return switch (cls) {
            // For THE_BLINDED the third string pairs a key hint with a reach figure, 128 for
            // Radiant and 64 for Shade, and the fourth names the ultimate; the figures are only
            // text and nothing in this class reads them.
            case THE_BLINDED -> List.of(
                new String[]{"Radiant", "Motecraft — send out your SIGHT. "
                        + "Park fragments of it as light: lanterns, traps, a wandering eye, a swarm. "
                        + "Light is your range, your fuel and your map; every deployed mote leaves YOU dimmer until it comes home.",
                        "V: the verb wheel | reach 128", "U: The False Sun (plant a star)"},
                new String[]{"Shade", "Shadowcraft — send out your SELF. "
                        + "Cast walking copies that stalk and draw the dark's attention, swap places "
                        + "with any of them through walls, strike from all of them at once. "
                        + "Light burns them; light finds you.", "V: the verb wheel | reach 64", "U: Murder of Shadows (the flood)"}
            );
            // In these rows the third string names a signature glyph and a passive instead of key
            // hints, and the fourth is a one-line perk.
            case THE_DEAFENED -> List.of(
                new String[]{"Dissonant", "The discord. Your glyphs are built on WRONG sound — "
                        + "delay, distortion, inversion. Invert flips any note into its dark twin; what each becomes is yours to find.",
                        "Signature: Invert | Passive: Sour Notes", "Misses only cost half potency"},
                new String[]{"Harmonic", "The ensemble. Your glyphs are resonance and repetition — "
                        + "echoes, splits, links that carry your songs across allies.",
                        "Signature: Echo | Passive: Duet", "An ally near you makes every song stronger"}
            );
            case THE_ANOSMIAC -> List.of(
                new String[]{"Sporeweaver", "The druid. Verdure — Nature's Health — is your one "
                        + "resource; claim land, then channel spells into the ground through a soulbound focus. The land fights for you.",
                        "V: Focus Wheel | LMB-hold: infuse the land", "U: The Land Answers (pour the whole bar)"},
                new String[]{"Miasma Walker", "The vial alchemist. Bottle sicknesses you've "
                        + "suffered, brew them at The Still into drinks and throwables, and walk in with a belt full of answers.",
                        "B: Vial Belt | Wheel: Bottle/Drink/Throw", "U: Catastrophic Reaction (spend the belt)"}
            );
            // These rows follow the Blinded and Anosmiac layout: key hints in the third string,
            // the ultimate and its effect in the fourth.
            case THE_NUMB -> List.of(
                new String[]{"Monolith", "Living fortress. Your body absorbs material and becomes it. Stone armor, iron bones, lava shield.", "V: Fortify | C: Encrust", "U: Petrify (full transformation)"},
                new String[]{"Shardborn", "Walking weapon. Your body absorbs material and weaponizes it. Jagged edges, piercing blows, eruptions.", "V: Material Strike | C: Shrapnel", "U: Cataclysm (massive explosion)"}
            );
            case THE_UNFED -> List.of(
                new String[]{"Apex Predator", "Train your body into a predator's. Six body parts, mutations earned through Trials, one live per part — swap the loadout to answer the hunt.", "Wheel: live mutations | Adapt mid-fight", "Ultimate: Apex Ascendant"},
                new String[]{"Necromancer", "Feed the dead. Build minions from essences, seal them into your vial, raise them with chalk and blood. Any ritual, anywhere.", "Wheel: Sacrifice | Rites run in-world", "No cap — only Dominion and its price"}
            );
            // THE_SHATTERED gets an empty, modifiable ArrayList, so a caller iterating it sees
            // zero subclass choices; that class's later picks come from getShatteredChoiceOptions
            // instead.
            case THE_SHATTERED -> new ArrayList<>();
            // Any class constant not listed above gets two placeholder rows, Option A and Option
            // B, whose last two strings are empty.
            default -> List.of(
                new String[]{"Option A", "Subclass option A", "", ""},
                new String[]{"Option B", "Subclass option B", "", ""}
            );
        };
    }

    /**
     * Get choice options for a given GUI type and class.
     */
    public static List<String[]> getChoiceOptions(OpenGuiPacket.GuiType type, IPlayerClassData.AfflictionClass cls, IPlayerClassData.Subclass sub) {
        // THE_SHATTERED is tested before the type switch, so for that class the sub argument is
        // ignored and every GUI type is answered by getShatteredChoiceOptions. A null cls fails
        // this test and falls through to the switch.
        if (cls == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
            return getShatteredChoiceOptions(type);
        }
        // For other classes the GUI type picks the table: passive, spec path, mastery and
        // transcendence rows are selected by subclass, while ability modifier rows are selected by
        // class. A null type throws NullPointerException here.
        return switch (type) {
            // Nothing here checks that sub belongs to cls; the passive table is chosen from sub
            // alone.
            case SUBCLASS_PASSIVE -> getPassiveOptions(sub);
            case ABILITY_MODIFIER -> getAbilityModOptions(cls);
            case SPEC_PATH_CHOICE -> getSpecPathOptions(sub);
            case MASTERY_CHOICE -> getMasteryOptions(sub);
            case TRANSCENDENCE_CHOICE -> getTranscendenceOptions(cls, sub);
            // Any GUI type without a case gets three placeholder rows titled Option A, Option B
            // and Option C.
            default -> genericThree("Option");
        };
    }

    // ---- THE_DEAFENED: glyph picks ----
    /**
     * The glyphs the local player's subclass can still be offered, described
     * through {@link NoteGrammar#describe}. Falls back to generic rows when
     * no player or class data is available.
     */
    private static List<String[]> deafenedGlyphOptions() {
        // The client singleton is read on each call, so the rows reflect the capability data at
        // the moment the screen asks, not when an earlier pick was made.
        var mc = Minecraft.m_91087_();
        // When f_91074_ is null there is nothing to query, so the three placeholder rows Glyph A,
        // Glyph B and Glyph C are returned.
        if (mc.f_91074_ == null) return genericThree("Glyph");
        // orElse(null) turns an absent PLAYER_CLASS_DATA capability into null, which the following
        // check turns into the same Glyph placeholder rows.
        IPlayerClassData data =
                mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return genericThree("Glyph");
        // The subclass comes from the stored capability data, not from the sub the caller switched
        // on, so the pool always matches the subclass saved for the local client even if the two
        // differ.
        var sub = data.getSubclass();
        // offered receives that stored subclass together with the glyphs already owned; its result
        // alone decides between the informational row and the per-glyph rows below.
        var offered = SubclassGlyphPicks
                .offered(sub, data.getOwnedGlyphs());
        // An empty pool yields one row instead of several, so callers must not assume a fixed row
        // count; singletonList also rejects modification.
        if (offered.isEmpty()) {
            // Nothing left to learn: a single informational row
            return Collections.singletonList(new String[]{
                "The pool is learned", "You already speak every glyph this pick could teach.",
                "", ""});
        }
        // Presized to the offered count because exactly one row is added per glyph, in the order
        // offered returns them.
        var pool = new ArrayList<String[]>(offered.size());
        // Because string concatenation binds tighter than the conditional, the NOTE prefix applies
        // only to notes: a chord gets the fixed chord label, a note gets its theme constant's name
        // in lower case after the dash, for example FOO_BAR becomes NOTE — foo_bar, and a null
        // theme leaves nothing after the dash. The fourth string is the same for every glyph.
        for (var g : offered) pool.add(new String[]{
            g.displayName, NoteGrammar.describe(g),
            g.isChord() ? "CHORD — shapes what follows it" : "NOTE — "
                + (g.theme == null ? "" : g.theme.name().toLowerCase()),
            "Composable on any instrument"});
        // This ArrayList is modifiable, unlike the List.of tables elsewhere in this class.
        return pool;
    }

    // ---- SUBCLASS_PASSIVE ----
    private static List<String[]> getPassiveOptions(IPlayerClassData.Subclass sub) {
        // Passive rows for the chosen subclass, three per listed subclass. A null sub throws
        // NullPointerException from the switch; a subclass with no case gets Passive A to C
        // placeholders.
        return switch (sub) {
            // The figures in these rows are display text only; nothing in this class reads or
            // applies them, so editing a number changes what is shown, not how the ability
            // behaves.
            case RADIANT -> List.of(
                new String[]{"Kindled Pockets", "Your motes last twice as long and their lit pockets reach 25% wider.", "2x mote life, +25% pockets", "More world stays yours to see"},
                new String[]{"Cheap Light", "Each flying mote carves far less from your own bubble (18% → 10%).", "Cheaper fragments", "Scatter your sight without going blind"},
                new String[]{"Stinging Glass", "Pops sear 50% harder and leave a 3s ember patch that keeps burning whatever stands in it.", "+50% pop + ember patches", "The light bites back"}
            );
            case SHADE -> List.of(
                new String[]{"Patient Dark", "Shadows last 3 minutes, and a parked Lurker or Sentinel never expires while you stay within 32 blocks.", "Long-lived selves", "Set the stage and let it wait"},
                new String[]{"Deep Unseen", "Unseen-in-dark holds in brighter light (works up to light 14 instead of 12).", "Stealth in half-light", "Even torchlight forgets you"},
                new String[]{"Braided Selves", "Swap reaches 96 blocks (from 64) and grants 1s of Resistance II on arrival.", "Longer, safer swaps", "The shell game covers more ground"}
            );
            // FREQUENCY_RIDER and HARMONIC get the live glyph pool instead of a fixed table, so
            // their passive pick is a glyph pick computed from the stored subclass rather than
            // from this sub.
            case FREQUENCY_RIDER, HARMONIC -> deafenedGlyphOptions();
            case SPOREWEAVER -> List.of(
                new String[]{"Rich Soil", "Your claimed ground grows crops, saplings and mushrooms faster, and its ambient heal reaches you one tier sooner. Also: your Nature's Health regenerates 50% faster and Verdant Infusion grows faster.", "Farmland witchcraft", "Territory feeds you in peace too"},
                new String[]{"Nettle Edges", "Hostiles entering your claimed ground take an immediate 2❤ spike and a hard 2s slow. Also: your focus/seed infusions add a nettle spike when they trigger.", "Entry punished", "The border itself bites"},
                new String[]{"Deep Taproots", "All your patches are 25% wider. Also: +30 to your Nature's Health maximum.", "Deeper reserves", "More ground, deeper well"}
            );
            case MIASMA_WALKER -> List.of(
                new String[]{"Iron Gut", "Drink cooldown 25s → 16s.", "Faster drinking", "Live out of your belt"},
                new String[]{"Long Ferment", "Mixes older than 5 minutes gain +25% potency.", "Aged vials hit harder", "Rewards the stockpiler"},
                new String[]{"Splash Chemist", "Thrown vials splash 50% wider.", "+50% splash radius", "Cover the whole doorway"}
            );
            case MONOLITH -> List.of(
                new String[]{"Thick Skin", "Worn material max HP +25% at all adaptation stages — a tougher, longer-lasting shell.", "+25% material max HP", "Your shell holds out longer"},
                new String[]{"Living Armor", "While material active, gain flat armor = material tier + 1. (T0=+1 ... T5=+6).", "+1 to +6 armor by tier", "Scales with progression"},
                new String[]{"Mending Absorption", "Heal 1.5❤ on successful absorption. Also removes Poison and Wither.", "Heal + cleanse on absorb", "Absorb blocks to heal up"}
            );
            case SHARDBORN -> List.of(
                new String[]{"Keen Edge", "Material Strike +25% damage. Basic attacks +10% of tier value while material active.", "+25% Strike + passive bonus", "Straightforward DPS passive"},
                new String[]{"Predatory Absorption", "Channel time -1s. Absorbing grants Speed I for 3s.", "Faster absorb + speed burst", "More uptime + mobility"},
                new String[]{"Feeding Frenzy", "Kills restore 5% of your worn material's max HP (capped) and shave 2s off Material Strike CD.", "Kills heal your material", "Snowball through combat"}
            );
            // CORPSE_EATER and NECROMANCER rows leave the fourth string empty in the passive, spec
            // path and mastery tables; only their transcendence rows fill it.
            case CORPSE_EATER -> List.of(
                new String[]{"Keen Nose", "Trial Notes glint through chest lids — trial-bearing chests ping when you're near.", "Find the paper", ""},
                new String[]{"Patient Hunter", "Accepted trial timers run 50% longer.", "Room to train", ""},
                new String[]{"Wide Palate", "Glut fills faster from species you've already tasted.", "Repeat meals matter", ""}
            );
            case NECROMANCER -> List.of(
                new String[]{"Deep Circle", "+1 graft slot on every build.", "Bigger builds", ""},
                new String[]{"Steady Hand", "Fuel tolerance band widened — misfuels forgive more.", "Safer rites", ""},
                new String[]{"Lighter Blood", "Sacrifice blood cost −25%.", "The circle drinks less", ""}
            );
            // Any subclass without a passive table gets Passive A, Passive B and Passive C.
            default -> genericThree("Passive");
        };
    }

    // ---- ABILITY_MODIFIER ----
    private static List<String[]> getAbilityModOptions(IPlayerClassData.AfflictionClass cls) {
        // Ability modifier rows are chosen by affliction class, so both subclasses of one class
        // see the same three offers. THE_SHATTERED never reaches here through getChoiceOptions,
        // and if passed directly it would fall to the generic rows.
        return switch (cls) {
            case THE_BLINDED -> List.of(
                new String[]{"Extended Range", "Echo Vision range +10 blocks", "+10 echo range", ""},
                new String[]{"Rapid Pulse", "Echo Vision pulses 1s faster", "-1s pulse interval", ""},
                new String[]{"Long Read", "Victims stay readable 15s longer after your last hit", "+15s victim linger", ""}
            );
            // THE_DEAFENED reuses the same deafenedGlyphOptions pool that FREQUENCY_RIDER and
            // HARMONIC get for passive and spec path picks, so the offered set depends on the
            // owned glyphs, not on which pick is being made.
            case THE_DEAFENED -> deafenedGlyphOptions();
            case THE_ANOSMIAC -> List.of(
                new String[]{"Rapid Adapt", "Immunity threshold reduced by 20%", "-20% immunity req", ""},
                new String[]{"Track More", "+3 simultaneous debuff tracking slots", "+3 track slots", ""},
                new String[]{"Toxic Burst", "On immunity trigger: deal 4 hearts AoE", "AoE on immunity", ""}
            );
            // Every row in this table leaves its fourth string empty; only the short summary in
            // the third string accompanies the description.
            case THE_NUMB -> List.of(
                new String[]{"Quick Absorb", "Absorption channel time reduced by 1 second", "-1s channel time", ""},
                new String[]{"Extended Duration", "Worn material max HP +20% — a sturdier shell that lasts longer.", "+20% material max HP", ""},
                new String[]{"Dual Resonance", "Absorbing a mastered material doesn't consume the block (60s CD)", "Non-destructive mastered absorb", ""}
            );
            case THE_UNFED -> List.of(
                new String[]{"Glutton", "+1 Mastery per kill", "+1 Mastery/kill", ""},
                new String[]{"Hoard", "Hold a 2nd passive ability at once", "+1 passive slot", ""},
                new String[]{"Potent", "Minor boosts +15% (was 5%); steals +15% bigger", "Potent boosts", ""}
            );
            // Any class without a table here gets Ability Mod A, Ability Mod B and Ability Mod C.
            default -> genericThree("Ability Mod");
        };
    }

    // ---- SPEC_PATH_CHOICE ----
    private static List<String[]> getSpecPathOptions(IPlayerClassData.Subclass sub) {
        // Spec path rows for the chosen subclass, three per listed subclass; a null sub throws
        // NullPointerException.
        return switch (sub) {
            case RADIANT -> List.of(
                new String[]{"The Fifth Fragment", "Hold one more mote in the world at once (3 → 4).", "+1 mote cap", "A wider constellation of you"},
                new String[]{"Bright Tints", "The worn eye's tint on your motes works twice as hard — bigger trap bursts, longer ignites, deeper brands.", "2x eye-tint potency", "Your loadout writes your light"},
                new String[]{"Long Throw", "Motes fly to 48 blocks (from 24), and Follow the Light no longer spends the mote (20s cooldown instead).", "2x throw + kept landings", "Engineer at range"}
            );
            case SHADE -> List.of(
                new String[]{"The Fourth Self", "Hold one more shadow in the world at once (3 → 4).", "+1 shadow cap", "A deeper crowd of you"},
                new String[]{"Heavier Echo", "Echoed Strike repeats your melee at 65% damage (from 40%).", "Echoes hit at 65%", "Fight in four places, properly"},
                new String[]{"Longer Errand", "The Sent One walks twice as long (30s) — the deep scout.", "2x Sent One duration", "Send yourself far ahead"}
            );
            // The glyph pool is rebuilt from the currently owned glyphs on each call, so the rows
            // offered here can differ from those shown at the passive pick.
            case FREQUENCY_RIDER, HARMONIC -> deafenedGlyphOptions();
            case SPOREWEAVER -> List.of(
                new String[]{"Trapper", "The patch rite's cooldown settles sooner. Also: thrown spell-seeds cast 35% stronger and last twice as long.", "The thrown word", "Seeds fly farther, harder"},
                new String[]{"Landkeeper", "The Infusion rite channels in half the time and its cooldown settles 25% sooner. Also: the focus hold-channel is 30% shorter and your claimed-ground synergy is deeper (cheaper, stronger).", "Faster, steadier rites", "Own more of the map, sooner"},
                new String[]{"Sporetender", "Your carried venom is applied one amplifier stronger everywhere — patches, focus infusions, seed casts, everything.", "+1 venom amplifier", "The sickness itself deepens"}
            );
            case MIASMA_WALKER -> List.of(
                new String[]{"Deep Cellar", "Belt 6 → 9 slots, and empty vials condense every 3.5 minutes instead of 5.", "Bigger belt, faster vials", "Store more, brew more"},
                new String[]{"Twin Still", "Two brews run in parallel and each finishes in 15s instead of 30s.", "Double-barrel brewing", "The lab keeps pace with the fight"},
                new String[]{"Acrid Coating", "Every thrown vial leaves a 4s lingering puddle of its sickness.", "Throws leave puddles", "Area denial on every bottle"}
            );
            case MONOLITH -> List.of(
                new String[]{"Ironclad", "Fortify DR +10% (35% base). Lingering Resistance I for 3s after Fortify ends.", "+10% Fortify DR + linger", "Double down on Fortify"},
                new String[]{"Bulwark Aura", "While Fortify active, allies within 6b gain 15% DR + half your secondary element effect.", "Team Fortify aura", "Protect your party"},
                new String[]{"Hardened Core", "Below 25% HP: auto mini-Fortify (3s, half strength). 60s internal CD.", "Emergency auto-shield", "Safety net when things go wrong"}
            );
            case SHARDBORN -> List.of(
                new String[]{"Berserker", "Below 50% HP: all material damage x1.5. Below 25%: x2.0.", "More damage as HP drops", "A numb body fights harder"},
                new String[]{"Executioner", "Targets below 30% HP: +30% from all attacks. Kill below 30%: mini shrapnel burst.", "+30% finisher + burst on kill", "Wounded enemies melt"},
                new String[]{"Whetstone", "Material Strike CD → 5s. Strikes in 120° cone hitting all enemies in front.", "Faster + cleave strikes", "For fighting groups"}
            );
            case CORPSE_EATER -> List.of(
                new String[]{"Iron Focus", "Rival sense range increased; Rival kills refill your Glut.", "Hunt the big one", ""},
                new String[]{"Quick Study", "Failed trials return the note instead of spending it.", "Fail forward", ""},
                new String[]{"Dreadful Presence", "Bellow reaches further and briefly works on stronger mobs.", "Louder roar", ""}
            );
            case NECROMANCER -> List.of(
                new String[]{"Practiced Rites", "Dominion grows 50% faster from completed rituals.", "Earn command faster", ""},
                new String[]{"Twin Vial", "Your vial slot holds two Necromancer's Vials.", "Two rites in your pocket", ""},
                new String[]{"Bone-Keeper", "Fallen minions leave Remnants worth double the fuel.", "The dead give back", ""}
            );
            // Any subclass without a spec path table gets Spec Path A to C placeholders.
            default -> genericThree("Spec Path");
        };
    }

    // ---- MASTERY_CHOICE ----
    private static List<String[]> getMasteryOptions(IPlayerClassData.Subclass sub) {
        // Mastery rows for the chosen subclass; as with the other subclass tables, a null sub
        // throws NullPointerException and unlisted subclasses get generic rows.
        return switch (sub) {
            case RADIANT -> List.of(
                new String[]{"Solar Ledger", "Every kill under your motes' light feeds the ledger: +8s to every mote's life and your throw comes off cooldown instantly.", "Kills sustain the lights", "Fight inside your own constellation"},
                new String[]{"Twin Filament", "The Wandering Eye leaves a half-strength breadcrumb lantern every 8 blocks it travels.", "Scout leaves a lit trail", "The way back is always lit"},
                new String[]{"Locust Queen", "Locust Swarm reforms twice as fast and its locusts sear twice as hard.", "2x swarm cadence + sear", "Go blind more often, for more"}
            );
            case SHADE -> List.of(
                new String[]{"Vengeful Dark", "Whatever destroys one of your shadows is marked 10s: it takes +25% damage from you and your Swap resets instantly.", "Shadow-killers marked", "They should not have touched you"},
                new String[]{"The Crowd", "Murder of Shadows lasts 50% longer, and during it your shadows swing on their own once a second.", "Bigger, self-swinging murder", "The flood fights back"},
                new String[]{"One of Many", "While at full shadows, Unseen works in ANY light — and a mob that loses you finds one of them instead.", "You count as a shadow", "The crowd is your cloak"}
            );
            // Mastery is the deafened pick that uses capstoneOptions, and it passes the sub
            // argument straight through, whereas the glyph pool reads the subclass from capability
            // data.
            case FREQUENCY_RIDER, HARMONIC -> SubclassGlyphPicks.capstoneOptions(sub);
            case SPOREWEAVER -> List.of(
                new String[]{"Baited Ground", "Hostiles on your patches drift toward the center. Also: your infused blocks trigger from a wider footprint — harder to sidestep.", "Territory herds them", "Group them for the burst"},
                new String[]{"Second Bloom", "Your infusions (focus, seed, and ult alike) survive one extra trigger before they're spent — two triggers each.", "Infusions fire twice", "Every block works double"},
                new String[]{"Old Growth", "Patches older than 10 minutes act one tier higher. Also: seed-cast infusions on your claimed ground never fade.", "Aged land deepens", "Long-held ground becomes fearsome"}
            );
            case MIASMA_WALKER -> List.of(
                new String[]{"Emetic Alchemy", "Drinking a mix also purges one active debuff — and rebottles it if you carry a spare empty vial.", "Cleanse → ammo", "Turn suffering into stock"},
                new String[]{"Chain Reaction", "Enemies killed shortly after a splash re-splash at 50% strength at the corpse.", "Kills re-splash", "One bottle clears the room"},
                new String[]{"Tolerant Veins", "Every drink's self-dose bites harder, feeding Scar saturation noticeably faster.", "Drinks feed your scars", "The kit accelerates the class"}
            );
            case MONOLITH -> List.of(
                new String[]{"Colossus", "Petrify doubles max HP. Excess HP → Absorption hearts (up to 6) when it ends.", "Ultimate tank transformation", "Become a raid boss"},
                new String[]{"Fortress", "Encrust HP doubled. On destruction: AoE explosion (T0=2❤, T5=8❤) + element debuff.", "Walls become weapons", "Enemies punished for breaking through"},
                new String[]{"Eternal Shell", "Fortify has no cooldown. Each use instead spends 15% of your material's max HP — spend the shell to nothing and it shatters.", "Fortify costs material HP", "Durability = spendable defense"}
            );
            case SHARDBORN -> List.of(
                new String[]{"Eruption", "Cataclysm: +4 radius (12), +50% damage, zone +4s (10). Kills refund 30s CD.", "Battlefield-clearing nuke", "Kills = faster reuse"},
                new String[]{"Material Frenzy", "5 consecutive hits in 10s → Frenzy 8s: +30% atk spd, +20% speed, Strike no CD.", "Sustained DPS mode", "Chain hits become a blender"},
                new String[]{"Catalytic Reaction", "Absorb new material while one active → old detonates as free Shrapnel Burst.", "Material swap = attack", "Aggressive field swapping"}
            );
            case CORPSE_EATER -> List.of(
                new String[]{"Twin Instinct", "One body part may run two live mutations at once.", "Double up one part", ""},
                new String[]{"Rapid Evolution", "Adaptation banks 3 charges; adapting grants a 3s Frenzy surge.", "Change shape faster", ""},
                new String[]{"Apex Hunger", "Apex Ascendant lasts 4s longer — more time as the whole predator at once.", "Longer Ascendant", ""}
            );
            case NECROMANCER -> List.of(
                new String[]{"Champion", "One binding of your choice is Weight-free, permanently.", "A free favorite", ""},
                new String[]{"Deathless Pact", "Your army survives your death.", "The dead keep marching", ""},
                new String[]{"Thin Soul", "Over-Dominion HP reservation halved — the swarm capstone.", "Half a heart, whole horde", ""}
            );
            // Any subclass without a mastery table gets Mastery A, Mastery B and Mastery C.
            default -> genericThree("Mastery");
        };
    }

    // ---- TRANSCENDENCE_CHOICE ----
    private static List<String[]> getTranscendenceOptions(IPlayerClassData.AfflictionClass cls, IPlayerClassData.Subclass sub) {
        // Transcendence rows are selected by switching on sub; a null sub throws
        // NullPointerException and an unlisted subclass gets the generic rows.
        return switch (sub) {
            case RADIANT -> List.of(
                new String[]{"Daybreak Doctrine", "Your motes never expire, you hold two more at once (up to 6), and each carves only half as much from your own bubble. Build a standing constellation.", "Eternal, cheaper, more motes", "The engineer's forever-infrastructure"},
                new String[]{"The Second Sun", "The False Sun hangs twice as long, and every kill beneath it feeds it +5s. Plant it well and a battle can keep it burning.", "2x sun + kills extend it", "Positioning becomes a win condition"},
                new String[]{"Glasswright's Brand", "Every sear you deal — pop, trap, locust, sun — BRANDS its victim: +15% damage taken from everyone, 8s. No eye required.", "All sears brand", "Your light marks them for the world"}
            );
            case SHADE -> List.of(
                new String[]{"Legion of One", "Hold two more shadows (up to 6 with The Fourth Self) and every Cast throws a flanking twin alongside it.", "+2 cap, casts come in pairs", "The crowd arrives all at once"},
                new String[]{"Midnight Understudy", "Light no longer burns your shadows away — it only drains their time three times as fast. Walk them through the day.", "Shadows survive the light", "The one weakness, softened"},
                new String[]{"The Hands Remember", "A landed Gouge echoes through every shadow: each executes ITS nearest valid victim, thresholds applying. One knife, many hands.", "Gouge through every shadow", "The multi-execute capstone"}
            );
            // Unlike the passive and spec path tables, FREQUENCY_RIDER and HARMONIC each get their
            // own fixed rows here rather than glyph rows.
            case FREQUENCY_RIDER -> List.of(
                new String[]{"Cacophony", "Your wrong notes LASH OUT: every miss in a completed song bursts raw noise into the enemies around you. Sour Notes made mistakes cheap — this makes them weapons.", "Misses strike back", "Even your failures are music. Loud music"},
                new String[]{"Danse Macabre", "Performing no longer roots you. The note keys are the movement keys — every note you strike is also a step, and the song carries your feet where it will.", "Play at a dead run", "The song walks with you"},
                new String[]{"Ruinous Inversion", "Inverted notes play 75% harder. Blight over Mend, Slam over Leap, Shroud over Reveal — the dark twin is the stronger twin.", "+75% inverted potency", "Flip everything you own"}
            );
            case HARMONIC -> List.of(
                new String[]{"Grand Finale", "Every 5th song you complete plays itself again a beat later — an encore at full potency, no mana, aimed wherever you're looking when the band takes it.", "Every 5th cast encores free", "They always want one more"},
                new String[]{"Perfect Pitch", "Flawless performances count DOUBLE toward By Heart, and songs fired from the wheel cost 30% less mana. Mastery comes easy to the ensemble's anchor.", "2x mastery, cheaper wheel casts", "You know it cold"},
                new String[]{"Sustain", "Every duration your songs write plays twice as long — wards, hastes, decoys, zones, all of it. A held pedal under everything you compose.", "All song durations x2", "The hall holds every note"}
            );
            case SPOREWEAVER -> List.of(
                new String[]{"Verdant Dominion", "Every patch slowly creeps outward to +50% radius over 20 minutes. Also: Nature's Health regenerates fast anywhere (no cave penalty) and +20 to its maximum.", "The land spreads", "Territory that grows itself"},
                new String[]{"Walking Garden", "A small patch of living ground follows you everywhere. Also: your Nature's Health regenerates at full rate wherever you stand — you carry your garden.", "Mobile mini-patch", "Bring the home-field with you"},
                new String[]{"The Land Remembers", "Hostile deaths on your patches fertilize them. Also: any hostile that dies on your infused ground refunds Nature's Health — the land drinks what falls.", "Deaths feed the soil", "Kills reseed the killing field"}
            );
            case MIASMA_WALKER -> List.of(
                new String[]{"Bottomless Belt", "Identical mixes stack up to 4 deep in a single belt slot.", "4× belt capacity", "March in with a war chest"},
                new String[]{"Philosopher's Sludge", "Secret reactions you brew come out at ×2 potency, and the still fits a third catalyst slot.", "Reactions ×2, 3 catalysts", "The deep lab pays out"},
                new String[]{"Living Still", "Your last recipe re-brews itself hands-free whenever you have the vial and catalysts to pay for it.", "Auto-rebrew", "The lab never sleeps"}
            );
            case MONOLITH -> List.of(
                new String[]{"Bedrock Body", "While you stand still for 2 seconds, your worn material regenerates 1% of its max HP per second. Element side-effects (Earth knockback immunity, Frost slow aura, etc.) are always on while you wear material.", "Stillness mends your shell", "Always-on element passives"},
                new String[]{"Eternal Bulwark", "Fortify becomes a toggle (no duration). +50% DR while active. You cannot be moved by knockback, push, or fluid current. Cannot walk while Fortified.", "Toggle 75% DR fortress", "Plant yourself, hold the line"},
                new String[]{"Mountain Heart", "While any material buff is active, all incoming damage is capped at 6❤ per hit. Petrify cooldown reduced by 60s.", "Hard damage cap + faster ult", "No more burst spikes"}
            );
            case SHARDBORN -> List.of(
                new String[]{"Eternal Edge", "Material Strike has no cooldown. Each consecutive hit deals +20% more (max +100%), resets on miss. Movement deals 1❤/s tier-scaled AoE while material active.", "Endless strike combo", "Keep landing or lose the stack"},
                new String[]{"Living Cataclysm", "Cataclysm cooldown halved (120s → 60s). Radius +4b. Each cast leaves a 10s tier-scaled eruption zone where it hit.", "Bigger nuke, faster reuse", "Lingering eruption aftermath"},
                new String[]{"Shrapnel Storm", "Taking damage auto-fires Shrapnel Burst (3s internal CD). Material Strike kills prime a free Shrapnel Burst that triggers on your next attack.", "Reactive + offensive shrapnel", "Become a walking detonation"}
            );
            case CORPSE_EATER -> List.of(
                new String[]{"Perfect Predator", "Apex Ascendant is your build: its cooldown is halved, and every kill during the window extends it. Stay ascendant as long as the bodies keep dropping.", "Ascendant, cut loose", "Kills feed the window"},
                new String[]{"Apex Instinct", "You are always ready to change shape: Adaptation banks an extra charge, in-combat swaps cost half, and the meter never empties between fights.", "Always adapting", "Carry momentum fight to fight"},
                new String[]{"The Unending Hunt", "The hunt never dulls: your Glut never falls below Fed, and the Rival's doubled execute window opens against every large hostile, not just the one.", "Peak, permanently", "Every big thing is prey"}
            );
            case NECROMANCER -> List.of(
                new String[]{"Endless March", "The Dead March calls half again as many shades, and they walk twice as long. A bigger, longer tide at your back.", "A greater march", "More shades, longer"},
                new String[]{"Unmarked Grave", "You command more before the burden bites: your effective Dominion rises by 8, so a larger army stands clean.", "+8 effective Dominion", "Grow into a bigger host"},
                new String[]{"Restless Dead", "While any minion stands, both they and you slowly mend. The dead sustain the one who calls them.", "The dead sustain you", "Standing army = regen"}
            );
            // Any subclass without a transcendence table gets Transcendence A, Transcendence B and
            // Transcendence C.
            default -> genericThree("Transcendence");
        };
    }

    // ---- Helpers ----
    private static List<String[]> genericThree(String label) {
        // Each row appends A, B or C to the label, so genericThree("Mastery") yields Mastery A,
        // Mastery B and Mastery C, all sharing the same stock description and two empty extra
        // strings. List.of makes the result unmodifiable.
        return List.of(
            new String[]{label + " A", "Option description", "", ""},
            new String[]{label + " B", "Option description", "", ""},
            new String[]{label + " C", "Option description", "", ""}
        );
    }

    /**
     * Builds all THE_SHATTERED choice rows from the GUI type alone; only spec path and
     * transcendence have real content, so passive, ability modifier and mastery requests each get
     * the single ??? row. A null type throws NullPointerException from the switch.
     */
    private static List<String[]> getShatteredChoiceOptions(OpenGuiPacket.GuiType type) {
        return switch (type) {
            case SPEC_PATH_CHOICE -> {
                // values() returns the constants in declaration order, so the rows follow that
                // order and their count equals the number of ResonanceAttunement constants; zero
                // constants would give an empty list.
                var attunements = ShatteredChoices.ResonanceAttunement.values();
                List<String[]> opts = new ArrayList<>();
                // Each attunement supplies only a display name and description, so both extra
                // strings are left empty.
                for (var a : attunements) opts.add(new String[]{a.displayName, a.description, "", ""});
                yield opts;
            }
            case TRANSCENDENCE_CHOICE -> {
                // Transcendence offers exactly one row, so the list holds Convergence alone and
                // its third and fourth strings carry the headline effects.
                List<String[]> opts = new ArrayList<>();
                opts.add(new String[]{"Convergence", "All senses merge into one. You transcend.",
                    "All abilities simultaneously + Abyss Attunement", "+15% all stats, ult CD -60s"});
                yield opts;
            }
            default -> {
                // Every other type, including SUBCLASS_PASSIVE, ABILITY_MODIFIER and
                // MASTERY_CHOICE, gets one placeholder row in a fresh modifiable list.
                List<String[]> opts = new ArrayList<>();
                opts.add(new String[]{"???", "Unknown Shattered choice", "", ""});
                yield opts;
            }
        };
    }
}
