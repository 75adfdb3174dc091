package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.MixReactions;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only: Forge removes this class from a dedicated-server runtime, so server-side code must
 * never reference it or its nested types.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    /**
     * Pages are kept in the order they are appended. The builder below only ever adds and never
     * clears this list, so running it twice on the same screen instance appends a second copy of
     * every subclass page.
     */
    private final List<Entry> compendiumEntries = new ArrayList<>();

    /**
     * One journal line. The factories below are the only way the lines in this file are made, and
     * they keep these rules: b is empty except for CHALK, KEY and ITEM lines; dot is zero except
     * for CHALK lines; SPACER carries empty strings and a zero color and dot.
     */
    private record JLine(LT type, String a, String b, int color, int dot) {
        /**
         * A blank separator. Every section below ends with one before the next sec() heading, so
         * headings never sit flush against the previous block.
         */
        static JLine spacer() { return new JLine(LT.SPACER, "", "", 0, 0); }
        /**
         * Headings get their own color. TEXT, BULLET, CHALK, KEY and ITEM all share one body
         * color, so changing the body color means editing each of those factories.
         */
        static JLine sec(String t)               { return new JLine(LT.SECTION, t, "",   0xFF3A1800, 0); }
        static JLine txt(String t)               { return new JLine(LT.TEXT, t, "",      0xFF2A1A08, 0); }
        static JLine bul(String t)               { return new JLine(LT.BULLET, t, "",    0xFF2A1A08, 0); }
        /**
         * The only factory that sets dot. Every other kind of line passes zero.
         */
        static JLine chalk(String n, String s, int d) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d); }
        /**
         * The key label goes in a and its description in b. The renderer has two strings to lay
         * out here, unlike the single-string TEXT and BULLET lines.
         */
        static JLine key(String k, String desc)  { return new JLine(LT.KEY, k, desc,     0xFF2A1A08, 0); }
        /**
         * An item id and its caption share the a/b slots the same way a KEY line does. No page in
         * this method uses this factory.
         */
        static JLine item(String id, String caption) { return new JLine(LT.ITEM, id, caption, 0xFF2A1A08, 0); }
    }

    /** Adds the subclass pages for every affliction included in the player's class. */
    private void buildSubclassesSubEntries() {
        // Start from the client-cached class; a capability value other than NONE takes precedence.
        IPlayerClassData.AfflictionClass playerClass = ClientCache.afflictionClass;
        // The class is resolved again on every call, so the pages show the class as it is when
        // they are built, not when the screen was first opened.
        Minecraft mc = Minecraft.m_91087_();
        // f_91074_ is null-checked before use. When it is null the capability step is skipped and
        // the cached class from ClientCache stands unchanged.
        if (mc.f_91074_ != null) {
            // Forge's LazyOptional.resolve() gives an empty Optional when the capability is not
            // attached. In that case the cached class also stands.
            Optional<IPlayerClassData> opt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
            if (opt.isPresent()) {
                IPlayerClassData.AfflictionClass capCls = opt.get().getAfflictionClass();
                // Neither null nor NONE from the capability may overwrite the cache. A capability
                // that reports nothing useful therefore falls back to ClientCache instead of
                // blanking the pages. A NONE that comes from the cache itself is not rejected
                // here.
                if (capCls != null && capCls != IPlayerClassData.AfflictionClass.NONE) {
                    playerClass = capCls;
                }
            }
        }
        // No class from either source means no subclass pages at all. This early return also
        // guarantees that ForsakenHelper is never handed null below.
        if (playerClass == null) return;

        // A shattered class gets no subclass pages, even if some of the has* checks below would be
        // true for it. This check must stay ahead of the flag reads for that to hold.
        if (ForsakenHelper.isShattered(playerClass)) return;

        // The five flags are independent, and each one gates its pages in its own if. A class that
        // carries several afflictions gets every matching set of pages. The sets are appended in a
        // fixed order: Blinded, Deafened, Anosmiac, Numb, Unfed. For example, a class where only
        // hasBlinded and hasNumb are true yields five entries, in this order: Radiant, Shade,
        // Monolith, Shardborn, Element Forging.
        boolean hasBlinded    = ForsakenHelper.hasBlinded(playerClass);
        boolean hasDeafened   = ForsakenHelper.hasDeafened(playerClass);
        boolean hasAnosmiac   = ForsakenHelper.hasAnosmiac(playerClass);
        boolean hasNumb       = ForsakenHelper.hasNumb(playerClass);
        boolean hasUnfed      = ForsakenHelper.hasUnfed(playerClass);

        // Blinded has two subclass pages, Radiant and then Shade. Both pass 11 as the second
        // argument to entry(), and every page of one affliction shares the same number: 11
        // Blinded, 12 Deafened, 13 Anosmiac, 14 Numb, 15 Unfed. The page text is fixed. The §
        // pairs are Minecraft formatting codes, and each highlighted span is closed with §r so its
        // color does not run into the rest of the line. The figures written in these strings are
        // display text only; nothing in this method reads them.
        if (hasBlinded) {
            compendiumEntries.add(entry(
                    "Subclass: Radiant", 11,
                    JLine.sec("§eRadiant — Motecraft"),
                    JLine.txt("You send out your SIGHT. Motes are fragments of it, parked in the world as light — each one a pocket of cleared, gold-lit air in your mist, and each one carves §e18%§r off your own sight while it flies (never below 40%). The swarm leaves you near-blind; that trade is the class. +15% to every Light Pool gain."),
                    JLine.spacer(),
                    JLine.sec("Controls"),
                    JLine.key("[V]", "§eThe verb wheel§r — every Motecraft verb is its own segment: Lantern, Pop, Pop All, Mote Trap, Send Eye, Steer Eye, Locust Swarm, Follow the Light. Point at one and click to fire it; [V] or Esc closes. Nothing hides behind a sneak or a hold — the send and steer forms of the eye are two separate segments, not one key with a modifier."),
                    JLine.key("§eKeys§r", "Every verb above also takes its own dedicated key in §oControls → Sensory Abyss: Blinded§r — all unbound by default. Bind the two or three you use constantly and keep the wheel for the rest."),
                    JLine.key("[U]", "§eThe False Sun§r — plant a colossal mote 14 blocks overhead. It does NOT follow: 20s of a lit region (24-block reach) where every hostile burns, glows, and reads as a victim. 240s base cooldown."),
                    JLine.spacer(),
                    JLine.sec("The Verbs"),
                    JLine.bul("§eLantern§r — throw a mote to the aimed point (24 blocks, 3s cooldown, 3 motes out at once). A steady lit pocket, readable through walls."),
                    JLine.bul("§ePop§r — detonate the mote nearest your crosshair: 3♥ sear + ignite in a 4-block burst. Damage only — your light never breaks a block."),
                    JLine.bul("§ePop All§r — every mote goes off at once and your whole sight comes home."),
                    JLine.bul("§eMote Trap§r — a dormant mote on the floor, costing nothing until sprung: first hostile within 2.5 blocks takes a 4♥ flash-sear and the trap ignites into a full lantern."),
                    JLine.bul("§eSend Eye§r — the wandering eye flies your look bearing out to 64 blocks, then parks and keeps feeding. Your hands stay free."),
                    JLine.bul("§eSteer Eye§r — leave your body and FLY as the eye, out to 128 blocks. Your body waits, rooted; [V] returns you and the eye stays parked where you left it. Either way it feeds your sight around itself — creatures near it read through walls, WIDE in lit spaces, near-blind in the dark: carry the light with you. Mobs investigate it and can swat it — three swats and you snap back, stung."),
                    JLine.bul("§eLocust Swarm§r — shatter your sight into 8 seeking motes that harry, sear 1♥ + ignite, and paint every victim they touch readable. Your bubble drops to the floor while they fly (~8s). 30s cooldown."),
                    JLine.bul("§eFollow the Light§r — teleport to the mote nearest your crosshair, spending it as the landing. §eReach: 128 blocks§r. Look first, leap second. 12s cooldown."),
                    JLine.spacer(),
                    JLine.sec("Reach"),
                    JLine.txt("Light travels, so you do. A lantern throws §e24§r, the eye flies §e64§r sent and §e128§r steered, and §eFollow the Light§r pulls your body to any mote within §e128 blocks§r — the longest leash any Blinded has. It is also the whole of it: park light beyond 128 and it stays parked, because you can only follow what your sight still reaches. §9The Shade's Swap covers half that distance — and does far more when it lands.§r"),
                    JLine.spacer(),
                    JLine.sec("The Execute Tie"),
                    JLine.txt("Any victim that dies within 6 blocks of one of your motes gives the sight back: that mote's sight cost is waived for 15s. Fight inside your own constellation."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§eKindled Pockets§r — motes last twice as long, pockets reach +25%."),
                    JLine.bul("§eCheap Light§r — each mote carves 10% instead of 18%."),
                    JLine.bul("§eStinging Glass§r — pops sear +50% and leave a 3s ember patch."),
                    JLine.spacer(),
                    JLine.sec("Level 11 — Spec Path"),
                    JLine.bul("§eThe Fifth Fragment§r — +1 mote cap (3 → 4)."),
                    JLine.bul("§eBright Tints§r — the worn eye's tint on your motes works twice as hard."),
                    JLine.bul("§eLong Throw§r — 48-block throws; Follow the Light keeps its mote instead of spending it (20s cooldown)."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Mastery"),
                    JLine.bul("§eSolar Ledger§r — kills under your light add +8s to every mote and reset the throw."),
                    JLine.bul("§eTwin Filament§r — the Wandering Eye drops a breadcrumb lantern every 8 blocks."),
                    JLine.bul("§eLocust Queen§r — swarm cooldown halved, locusts sear twice as hard."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence (draft)"),
                    JLine.bul("§eDaybreak Doctrine§r — motes never expire, +2 cap, half bubble cost. A standing constellation."),
                    JLine.bul("§eThe Second Sun§r — the False Sun hangs twice as long and every kill beneath feeds it +5s."),
                    JLine.bul("§eGlasswright's Brand§r — every sear brands its victim: +15% damage taken from everyone, 8s."),
                    JLine.spacer(),
                    JLine.sec("The Worn Eye Tints Your Light"),
                    JLine.txt("Whatever eye you wear when a mote deploys stamps it: §eblaze§r pops ignite longer · §ecreeper§r traps burst bigger · §eskeleton§r throws fly half again as far · §evillager§r pops brand · §ebee§r pops leave a mend-glow · §ecat§r pockets deepen in darkness. A loadout decision, not a species unlock."),
                    JLine.spacer(),
                    JLine.sec("In the Pale"),
                    JLine.txt("Your mist grounds warmer — a bone-warm dusk — and every mote holds a pocket of cleared, gold-tinted air open in it, readable through walls. Light is your range, your fuel and your map. Your motes ARE your lanterns."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("An engineer of sight. You spend blindness now to own the room later: seed lanterns, lay traps at the chokepoints, scout with the eye, and when the room is full — pop everything and let the light bite. The Gouge works wherever your light reaches.")
            ));
        }

        // This is a second block on the same flag rather than a merged one. As a result, Shade
        // always lands directly after Radiant in the list.
        if (hasBlinded) {
            compendiumEntries.add(entry(
                    "Subclass: Shade", 11,
                    JLine.sec("§9Shade — Shadowcraft"),
                    JLine.txt("You send out your SELF. Shadows are walking copies of you — real bodies the dark can't tell from yours. They stalk, they draw the room's attention, they die honestly, and light SMOLDERS them (light 12+): about 15 seconds of it burns a shadow away — watch the smoke thicken — and darkness lets the smolder settle back. +15% to every Dark Pool gain."),
                    JLine.spacer(),
                    JLine.sec("Unseen in Dark (Level 3)"),
                    JLine.txt("Mobs trying to notice you in darkness simply... fail — 90% of acquisitions roll off at pitch black, fading to nothing by light 12. Anything you attacked keeps hunting the real you. And when a mob DOES find you in the dark with a shadow standing nearer, it gets handed the shadow instead. That is the shell game."),
                    JLine.spacer(),
                    JLine.sec("Controls"),
                    JLine.key("[V]", "§9The verb wheel§r — every Shadowcraft verb is its own segment: Cast Shadow, Swap, Dissolve All, Lurker, Sentinel, Send Self, Steer Self. Point at one and click to fire it; [V] or Esc closes. Nothing hides behind a sneak or a hold — the send and steer forms of the Sent One are two separate segments, not one key with a modifier."),
                    JLine.key("§9Keys§r", "Every verb above also takes its own dedicated key in §oControls → Sensory Abyss: Blinded§r — all unbound by default. Bind the two or three you use constantly and keep the wheel for the rest."),
                    JLine.key("[U]", "§9Murder of Shadows§r — every shadow splits into a flood (up to 9), swaps are free for 15s, and every hostile nearby re-rolls its target onto a random you. Needs at least one shadow out. 240s base cooldown."),
                    JLine.spacer(),
                    JLine.sec("The Verbs"),
                    JLine.bul("§9Cast Shadow§r — fling a self to the aimed point (16 blocks, 5s cooldown, 3 out at once, 90s life). It stalks the nearest hostile, stops at arm's reach, and just stands there facing it."),
                    JLine.bul("§9Swap§r — trade places with the shadow you face, THROUGH WALLS, within §964 blocks§r — and a shadow appears where you stood. Positions conserve: three-card monte with bodies. 2s cooldown."),
                    JLine.bul("§9Dissolve All§r — every shadow folds back into you at once."),
                    JLine.bul("§9Lurker§r — a crouched, hidden self that never draws aggro: the first enemy within reach gets GRABBED (hard root, 3s), and the lurker is spent. Your ambush snare and a free execute window."),
                    JLine.bul("§9Sentinel§r — a parked self standing watch: never walks, lives 3× longer, keeps creatures readable at double radius from its post. Your tripwire for a corridor."),
                    JLine.bul("§9Send Self§r — a self walks your look bearing out to 48 blocks and takes post there. Your hands stay free."),
                    JLine.bul("§9Steer Self§r — leave your body and BECOME the shadow, out to 128 blocks. Your body waits, rooted; [V] returns you and the shadow takes post as a Sentinel where you left it — which is how you plant a self worth swapping to. No shadow out? One steps out of you on the spot and is the one sent. While sent, connected darkness around it is transparent to your sight — it reads WIDE in the dark and nearly blind in lit rooms. The dark's answer to the Wandering Eye."),
                    JLine.spacer(),
                    JLine.sec("Reach"),
                    JLine.txt("Dark doesn't travel — it walks. A cast lands §916§r out, a Sent self walks §948§r and takes post, steering one carries it to §9128§r, and §9Swap§r trades places with any shadow within §964 blocks§r, through walls. That is half the Radiant's leap, on purpose: a mote is a place, but a shadow is a §9body§r — it stalks, it soaks the room's attention, it swings when you swing, and the swap leaves one of you standing where you were. §eThey reach twice as far; you do twice as much when you arrive.§r"),
                    JLine.spacer(),
                    JLine.sec("Every Shadow's Hands Are Yours"),
                    JLine.bul("§9Echoed Strike§r — your melee repeats from every shadow at 40% against whatever stands near it. Fight in four places by POSITIONING, not by pressing."),
                    JLine.bul("§9The Gouge reaches through them§r — a valid victim near ANY shadow can be executed from wherever you stand."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§9Patient Dark§r — shadows last 3 minutes; parked ones never expire while you stay close."),
                    JLine.bul("§9Deep Unseen§r — the stealth roll holds up to light 14."),
                    JLine.bul("§9Braided Selves§r — Swap reaches 96 blocks and grants 1s Resistance II."),
                    JLine.spacer(),
                    JLine.sec("Level 11 — Spec Path"),
                    JLine.bul("§9The Fourth Self§r — +1 shadow cap (3 → 4)."),
                    JLine.bul("§9Heavier Echo§r — Echoed Strike repeats at 65%."),
                    JLine.bul("§9Longer Errand§r — The Sent One walks 30s."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Mastery"),
                    JLine.bul("§9Vengeful Dark§r — whatever kills a shadow is marked: +25% damage from you, and Swap resets."),
                    JLine.bul("§9The Crowd§r — the Murder lasts 50% longer and your shadows swing on their own during it."),
                    JLine.bul("§9One of Many§r — at full shadows, Unseen works in ANY light; mobs that lose you find a shadow."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence (draft)"),
                    JLine.bul("§9Legion of One§r — +2 shadow cap and every cast throws a flanking twin."),
                    JLine.bul("§9Midnight Understudy§r — light no longer burns shadows; it drains their clock 3× instead."),
                    JLine.bul("§9The Hands Remember§r — a landed Gouge echoes: every shadow executes ITS nearest valid victim."),
                    JLine.spacer(),
                    JLine.sec("The Worn Eye Tints Your Selves"),
                    JLine.txt("The eye you wear when a shadow steps out stamps it: §9spider§r shadows snare on contact · §9cat§r shadows move at your speed · §9creeper§r shadows burst when destroyed · §9enderman§r stretches cast and swap range · §9wolf§r hardens the Echoed Strike · §9squid§r inks whatever strikes them · §9wither skeleton§r strikes wither."),
                    JLine.spacer(),
                    JLine.sec("In the Pale"),
                    JLine.txt("Your mist grounds cooler — a moon-slate dusk — and every shadow keeps the air around itself clear. Your shadows always feed their own position — you know where your selves stand regardless of walls."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("A duelist of positions. Cast ahead of the fight, let the dark mistake them for you, swap the moment a blade commits, and finish through whichever pair of hands is closest. Never be where the room last saw you.")
            ));
        }

        // Deafened has two pages, Dissonant and then Harmonic, both passing 12. All lines are
        // literals, so the page does not change with the player's progress.
        if (hasDeafened) {
            compendiumEntries.add(entry(
                    "Subclass: Dissonant", 12,
                    JLine.sec("§cDissonant — The Discord"),
                    JLine.txt("Wrong sound is your medium: delay, distortion, inversion. The Harmonic makes a song agree with itself — you make it argue. Your subclass is a VOCABULARY, not a kit: glyphs only you can compose with, struck on the §bpedal§r — SPACE held under the beat. They are harder strikes than the base shelf, and they are worth it."),
                    JLine.spacer(),
                    JLine.sec("Signature — Invert (Level 3)"),
                    JLine.txt("A chord that flips the NEXT note into its dark twin. Every base note has one, and the composer shows you the flip before you commit:"),
                    JLine.bul("§cMend → Blight§r — the heal becomes necrosis that ignores absorption."),
                    JLine.bul("§cLeap → Slam§r — the launch becomes a downward strike."),
                    JLine.bul("§cReveal → Shroud§r — the glow becomes blindness."),
                    JLine.bul("§cHarm → Siphon§r — the hit drinks half its damage back."),
                    JLine.bul("§cDin → Still§r — the noise zone becomes dead silence; mobs inside hear NOTHING."),
                    JLine.txt("…and the rest. One glyph doubles your entire songbook."),
                    JLine.spacer(),
                    JLine.sec("Passive — Sour Notes"),
                    JLine.txt("Wrong notes cost you HALF what they cost anyone else. Your casts degrade slower under pressure — the discord forgives, because wrong sound is still your sound."),
                    JLine.spacer(),
                    JLine.sec("The Pool — glyph picks at Levels 5 / 9 / 11"),
                    JLine.txt("Each pick offers three glyphs you don't own; you keep one, permanently. Two Dissonants end up speaking different dialects."),
                    JLine.bul("§cSyncopation§r (chord) — the rest of the song waits two seconds on the off-beat, then lands 30% harder."),
                    JLine.bul("§cOverdrive§r (chord) — what follows plays 60% harder; the feedback chews your armor's durability."),
                    JLine.bul("§cFrequency Shift§r (chord) — what follows picks up a random elemental rider each time it plays: fire, frost, or shock."),
                    JLine.bul("§cTritone§r (note) — the devil's interval. Mobs flee it."),
                    JLine.bul("§cDiscord§r (note) — confusion. Drop it mid-pack and watch them turn on each other."),
                    JLine.bul("§cWail§r (note) — an armor-shred window; stacks with Break's shred."),
                    JLine.bul("§cFeedback§r (note) — a thorns window; attackers take a cut of their own damage back."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Capstone (choose 1)"),
                    JLine.bul("§cKilling Note§r — your songs can crit: 20% chance to land at double potency."),
                    JLine.bul("§cPerfect Discord§r — flawless performances play 30% harder. The flip side of Sour Notes."),
                    JLine.bul("§cVicious Refrain§r — enemies under any of your debuff windows take 20% more damage from EVERYTHING."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§cCacophony§r — your wrong notes LASH OUT: every miss in a completed song bursts raw noise into the enemies around you."),
                    JLine.bul("§cDanse Macabre§r — performing no longer roots you. The note keys are the movement keys; every note you strike is also a step."),
                    JLine.bul("§cRuinous Inversion§r — inverted notes play 75% harder. The dark twin is the stronger twin."),
                    JLine.spacer(),
                    JLine.sec("Combos the discord teaches"),
                    JLine.bul("Self + Syncopation + Leap: press the song, walk INTO the crowd, THEN the launch fires — from wherever you're standing."),
                    JLine.bul("Touch + Invert + Mend: healing hands that rot. Blight ignores absorption entirely."),
                    JLine.bul("Projectile + Overdrive + Harm: the nuke you pay for in gear."),
                    JLine.bul("Wave + Tritone: a cone of dread to open a corridor when the hallway's lost."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("You compose traps in time. Everything you write asks the enemy to be somewhere in two seconds, then punishes the answer. You are the Deafened's damage dialect — but the damage is always a trick first.")
            ));
        }

        // This block runs on the same flag as the Dissonant block. Harmonic therefore always
        // follows Dissonant.
        if (hasDeafened) {
            compendiumEntries.add(entry(
                    "Subclass: Harmonic", 12,
                    JLine.sec("§bHarmonic — The Ensemble"),
                    JLine.txt("Resonance, repetition, togetherness. Your songs refuse to happen only once, or only to one person. Like the Dissonant, your subclass is a VOCABULARY: glyphs only you can compose with, struck on the §bpedal§r — SPACE held under the beat — welcome in any song on any instrument."),
                    JLine.spacer(),
                    JLine.sec("Signature — Echo (Level 3)"),
                    JLine.txt("A chord: everything after it plays now AND again a beat later, softer. The echo re-aims itself from wherever you stand when it fires — Touch + Echo + Break mines the block you're looking at, then the one behind it, because by then you're looking at the hole."),
                    JLine.spacer(),
                    JLine.sec("Passive — Duet"),
                    JLine.txt("An ally standing near you during a Performance raises the cast's potency. The ensemble's first rule: you sound better together."),
                    JLine.spacer(),
                    JLine.sec("The Pool — glyph picks at Levels 5 / 9 / 11"),
                    JLine.txt("Each pick offers three glyphs you don't own; you keep one, permanently. Two Harmonics end up singing different parts."),
                    JLine.bul("§bInterval§r (chord) — the delivery splits into two beams, a musical third apart, each softer. Two enemies, one song."),
                    JLine.bul("§bRound§r (chord) — ally-facing notes also sing to allies near the target: a canon."),
                    JLine.bul("§bFermata§r (chord) — the held note: durations tripled, at a steeper cost."),
                    JLine.bul("§bResonate§r (note) — a linking status. When one linked soul receives your song, every other linked soul receives a copy."),
                    JLine.bul("§bDampen§r (note) — lowers the target's amplitude: weaker blows, muffled explosions, halved hearing."),
                    JLine.bul("§bChorale§r (note) — the war hymn: an ally damage buff you can put on an arrow of sound."),
                    JLine.bul("§bLullaby§r (note) — drowse: an area of slow and weakness."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Capstone (choose 1)"),
                    JLine.bul("§bVirtuoso§r — your supporting notes (Mend, Ward, Haste, Hush, Chorale) play 50% stronger."),
                    JLine.bul("§bEnsemble§r — Duet stacks: every nearby ally adds +15% potency, up to three. The bigger the band, the bigger the sound."),
                    JLine.bul("§bReprise§r — every song returns a quarter of its mana cost as healing, split among nearby allies."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§bGrand Finale§r — every 5th song you complete plays itself again a beat later: an encore at full potency, free, aimed wherever you're looking."),
                    JLine.bul("§bPerfect Pitch§r — flawless performances count DOUBLE toward By Heart, and wheel-fired songs cost 30% less mana."),
                    JLine.bul("§bSustain§r — every duration your songs write plays twice as long. A held pedal under everything you compose."),
                    JLine.spacer(),
                    JLine.sec("Combos the ensemble teaches"),
                    JLine.bul("Touch + Resonate on three allies, then one self-heal — and the whole party mends at once."),
                    JLine.bul("Ground + Dampen: a zone where creepers fizzle and wardens can't hear you."),
                    JLine.bul("Ground + Fermata + Refrain: a decoy that holds a corner for half a minute while everyone slips past."),
                    JLine.bul("Projectile + Chorale: dart your duelist mid-fight. The hymn travels."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("You conduct. Link the party before the doors open, keep the healing songs quiet and the war hymns loud, and let Echo make every good idea happen twice. Nothing you compose is only for you.")
            ));
        }

        // Anosmiac has two pages, both passing 13. Sporeweaver is fully static. Miasma Walker,
        // which follows, is the only page in this method with content that depends on runtime
        // state.
        if (hasAnosmiac) {
            compendiumEntries.add(entry(
                    "Subclass: Sporeweaver", 13,
                    JLine.sec("§2Sporeweaver — The Druid"),
                    JLine.txt("Not fireballs — the land itself. You claim ground, pour spells into it, and it answers on your behalf. The loop is claim, channel, harvest."),
                    JLine.spacer(),
                    JLine.sec("Verdure — Nature's Health"),
                    JLine.txt("Your only cast resource, the green well on your HUD. It regrows on its own, and it draws from nature: §a×2 on your own claimed ground§r, faster on any living ground, §7halved on stone and in caves§r. Only the focus channel and the ultimate spend it — nothing else does."),
                    JLine.spacer(),
                    JLine.sec("The Druidic Focus"),
                    JLine.txt("A soulbound rod with §e10 spell slots§r — your spells stay yours instead of being re-crafted. Press §e[V]§r to open the §eFocus Wheel§r: slot 0 draws the focus, 1–10 select a stored spell."),
                    JLine.bul("§aHold LMB§r on the land — a deliberate §e~15s channel§r (cast bar, gathering motes) that lays the selected spell over its Range as §epersistent infused ground§r. Release early to cancel, free."),
                    JLine.bul("§aRMB§r — drain an infusion back out of the ground."),
                    JLine.bul("Infusing your §eown claimed ground§r costs ×0.6 Verdure and lands ×1.25 power — the territory layer and the precise layer feed each other."),
                    JLine.spacer(),
                    JLine.sec("The Four Behaviors"),
                    JLine.bul("§aSnare§r — roots and slows whatever steps on it. Control."),
                    JLine.bul("§aBurst§r — high damage + your strongest venom. The killing block."),
                    JLine.bul("§aStinkhorn§r — a persistent cloud that pulses sickness on everything hostile inside it, thinning as it works."),
                    JLine.bul("§aGrowth§r — Verdant Infusion, focus-only: the ground coaxes the plant on it forward, pulse after pulse. The garden that farms itself."),
                    JLine.spacer(),
                    JLine.sec("Spell-Seeds — the quick cast"),
                    JLine.txt("At the Garden, §eImbue a held seed§r binds your current spell onto ONE plain seed — free, no Verdure, the seed is the cost. Right-click it for an §einstant§r cast at the crosshair block (18 blocks), §etemporary§r (~30s). §eThe seed's own rarity sets the power§r: wheat is a whisper; a spore blossom or wither rose nearly matches the focus. Seeds still cast when the land is drained dry."),
                    JLine.spacer(),
                    JLine.sec("The Garden — Hub [K] → Class"),
                    JLine.txt("Four columns: §aSpell | Venom | Range | Focus§r. Free to reconfigure, any time. Venom is any sickness you've MASTERED (nothing mastered yet → a weak generic blight, so the kit never bricks). Range is a concentration dial at fixed cost — §econcentrated§r (1 block, ×2.5 power) out to §ewide§r (7×7, ×0.3). The bench shows the exact numbers before you commit."),
                    JLine.spacer(),
                    JLine.sec("Land Infusion — the territory layer"),
                    JLine.txt("Ability Wheel [C] → §aInfuse§r: stand still and channel §e15s§r on or beside §eliving matter§r — soil, wood, leaves, flowers, ferns, anything that grows (stone, sand and everything built refuse the rite). §aFree§r; the rite needs §e2 minutes§r to settle between claims. Claims a radius-6 patch that §epersists across sessions§r."),
                    JLine.bul("Hostiles crossing your ground are slowed and take your venom, harder at higher tier."),
                    JLine.bul("Re-channel on your own patch to deepen it to T2, then T3 — same rite, same cooldown, no cost."),
                    JLine.bul("§aReclaim§r (wheel) — 2s channel on your patch dissolves the claim."),
                    JLine.bul("§eNo cap on claims§r — the land holds as much of you as you take the time to consecrate. The channel and the cooldown are the only pacing."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[V]", "§aOpen the Focus Wheel§r — slot 0 draws the focus, 1–10 select a stored spell."),
                    JLine.key("[U]", "§aThe Land Answers§r — pour whatever Nature's Health you have left into a huge ~21×21 infusion of your selected spell. Range never scales; POWER scales with the Verdure poured (a full bar makes it monstrous). Each block triggers on its own — a minefield, not one nuke. 240s base CD, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§aRich Soil§r — ground grows plants faster + heals a tier sooner; §2Nature's Health regenerates 50% faster and Verdant Infusion grows faster§r."),
                    JLine.bul("§aNettle Edges§r — hostiles entering your claimed ground take a 2♥ spike; §2your focus/seed infusions also spike on trigger§r."),
                    JLine.bul("§aDeep Taproots§r — patches 25% wider; §2+30 Nature's Health max§r."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§aTrapper§r — patch cooldown sooner; §2thrown spell-seeds cast 35% stronger and last twice as long§r."),
                    JLine.bul("§aLandkeeper§r — patch rite faster/steadier; §2the focus hold-channel is 30% shorter and claimed-ground synergy is deeper§r."),
                    JLine.bul("§aSporetender§r — carried venom +1 amplifier everywhere (patches, focus, seeds)."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§aBaited Ground§r — hostiles drift to patch center; §2your infused blocks trigger from a wider footprint§r."),
                    JLine.bul("§aSecond Bloom§r — §2every infusion (focus, seed, ult) survives one extra trigger§r."),
                    JLine.bul("§aOld Growth§r — aged patches act a tier higher; §2seed-cast infusions on claimed ground never fade§r."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§aVerdant Dominion§r — patches creep to +50% radius; §2Nature's Health regenerates fast anywhere (no cave penalty) + 20 max§r."),
                    JLine.bul("§aWalking Garden§r — a small living patch follows you; §2Nature's Health regenerates at full rate wherever you stand§r."),
                    JLine.bul("§aThe Land Remembers§r — deaths on your patches fertilize them; §2hostiles that die on your infused ground refund Nature's Health§r."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Pick §ewhere§r the fight happens, not how hard you swing. Consecrate the mushroom cave before you pull the horde. A fight on ground you prepared is a different fight — you reap what you sowed. Literally.")
            ));
        }

        // Miasma Walker is built as a list, not passed straight to entry() as varargs, because a
        // section of discovered reactions is appended after the fixed text.
        if (hasAnosmiac) {
            // The List.of contents are copied into an ArrayList because the List.of result cannot
            // be modified, and the add() calls below would fail on it.
            List<JLine> mwLines = new ArrayList<>(List.of(
                    JLine.sec("§2Miasma Walker — Vial Alchemist"),
                    JLine.txt("Your inventory is a chemistry set. Brew what you've survived, throw your junk into the pot, and walk into fights with a belt full of answers you designed yourself. The loop is get hurt, bottle it, experiment, spend."),
                    JLine.spacer(),
                    JLine.sec("Vials — the throttle"),
                    JLine.txt("You start with 10 §2Empty Vials§r; a fresh one condenses every 5 minutes on its own, and you can craft more from §ea glass bottle and a spider eye§r. An ordinary bottle won't hold a sickness — only the vial. No cap — but vials take real inventory space, full or empty. Stockpiling for an expedition is legitimate; it just costs you room and patience."),
                    JLine.spacer(),
                    JLine.sec("Bottle — capture a sickness"),
                    JLine.txt("Ability Wheel [C] → §2Bottle§r consumes an empty vial and captures a debuff as a raw mix. Anything currently in your blood can be bottled while it's live; MASTERED sicknesses bottle on demand, any time. Potency snapshots your Scar adaptation at capture. §eshift+V§r cycles the bottle target."),
                    JLine.spacer(),
                    JLine.sec("The Still — transmutation"),
                    JLine.txt("Abyss Hub §e[K] → Class → The Still§r. One brew takes §eone empty vial§r, §etwo sicknesses you've personally been affected by§r, and — if you choose to combine — §eup to two ground blocks§r. Brews run §e30s in the background§r while you fight; the finished vial lands on your belt."),
                    JLine.bul("Any §eblock§r can be ground into the pot. Most do small things."),
                    JLine.bul("Some sickness pairings — some over the right block — unlock §dsecret, named reactions§r that aren't written down anywhere. Nothing will tell you which — §eyou only learn what a brew does after you craft it§r."),
                    JLine.bul("Every reaction you discover is recorded §ebelow, permanently§r. You only have to find each one once."),
                    JLine.spacer(),
                    JLine.sec("The Belt"),
                    JLine.txt("Your second inventory, for vials only — press §e[B]§r to open it. Six loops (nine with Deep Cellar), shown on your HUD. Stow and take back vials freely; right-click a loop to ready it. The wheel's §2Drink§r and §2Throw§r spend the readied vial."),
                    JLine.bul("§2Drink§r (25s CD) — the sickness becomes strength: you gain its Active-Buff pair at mix potency, plus a short §eself-dose§r of the debuff itself that feeds your Scar saturation. The empty vial survives."),
                    JLine.bul("§2Throw§r (8s CD) — splash at the crosshair (18 blocks): the sickness lands on everything hostile, catalyst payloads detonate. The glass does not survive."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[B]", "§2Open the Vial Belt§r — your second inventory, vials only."),
                    JLine.key("[V]", "§2Cycle belt selection§r; §eshift+V§r cycles the bottle target."),
                    JLine.key("[U]", "§2Catastrophic Reaction§r — hurl the ENTIRE belt as one cocktail: every filled slot detonates in a single stacked splash; radius and potency scale with vials spent. 240s base CD, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§2Iron Gut§r — Drink cooldown 25s → 16s."),
                    JLine.bul("§2Long Ferment§r — mixes older than 5 minutes gain +25% potency."),
                    JLine.bul("§2Splash Chemist§r — thrown vials splash 50% wider."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§2Deep Cellar§r — belt 6 → 9 slots; vials condense every 3.5 minutes."),
                    JLine.bul("§2Twin Still§r — two parallel brews, each in 15s."),
                    JLine.bul("§2Acrid Coating§r — throws leave a 4s lingering puddle."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§2Emetic Alchemy§r — drinking also purges one active debuff, rebottling it if you carry a spare empty."),
                    JLine.bul("§2Chain Reaction§r — kills shortly after a splash re-splash at 50% at the corpse."),
                    JLine.bul("§2Tolerant Veins§r — the drink self-dose bites harder, feeding Scars faster."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§2Bottomless Belt§r — identical mixes stack 4 deep per belt slot."),
                    JLine.bul("§2Philosopher's Sludge§r — secret reactions brew at ×2 potency; third catalyst slot."),
                    JLine.bul("§2Living Still§r — your last recipe re-brews itself hands-free when you have the vial and catalysts."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("A preparation class, through and through. If you chug and chuck everything you own in the first fight of the day, you'll spend the second one empty. Two Walkers a month into the same world should carry completely different belts.")
            ));

            // The discovered-reactions section always goes last, after Playstyle. It reflects
            // ClientCache.miasmaReactions as it is at build time, so reactions found later only
            // appear once the pages are built again.
            mwLines.add(JLine.spacer());
            mwLines.add(JLine.sec("§dDiscovered Reactions"));
            // An empty cache gets a single italic placeholder line instead of an empty section
            // under the heading.
            if (ClientCache.miasmaReactions.isEmpty()) {
                mwLines.add(JLine.txt("§oThe page is blank. The still keeps its secrets until you find them.§r"));
            } else {
                for (String id : ClientCache.miasmaReactions) {
                    MixReactions.Reaction reaction = MixReactions.byId(id);
                    // An id with no matching reaction is skipped and produces no line. If every
                    // cached id is unknown, the heading stands with no lines and without the
                    // placeholder, because the placeholder is only added when the cache itself is
                    // empty.
                    if (reaction == null) continue;
                    // Only the reaction's name is colored; §r resets the color before the
                    // description, so journalLine() text prints in the plain body color.
                    mwLines.add(JLine.bul("§d" + reaction.displayName() + "§r — " + reaction.journalLine()));
                }
            }

            // The zero-length array tells toArray the element type. Passing the array where
            // entry() takes its lines keeps the same call shape as the literal pages.
            compendiumEntries.add(entry(
                    "Subclass: Miasma Walker", 13, mwLines.toArray(new JLine[0])
            ));
        }

        // Numb has three pages, all passing 14: Monolith, Shardborn, and then Element Forging, in
        // that order.
        if (hasNumb) {
            compendiumEntries.add(entry(
                    "Subclass: Monolith", 14,
                    JLine.sec("§7Monolith — Defensive Tank"),
                    JLine.txt("You become the material. Earth, Frost, and Void elements gain bonus amplifier; your kit trades mobility for walls of HP and reduction."),
                    JLine.spacer(),
                    JLine.sec("Key Routing Note"),
                    JLine.txt("§eV is absorb-only for the Numb§r — hold to channel a material. Your subclass primary lives on §f[1]§r instead."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[1]", "§7Fortify§r — root in place, harden with absorbed material. DR scales with tier (25% T0 → 50% T5). 6s base + adaptation bonus. Element-specific side effects (Earth: knockback immune, Metal: thorns, Fire: 1♥/s aura, Frost: Slow II aura, Crystal: -25% projectile, Organic: Regen I, Void: knockback + projectile immune). 20s CD."),
                    JLine.key("[C]", "§7Encrust§r — spit your material into a 3×2 physical barrier. HP scales by tier (20 at T0, 160 at T5). Lasts 12s. Blocks movement and projectiles. Requires a worn material. 35s CD."),
                    JLine.key("[U]", "§7Petrify§r — become living stone for 15s: 60% damage reduction, knockback immune, 15% slower, 3-block 1♥/s aura. 120s CD."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§7Thick Skin§r — worn material max HP §a+25%§r at every adaptation stage (a tougher, longer-lasting shell)."),
                    JLine.bul("§7Living Armor§r — +flat armor equal to tier+1 (T5 = +6 armor)."),
                    JLine.bul("§7Mending Absorption§r — absorptions heal 1.5♥ and cleanse Poison/Wither."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§7Ironclad§r — Fortify DR +10% (35% base). 3s lingering Resistance I after."),
                    JLine.bul("§7Bulwark Aura§r — while Fortifying, allies in 6 blocks get 15% DR and half your element secondary."),
                    JLine.bul("§7Hardened Core§r — below 25% HP auto-cast mini Fortify (half strength, 3s) once per 60s."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§7Colossus§r — Petrify doubles max HP. Excess converts to Absorption (up to 6 hearts)."),
                    JLine.bul("§7Fortress§r — Encrust HP doubled. On break: 4-block explosion, tier-scaled damage + element debuff."),
                    JLine.bul("§7Eternal Shell§r — Fortify has no cooldown; each use spends §a15%§r of your material's max HP. Spend the shell to nothing and it shatters."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§7Bedrock Body§r — while you stand still for 2 seconds, your worn material regenerates 1% of its max HP per second. Element side-effects (knockback immunity, slow aura, etc.) are always on while wearing material."),
                    JLine.bul("§7Eternal Bulwark§r — Fortify becomes a toggle (no duration). +50% DR while active. You cannot be moved by knockback, push, or fluid current. Cannot walk while Fortified."),
                    JLine.bul("§7Mountain Heart§r — while any material buff is active, all incoming damage is capped at 6♥ per hit. Petrify cooldown −60s."),
                    JLine.spacer(),
                    JLine.sec("Element Forging"),
                    JLine.txt("Your wear-time forges a §f4-piece bound armor set§r (Crown, Carapace, Greaves, Treads) that auto-equips on subclass pick. The visual stage scales with §6total wear-hours§r, and the per-block stats route through your armor (defensive/mobility/utility direct; offensive → THORNS reflect). See the §6Element Forging§r page for the routing detail."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Immovable object. Pick a defensive element (stone, ice, obsidian), master it, and stand where enemies have to go through you. You are not fast. You do not need to be. The fight comes to you, and the fight breaks on you.")
            ));
        }

        // This block runs on the same flag as the Monolith block, so Shardborn always comes after
        // Monolith.
        if (hasNumb) {
            compendiumEntries.add(entry(
                    "Subclass: Shardborn", 14,
                    JLine.sec("§cShardborn — Offensive DPS"),
                    JLine.txt("Absorbed material becomes shrapnel. Metal, Fire, and Crystal elements gain bonus amplifier. You explode forward through every fight."),
                    JLine.spacer(),
                    JLine.sec("Key Routing Note"),
                    JLine.txt("§eV is absorb-only for the Numb§r — hold to channel a material. Your subclass primary lives on §f[1]§r instead."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[1]", "§cMaterial Strike§r — your next melee in 3s deals bonus damage (2♥ T0 → 9♥ T5) × adaptation multiplier, plus element rider (Earth: shockwave, Metal: 40% armor pen, Fire: 5s ignite, Frost: Slow II, Crystal: 50% magic damage, Organic: 40% lifesteal, Void: Weakness + 25% pen). 8s CD."),
                    JLine.key("[C]", "§cShrapnel Burst§r — detonate material in a 5-block AoE. Damage scales by tier (2♥ T0 → 10♥ T5). Element debuffs apply to everyone hit. Consumes active buff. 25s CD."),
                    JLine.key("[U]", "§cCataclysm§r — 8-block explosion (10♥ base + 2♥ per tier over T0, so 20♥ at T5) × adaptation. Leaves a 6-block lingering zone for 6s with element DPS. Does NOT consume your active buff. 120s CD."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§cKeen Edge§r — Material Strike +25%. Basic melee also gets a tier-scaled flat bonus."),
                    JLine.bul("§cPredatory Absorption§r — absorption channel -1s. Finishing an absorb grants Speed I for 3s."),
                    JLine.bul("§cFeeding Frenzy§r — kills restore §a+5%§r of your worn material's max HP (capped) and cut Strike CD by 2s."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§cBerserker§r — <50% HP: ×1.5 damage. <25% HP: ×2.0."),
                    JLine.bul("§cExecutioner§r — enemies <30% HP take +30%. Killing one triggers mini shrapnel (2-block, 2♥)."),
                    JLine.bul("§cWhetstone§r — Strike CD down to 5s. Strike hits a 120° cone instead of single-target."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§cEruption§r — Cataclysm: +4 radius, ×1.5 damage, +4s zone. Kills inside refund 30s CD."),
                    JLine.bul("§cMaterial Frenzy§r — 5 hits in 10s triggers 8s Frenzy: +30% atk spd, +20% move spd, no Strike CD. Once per absorption."),
                    JLine.bul("§cCatalytic Reaction§r — absorbing a new material while one is active auto-detonates the old as a free Shrapnel Burst."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§cEternal Edge§r — Material Strike has no cooldown. Each consecutive hit deals +20% more (max +100%), resets on miss. Movement deals 1♥/s tier-scaled AoE while material active."),
                    JLine.bul("§cLiving Cataclysm§r — Cataclysm cooldown halved (120s → 60s). Radius +4b. Each cast leaves a 10s tier-scaled eruption zone where it hit."),
                    JLine.bul("§cShrapnel Storm§r — taking damage auto-fires Shrapnel Burst (3s internal CD). Material Strike kills prime a free Shrapnel Burst on your next attack."),
                    JLine.spacer(),
                    JLine.sec("Element Forging"),
                    JLine.txt("Your wear-time forges §ftwin bound swords§r — they §acannot be dropped§r or lost on death and they §amove freely§r in your inventory. Damage bonuses apply §conly when a Shardborn sword is in your main hand§r — swap to a vanilla weapon and the bonus vanishes. Per-block stats route through your blades (offensive/mobility/utility direct; defensive → LIFESTEAL + DODGE 50/50). See the §6Element Forging§r page for the routing detail."),
                    JLine.spacer(),
                    JLine.sec("Dual-Wield — Commit Combo"),
                    JLine.txt("With both bound swords held (one mainhand, one offhand), every melee is a §ftwo-click commit§r — the offhand is not a passive bonus, you have to earn the second hit."),
                    JLine.bul("§7Click 1§r — mainhand swings normally (vanilla damage). This opens a §6~0.75s (15-tick) commit window§r on you."),
                    JLine.bul("§7Click 2 inside the window§r — cancels the would-be mainhand re-swing and fires the §coffhand§r sword's stage-scaled damage as a second hit on the same target. HUD flashes §6⚔ Dual strike!§r"),
                    JLine.bul("§7Miss the window§r — combo resets. You get a single mainhand swing, same as any sword. Holding a non-Shardborn weapon in either hand also disables the combo."),
                    JLine.bul("§7Offhand crit / enchants§r — airborne crit applies on the commit (same rules as vanilla). Sharpness, Fire Aspect, Knockback, and Looting on the offhand all roll on its commit hit. Sweeping Edge stays mainhand-only (vanilla)."),
                    JLine.bul("§7No attack-strength gate§r — the commit window is the skill check. Tight rhythm reads both blades at full power; mashing past the window just wastes the second click."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Cycle. Absorb → buff on → Strike + burst → new absorb → detonate old one → repeat. High-skill, high-reward: you always have an ability ready, but you have to manage your material rotation or you run out of fuel. Below 50% HP you become terrifying.")
            ));
        }

        // Element Forging is not a subclass page, but it is added under the Numb flag like one.
        // Every Numb class gets it, and it always comes last among the pages numbered 14. Both
        // subclass pages refer readers to it by this exact title, so renaming it means editing the
        // "See the Element Forging page" text in both of them.
        if (hasNumb) {
            compendiumEntries.add(entry(
                    "Element Forging", 14,
                    JLine.sec("§6Forging — Material Becomes Form"),
                    JLine.txt("Numb subclasses don't wear normal gear — they §6forge§r it from the materials they've worn. The bound items are how the wear-time stats reach your hands: Monolith reads them as armor + reactive thorns, Shardborn reads them as a sword damage bonus + sustain."),
                    JLine.spacer(),
                    JLine.sec("Bound Items"),
                    JLine.bul("§7Monolith§r — a 4-piece §fbound armor set§r (Crown, Carapace, Greaves, Treads). Auto-equips on subclass pick. Pieces can be removed for enchanting and replaced freely; foreign armor cannot be slotted onto a Monolith."),
                    JLine.bul("§cShardborn§r — twin §fbound swords§r appear in your hands. They §amove freely§r in your inventory, but they cannot be dropped, tossed, or lost on death. Damage bonuses apply only while a Shardborn sword is in your main hand."),
                    JLine.spacer(),
                    JLine.sec("How Stats Get Routed"),
                    JLine.txt("Each block in the §eMaterial Codex§r grants a stat list (e.g. iron = +Armor, +Max HP, +Regen). Those stats apply directly when the category matches the subclass's identity. Mismatched stats are §6re-routed§r so they still help, but in a way that fits the subclass:"),
                    JLine.spacer(),
                    JLine.bul("§7Monolith§r — defensive / mobility / utility stats apply directly. Offensive stats (e.g. wearing diamond's +Crit, +Damage) reroute into §6THORNS§r — a fraction of melee damage reflected back to the attacker."),
                    JLine.bul("§cShardborn§r — offensive / mobility / utility stats apply directly. Defensive stats (e.g. wearing iron's +Armor, +Max HP) reroute 50/50 into §6LIFESTEAL + DODGE§r so the subclass keeps sustain without overlapping with Monolith's tank role."),
                    JLine.spacer(),
                    JLine.sec("Two Stat Sources (both stack)"),
                    JLine.bul("§61. Active Wear§r — every stat the worn block gives is applied at full strength while you wear it. Vanishes when the shell shatters or you shed."),
                    JLine.bul("§62. Mastery§r — once a block crosses its per-tier wear-hour threshold, its stats apply §6permanently§r. Wearing a mastered block stacks active+mastery for double the bonus."),
                    JLine.spacer(),
                    JLine.sec("Visual Stages (driven by Total Wear-Hours)"),
                    JLine.txt("Both bound sets share a 5-stage visual progression aligned with your tier unlocks. The look advances as you reach each tier gate:"),
                    JLine.bul("§7Stage 0§r —      0 – 12h    §8(T0 / T1 era)§r"),
                    JLine.bul("§eStage 1§r —    12 – 24h    §8(T2 Mineral unlock)§r"),
                    JLine.bul("§aStage 2§r —   25 – 49h    §8(T3 Precious unlock)§r"),
                    JLine.bul("§6Stage 3§r —   50 – 99h    §8(T4 Volatile unlock)§r"),
                    JLine.bul("§5Stage 4§r —  100h+         §8(T5 Exotic — endgame)§r"),
                    JLine.spacer(),
                    JLine.txt("§8Visuals are placeholder block textures for now — final art pending.§r"),
                    JLine.spacer(),
                    JLine.sec("Worked Example — Lava (T4, Monolith)"),
                    JLine.txt("Lava's stat list is §a+Fire Res, +Damage, +Thorns, +Damage Res, +Max HP§r. While worn on a Monolith:"),
                    JLine.bul("§a+Fire Res, +Damage Res, +Max HP§r — applied directly (defensive)"),
                    JLine.bul("§a+Damage§r — rerouted to thorns (offensive → THORNS)"),
                    JLine.bul("§a+Thorns§r — applied directly (already thorns)"),
                    JLine.spacer(),
                    JLine.txt("Once lava is mastered (25h wearing it), all of those numbers apply permanently. Wearing it again afterward stacks both layers for the peak payout."),
                    JLine.spacer(),
                    JLine.sec("Strategic Implications"),
                    JLine.bul("§aVariety§r helps the mastery layer — every new block you master adds permanent stats from a different list."),
                    JLine.bul("§aDepth§r helps the durability layer — high-tier blocks have far more HP, so they survive long fights."),
                    JLine.bul("A Numb who has mastered §6one Exotic + a few specialized lower-tier blocks§r has a permanent build engine on top of the active wear bonus."),
                    JLine.spacer(),
                    JLine.txt("This is on top of your subclass kit — Fortify/Encrust/Petrify (Monolith) and Material Strike/Shrapnel Burst/Cataclysm (Shardborn) all still scale on their own. See those pages for ability detail.")
            ));
        }

        // Unfed has two pages, both passing 15: Apex Predator and then Necromancer. Their Level 9
        // sections repeat the same three lines word for word. Any edit to those lines has to be
        // made on both pages, or the two copies will disagree.
        if (hasUnfed) {
            compendiumEntries.add(entry(
                    "Subclass: Apex Predator", 15,
                    JLine.sec("§6Apex Predator — the Trained Body"),
                    JLine.txt("You train your body into a predator's, one piece at a time. Six body parts — §6Claws, Jaws, Hide, Legs, Gut, Senses§r — each with three mutations: two abilities and a passive. Every mutation you unlock is yours forever, but only §6one per body part§r is live at a time. The standby arsenal is the fantasy: an answer for everything, and you choose what to wear into tonight's hunt."),
                    JLine.spacer(),
                    JLine.sec("Trials — Training, Not Shopping"),
                    JLine.txt("Everything is earned by §6doing§r, in two layers:"),
                    JLine.bul("§6Growing a part§r — each of the six body parts has its own easy trial, accepted straight from The Body screen (click a part that hasn't grown). Bare-handed kills for Claws, feeding for Jaws, soaking hits for Hide, running for Legs, foul meals for Gut, killing in the dark for Senses. Fail one and just try again — the body waits."),
                    JLine.bul("§6Earning a mutation§r — Trial Notes are papers found in chests out in the world; each names the mutation it unlocks and describes its challenge. §7The Body screen will NOT tell you what a mutation's trial is — only the paper knows.§r Hold the note as long as you want; accept it and the timer starts. Pass and it's yours for good. Fail and the note is spent, but the trial returns to the world for another hunt."),
                    JLine.bul("§6Proving Grounds§r — the movement verbs aren't earned in a fight at all. Out in the wild stand built chambers — a leap course, a climb shaft, a dash gauntlet — one course per structure. When The Body says §7find a Proving Ground§r, no paper will ever carry that trial: you go run the room."),
                    JLine.txt("Every trial rehearses the verb it unlocks — by the time you pass the pounce trial, you already hunt with it."),
                    JLine.spacer(),
                    JLine.sec("Carrion — the one thing you can swallow"),
                    JLine.txt("Your body rejects food like every Unfed's does. §6Carrion is not food.§r Rotten flesh, spider eyes, poisonous potatoes, pufferfish — the Apex Predator, alone among the Unfed, can put foul meat in their mouth and keep it there. Several trials ask you to (§6Gut§r and §6Iron Stomach§r both), and you will need it."),
                    JLine.bul("It §cfeeds you nothing§r. The hunger bar will not move — that law does not bend for anyone."),
                    JLine.bul("It fills §6Glut§r, which is the resource that actually matters to you."),
                    JLine.bul("Raw, you keep everything that comes with it — the Hunger, the Poison, the retching. §7\"Keep it down\"§r is the trial, not a figure of speech."),
                    JLine.bul("Grow §6Iron Stomach§r (Jaws) and that ends: nothing you swallow can sicken you, and a corpse feeds your Glut like a proper kill."),
                    JLine.spacer(),
                    JLine.sec("Adaptation — Changing Shape Mid-Hunt"),
                    JLine.txt("Swapping live mutations is free out of combat. In combat, fighting fills an §6Adaptation§r meter — dealing damage builds it, taking damage builds it faster — and a full meter buys one mid-fight swap. Trash dies before you've earned one; a boss is a fight long enough to change shape in, maybe twice."),
                    JLine.spacer(),
                    JLine.sec("Always-On Instincts"),
                    JLine.bul("§6The Rival§r — the biggest non-common hostile near you, sensed through walls. Your execute threshold doubles against it. The brute in the pile is yours; the rest is calories."),
                    JLine.bul("§6Glut§r — feeding is a power level, not a fuel tank. Gorged, your moves run sharp — longer bleeds, wider lures, faster adaptation. Starving, everything dulls but §7nothing ever shuts off§r. First taste of a new species fills you like nothing else."),
                    JLine.spacer(),
                    JLine.sec("Instinct Mode"),
                    JLine.txt("Don't want to manage a loadout? Flip on Instinct Mode and the game reads the fight and picks your mutations for you — competently, never optimally. Instinct is fast, not clever."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§6Keen Nose§r — Trial Notes glint through chest lids; trial-bearing chests ping."),
                    JLine.bul("§6Patient Hunter§r — accepted trial timers run 50% longer."),
                    JLine.bul("§6Wide Palate§r — Glut fills faster from species you've already tasted."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§6Iron Focus§r — Rival sense range up; Rival kills refill Glut."),
                    JLine.bul("§6Quick Study§r — failed trials return the note instead of spending it."),
                    JLine.bul("§6Dreadful Presence§r — Bellow reaches further and briefly works on stronger mobs."),
                    JLine.spacer(),
                    JLine.sec("Level 9 — Ability Modifier"),
                    JLine.txt("Tunes the Unfed Mastery economy (shared by both subclasses):"),
                    JLine.bul("§6Glutton§r — +1 Mastery per kill."),
                    JLine.bul("§6Hoard§r — hold a 2nd passive ability at once."),
                    JLine.bul("§6Potent§r — minor boosts +15% (was 5%), steals +15% bigger."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§6Twin Instinct§r — one body part may run two live mutations at once."),
                    JLine.bul("§6Rapid Evolution§r — Adaptation banks 3 charges; adapting grants a 3s Frenzy surge."),
                    JLine.bul("§6Apex Hunger§r — your Apex Ascendant window lasts 4s longer."),
                    JLine.spacer(),
                    JLine.sec("Ultimate — Apex Ascendant [U]"),
                    JLine.txt("For §e~12 seconds§r you stop choosing and become everything you trained. Every unlocked mutation is usable at once (the one-per-part cap lifts), your Glut §elocks at Gorged§r for peak verb power, Frenzy maxes, and mutation §ecooldowns clear and don't accrue§r — fire your whole kit freely, and swap live mutations instantly for nothing. 240s base cooldown, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§6Perfect Predator§r — Ascendant's cooldown is halved, and every kill during the window extends it. Stay ascendant while the bodies drop."),
                    JLine.bul("§6Apex Instinct§r — Adaptation banks an extra charge, in-combat swaps cost half, and the meter never empties between fights."),
                    JLine.bul("§6The Unending Hunt§r — Glut never falls below Fed, and the Rival's doubled execute window opens against every large hostile, not just the one."),
                    JLine.spacer(),
                    JLine.sec("Growth You Can See"),
                    JLine.txt("Trials passed and lifetime feeding change your body — growths, plating, and you physically get bigger over time. All visual, zero stats. A veteran Apex Predator reads differently across a dark field."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Minecraft mobs run at a point until something dies — this class hands you the point. The gore lure pulls the swarm where you want it, the roar pushes it off you, the husk gives them something to maul that isn't you. Hunt the papers, train the verbs, keep yourself fed, and save the jaws for your Rival.")
            ));
        }

        // Necromancer is the last page the method appends. It refers to a "Rituals → Minion
        // Binding (Field Rite)" page by title, and that title does not come from anything built
        // here.
        if (hasUnfed) {
            compendiumEntries.add(entry(
                    "Subclass: Necromancer", 15,
                    JLine.sec("§5Necromancer — Ritual Minioncraft"),
                    JLine.txt("The base Unfed eats essences. You don't eat — §5you feed the dead§r. Every essence in your pack is a choice: consume it yourself, or invest it in the army. Minions come from rituals now, and rituals come from chalk and blood."),
                    JLine.spacer(),
                    JLine.sec("The World Is My Altar"),
                    JLine.txt("Your subclass passive: any of the mod's rituals can be performed anywhere — chalk pattern, your own blood in the center, ingredients thrown in. One grammar rule covers everything: §5whatever would sit ON the altar goes in last, and starts the rite§r. Learning a spell, the grimoire goes last. Reforging, the tool goes last. Binding a minion, the vial goes last. Throw the trigger early and the rite starts without your other ingredients — a botched, wasted casting."),
                    JLine.spacer(),
                    JLine.bul("Two field patterns exist — a Tier 1 circle and a larger Tier 2 pattern. §5Tier 3 rites only happen on a real altar§r."),
                    JLine.bul("Field rites cost more (×1.5 fuel, +50% reagents, full blood). The altar is cheaper and drinks less of you — an upgrade you want, never a wall."),
                    JLine.bul("If the chalk glows, the circle is ready. No glow — something is wrong."),
                    JLine.txt("§eThe exact patterns, blood counts, and throw order live under §6Rituals → Minion Binding (Field Rite)§e.§r"),
                    JLine.spacer(),
                    JLine.sec("Building a Minion"),
                    JLine.txt("The Necromancer screen builds a minion from essences. One essence is the §5Base§r — the minion seeds from that mob's stats and can rise with one of its abilities. Up to three more are §5Grafts§r that fine-tune it, each bonus paired with a real drawback. The rest are §5Fuel§r — bigger minions need a bigger pyre, and the screen shows the gauge. Sealing the build fills your §5Necromancer's Vial§r, a dedicated accessory-slot item that refills every 5 minutes. Spare vials don't stack."),
                    JLine.spacer(),
                    JLine.bul("Each base minion has a §5preferred offering§r — include it in the fuel and the binding is certain. Skip it and the gauge goes fuzzy, the margin narrows, and some fuel is wasted. A mob's preferred offering is revealed here in the journal after your first binding of it."),
                    JLine.bul("Underfueled → rises §7Hollow§r, decaying. Overfueled → §dSurge§r, and the overflow lashes back into you as corruption. Way off either way → the binding snaps and it rises §4Unbound§r — hostile to everyone, you included. The gauge warned you."),
                    JLine.spacer(),
                    JLine.sec("Charges — Conduct Decided at the Circle"),
                    JLine.bul("§7A weapon§r thrown in binds an §5Escort§r — follows you, fights what threatens you."),
                    JLine.bul("§7A bell or bone§r binds a §5Warden§r — holds the ground where it rose."),
                    JLine.bul("§7A candle§r binds a §5Vigil§r — a cheap sentinel that shrieks and marks intruders instead of fighting."),
                    JLine.txt("Re-tasking is a touch-rite: chalk in hand, right-click the minion, pay a small essence."),
                    JLine.spacer(),
                    JLine.sec("Soul Burden — No Cap, Only a Price"),
                    JLine.txt("Every minion has §5Weight§r. Your §5Dominion§r — grown by actually performing rites — is what you command cleanly. Bind past it whenever you want: every point over reserves max HP (down to half a heart, never past it), trickles corruption while the army stands, and stacks extra damage taken. Forever. Twenty minions on half a heart is a build you're allowed to have. The game never says no — it just never stops charging."),
                    JLine.spacer(),
                    JLine.txt("Minions persist — no timers. A dead minion leaves a §5Remnant§r, fuel worth a fraction of what it cost. Partial recovery, never a refund."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§5Deep Circle§r — +1 graft slot on every build."),
                    JLine.bul("§5Steady Hand§r — fuel tolerance band widened."),
                    JLine.bul("§5Lighter Blood§r — Sacrifice blood cost −25%."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§5Practiced Rites§r — Dominion grows 50% faster from completed rituals."),
                    JLine.bul("§5Twin Vial§r — the vial slot holds two."),
                    JLine.bul("§5Bone-Keeper§r — Remnants return double."),
                    JLine.spacer(),
                    JLine.sec("Level 9 — Ability Modifier"),
                    JLine.txt("Tunes the Unfed Mastery economy (shared by both subclasses):"),
                    JLine.bul("§6Glutton§r — +1 Mastery per kill."),
                    JLine.bul("§6Hoard§r — hold a 2nd passive ability at once."),
                    JLine.bul("§6Potent§r — minor boosts +15% (was 5%), steals +15% bigger."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§5Champion§r — one binding of your choice is Weight-free, permanently."),
                    JLine.bul("§5Deathless Pact§r — your army survives your death."),
                    JLine.bul("§5Thin Soul§r — over-Dominion HP reservation halved. The swarm capstone."),
                    JLine.spacer(),
                    JLine.sec("Ultimate — The Dead March [U]"),
                    JLine.txt("Call a §etemporary swarm of shades§r that rise around you and fight as Escorts, then crumble to ash when the march ends (~20s). They come from nothing you prepared — §eno vial, no blood, no chalk§r — and they carry §eno Weight and leave no Remnant§r, so they never touch your Soul Burden or your standing army. A panic button, or a second front. 240s base cooldown, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§5Endless March§r — The Dead March calls half again as many shades, and they walk twice as long."),
                    JLine.bul("§5Unmarked Grave§r — your effective Dominion rises by 8, so a larger army stands clean before the burden bites."),
                    JLine.bul("§5Restless Dead§r — while any minion stands, both they and you slowly mend. The dead sustain the one who calls them."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Hunt the mobs whose pieces you want. Build on the road, seal the vial, chalk a midnight circle when you need a bodyguard — and keep the serious work for the altar at home. Feed the dead well and they stand forever; feed them wrong and the gauge told you so. How far past your Dominion you push is nobody's choice but yours.")
            ));
        }
    }

}
