package net.drarerix.sensoryabyss.client.gui;

import java.util.List;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only journal screen whose pages are Entry records made of typed JLine rows. It reads the
 * client-side ClientCache, so code that can run on a dedicated server must never load this class.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    /**
     * One journal page. category and poemId are optional and may be null. The shorter constructors
     * below fill them with null, so callers only name the fields a page actually uses.
     */
    private record Entry(String title, int unlock, Category category,
                         ResourceLocation poemId, List<JLine> lines) {
        /**
         * For a plain page with no category and no poem id.
         */
        Entry(String title, int unlock, List<JLine> lines) {
            this(title, unlock, null, null, lines);
        }
        /**
         * For a categorised page with no poem id.
         */
        Entry(String title, int unlock, Category category, List<JLine> lines) {
            this(title, unlock, category, null, lines);
        }
    }

    /**
     * One row of a page. a and b are general text slots whose meaning depends on type: section,
     * text and bullet rows use only a; key rows hold the key and its description; item rows hold
     * an id and a caption; chalk rows hold two strings plus the dot value. color is a full ARGB
     * value with alpha 0xFF, so rows are drawn opaque.
     */
    private record JLine(LT type, String a, String b, int color, int dot) {
        /**
         * A row with empty text and zero colour and dot. Only its type matters here.
         */
        static JLine spacer() { return new JLine(LT.SPACER, "", "", 0, 0); }
        /**
         * Section headings get their own colour constant. Every other text-bearing row shares the
         * body colour.
         */
        static JLine sec(String t) { return new JLine(LT.SECTION, t, "", 0xFF3A1800, 0); }
        static JLine txt(String t) { return new JLine(LT.TEXT, t, "", 0xFF2A1A08, 0); }
        static JLine bul(String t) { return new JLine(LT.BULLET, t, "", 0xFF2A1A08, 0); }
        /**
         * The only factory that sets dot. All the others pass 0.
         */
        static JLine chalk(String n, String s, int d) {
            return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d);
        }
        /**
         * a holds the key label and b the description shown beside it.
         */
        static JLine key(String k, String desc) { return new JLine(LT.KEY, k, desc, 0xFF2A1A08, 0); }
        /**
         * a holds the item id and b the caption. Neither is checked here.
         */
        static JLine item(String id, String caption) {
            return new JLine(LT.ITEM, id, caption, 0xFF2A1A08, 0);
        }
    }

    // Progression guide text for the player's current affliction class.
    private Entry buildLevellingUp() {
        // Read once, at the moment this is called. The returned Entry keeps whatever text this
        // class chose, so a later class change shows up only after the page is rebuilt.
        IPlayerClassData.AfflictionClass cls = ClientCache.afflictionClass;
        // This switch expression must cover every value, and default catches every class not
        // listed. A null cls is not caught by default: switching on a null enum throws
        // NullPointerException, so ClientCache.afflictionClass must be set before this runs.
        return switch (cls) {
            // Costs here are fixed text: boost 1, ability 5, Gorge 10, steal threshold 100, or 50
            // for a boss. The page says each later steal from the same mob costs double. For
            // example, a second steal from an ordinary mob needs 200 and one from a boss needs
            // 100. A balance change elsewhere needs these strings edited by hand.
            case THE_UNFED -> entry("Levelling Up", 1,
                    JLine.sec("Your Progression: Mastery & Steals"),
                    JLine.txt("There is no single level bar to fill. You grow two ways at once: \u00A7eMastery\u00A7r banked on each creature (spend it on boosts, abilities, and Gorge) and the permanent \u00A7astat steals\u00A7r you claim by letting a mob's Mastery reach its threshold. There is no overall ceiling \u2014 keep eating, keep stealing."),
                    JLine.spacer(),
                    JLine.sec("Spend Or Bank"),
                    JLine.txt("Spending Mastery (boost \u00A7e1\u00A7r / ability \u00A7e5\u00A7r / Gorge \u00A7e10\u00A7r) is immediate power that ends when you die. Banking it toward \u00A7a100\u00A7r (\u00A7a50\u00A7r for a boss) earns a permanent stat steal that survives death \u2014 but the next steal from that mob costs double. Every kill is a vote between right-now strength and forever strength."),
                    JLine.spacer(),
                    JLine.sec("Steal Value"),
                    JLine.txt("A steal grants a share of the lower of your stat and the mob's, smoothed so monstrous numbers still pay out without breaking you. A warden's 500 HP is worth chasing \u2014 and so is the tenth wolf, if you have the patience to bank it."),
                    JLine.spacer(),
                    JLine.sec("Level 3 \u2014 Subclass Choice"),
                    JLine.txt("At class level 3 you choose a subclass. The two options for The Unfed are:"),
                    JLine.spacer(),
                    JLine.bul("\u00A76Apex Predator\u00A7r \u2014 the trained body. Six body parts, three mutations each, earned permanently through Trial Notes found in the world. One mutation live per part; swap freely out of combat, or spend Adaptation to change shape mid-fight. The Rival and Glut instincts are always on. The Mastery economy keeps running underneath \u2014 devour, spend, and steal exactly as the base class does."),
                    JLine.bul("\u00A75Necromancer\u00A7r \u2014 ritual minioncraft. Builds minions from essences (base + grafts + fuel), seals them into a self-refilling vial, and raises them anywhere with chalk and blood \u2014 the vial goes in last. No minion cap: Weight vs Dominion, and every point over charges you in max HP, corruption, and damage taken."));
            // The tier example lists damage% as +1, +1.5, +2.5 and +4 across tiers 1 to 4. The 250
            // and 150 eye thresholds, the six rooted sockets and the 15% subclass bonus are all
            // fixed text. Nothing in this branch is computed.
            case THE_BLINDED -> entry("Levelling Up", 1,
                    JLine.sec("The Core Loop"),
                    JLine.txt("Eyes are your progression. Wound a creature and it becomes a \u00A7cvictim\u00A7r you can read; execute it with the Gouge (tap \u00A7e[C]\u00A7r) or lift an eye from the helpless with the Quiet Taking, and every eye banks into your \u00A76Vision Codex\u00A7r. Collection is power twice over: each eye taken grows that species' channel duration and shrinks its cooldown, and a species collected to its threshold (\u00A76250\u00A7r eyes, \u00A76150\u00A7r for bosses) can be \u00A76ROOTED\u00A7r \u2014 permanently active in one of six rooted sockets. The \u00A7eYour First Days\u00A7r page walks through the taking itself."),
                    JLine.spacer(),
                    JLine.sec("The Use-Bar \u2014 Light And Dark"),
                    JLine.txt("Every eye is Light- or Dark-aligned. Your upgrade bar fills only while socketed eyes are \u00A7eWORN\u00A7r \u2014 each second of wear goes to the worn eye's alignment. When the combined bar fills, the majority side decides which stat pool \u00A7e[K]\u00A7r offers: commit, pick one of three rolled stats, repeat forever. There is no cap, and rooted eyes never fill the bar \u2014 it answers what you chose to wear today."),
                    JLine.spacer(),
                    JLine.sec("The Two Pools"),
                    JLine.bul("\u00A7eLight Pool\u00A7r (offensive): damage%, cooldown reduction, attack speed, crit chance, ability damage, sight reach"),
                    JLine.bul("\u00A79Dark Pool\u00A7r (defensive): armor, movement speed, max health, health regen, knockback resist, sight linger"),
                    JLine.spacer(),
                    JLine.sec("Stat Tiers"),
                    JLine.txt("Each stat has four upgrade tiers. Picking the same stat in repeated cycles steps it up — tier 4 is much stronger than four different tier-1 picks. Stack."),
                    JLine.spacer(),
                    JLine.txt("Example: damage% goes +1% / +1.5% / +2.5% / +4% across tiers 1–4."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you choose a subclass. Each gives a +15% bonus on its favored pool's gains and unlocks two exclusive stats that roll into its choice cards."),
                    JLine.spacer(),
                    JLine.bul("\u00A7eRadiant \u2014 Motecraft\u00A7r. +15% Light Pool. You send out your SIGHT: park fragments of it as lanterns, traps, a wandering eye, a swarm. Exclusive stats: \u00A7emote sear\u00A7r, \u00A7elight radius\u00A7r."),
                    JLine.bul("\u00A79Shade \u2014 Shadowcraft\u00A7r. +15% Dark Pool. You send out your SELF: walking copies that stalk, draw the dark's attention, and swap places with you through walls. Exclusive stats: \u00A79shadow duration\u00A7r, \u00A79swap range\u00A7r."),
                    JLine.spacer(),
                    JLine.sec("Past Level 3"),
                    JLine.txt("The subclass binds \u00A7e[V]\u00A7r to its verb wheel — every verb it owns is a segment there, and each one can also take its own key in \u00A7oControls\u00A7r — and \u00A7e[U]\u00A7r to its ultimate. Further picks arrive at levels 5, 9, 11 and 16, and a transcendence draft at 20. Keep taking, keep wearing, keep cycling — the stat pool has no ceiling. See the dedicated \u00A7eRadiant\u00A7r and \u00A79Shade\u00A7r pages for ability rundowns and playstyle."));
            // All figures here are fixed text, including the 20% instrument affinity and the
            // levels 5, 9, 11, 16 and 20.
            case THE_DEAFENED -> entry("Levelling Up", 1,
                    JLine.sec("The Core Loop"),
                    JLine.txt("You carry three instruments you will never hear. Press \u00A75[V]\u00A7r to raise them \u2014 they replace your hotbar, 1/2/3 picks one. \u00A7eShift+tap use\u00A7r opens the composer: build a song from an opening and a chain of glyphs, save it to a slot. \u00A7eHold use\u00A7r performs \u2014 every song on the instrument is on the stand at once, and \u00A7ereleasing\u00A7r ends the song: whichever one your hands came closest to is the one that fires. \u00A7eTap use\u00A7r flashes the songbook. Your movement keys are the notes, and you STRIKE them together — W+A at once is one beat, not two. Hold \u00A7eSPACE\u00A7r as you strike for the pedal: the deeper register where the shaping chords and your subclass glyphs live. A wrong strike weakens the song, it never cancels it — and a clean rendition of the WRONG song casts that song. Your hands choose."),
                    JLine.spacer(),
                    JLine.txt("Each instrument has its own \u00A75mana bar\u00A7r, fed by the noise of the world: nearby sounds, your own mining and fighting, storms, explosions. A big song drains most of a bar. There is no other resource."),
                    JLine.spacer(),
                    JLine.sec("The Three Instruments"),
                    JLine.bul("\u00A7cBone Drum\u00A7r \u2014 the war beat. AGGRESSIVE notes play 20% harder on it."),
                    JLine.bul("\u00A7bFlesh Guitar\u00A7r \u2014 standing ground. WARDING notes play 20% harder on it."),
                    JLine.bul("\u00A7dDeath Whistle\u00A7r \u2014 the scream that lies. SLY notes play 20% harder on it."),
                    JLine.txt("Any song plays on any instrument — the affinity is why the war song belongs on the drum anyway. Which instrument holds a song is a real decision: slots are few."),
                    JLine.spacer(),
                    JLine.sec("Growing"),
                    JLine.txt("Every point of mana you drink ticks your lifetime tally and your attunement tier. Instruments themselves grow by RITUAL: a \u00A7fCarved Tuning Peg\u00A7r raises Crude \u2192 Tuned, \u00A7fResonant Marrow\u00A7r raises Tuned \u2192 Resonant — each tier adds mana, spell slots, and deeper words. Both are altar work from looted materials."),
                    JLine.spacer(),
                    JLine.sec("By Heart"),
                    JLine.txt("Play a song flawlessly enough times and you know it \u00A7dby heart\u00A7r — it joins the Ability Wheel [C] while its instrument is held, firing instantly at full potency. Recomposing a slot wipes that slot's practice. What you keep is what you've rehearsed."),
                    JLine.spacer(),
                    JLine.sec("Performances Are LOUD"),
                    JLine.txt("Every cast rings the world's ears at the place you stand. You are deaf; you will not hear what your music invited. Compose quiet songs (Sotto) when the answer would be worse than the problem."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you pick a dialect — a private vocabulary of glyphs only you can compose with. Further glyph picks arrive at levels 5, 9, and 11; a capstone at 16; transcendence at 20."),
                    JLine.spacer(),
                    JLine.bul("\u00A7cDissonant\u00A7r — the discord: delay, distortion, inversion. Signature glyph \u00A7cInvert\u00A7r flips any note into its dark twin. Passive: wrong notes cost you half."),
                    JLine.bul("\u00A7bHarmonic\u00A7r — the ensemble: resonance, repetition, togetherness. Signature glyph \u00A7bEcho\u00A7r makes the rest of a song play twice. Passive: allies near your performance raise its potency."),
                    JLine.spacer(),
                    JLine.sec("Past Level 3"),
                    JLine.txt("Compose. Practice. Upgrade the case. See the dedicated \u00A7cDissonant\u00A7r and \u00A7bHarmonic\u00A7r pages for the full glyph pools, and the \u00A7fRepertoire\u00A7r ([K] → Codex) for your own songbook."));
            // This is the only branch that mixes computed numbers into its text. Every hour figure
            // comes from scaledHours or one of the scaledAbsorption helpers, so the page follows
            // whatever those return for the base values passed in.
            case THE_NUMB -> entry("Levelling Up", 1,
                    JLine.sec("The Core Loop"),
                    JLine.txt("You can't feel anything. Your body compensates by pulling materials straight into itself. Hold [V] to absorb, then \u00A7ewear\u00A7r the material — its stats are yours while it lasts. The longer you wear it, the more your body learns from it."),
                    JLine.spacer(),
                    JLine.txt("Two clocks track your progression, and they're tied together but mean different things."),
                    JLine.spacer(),
                    JLine.sec("Two Wear-Time Tracks"),
                    JLine.bul("\u00A76Total Wear-Hours\u00A7r: sum across every material you've ever worn. Gates which TIERS you can absorb. Also linearly shrinks the \u00A7eRecovery\u00A7r timer (8 min at 0h → 0 min at " + scaledAbsorptionCapHours() + "h)."),
                    JLine.bul("\u00A7bPer-Material Wear-Hours\u00A7r: separate counter for each block. Crossing the per-tier threshold \u00A76Masters\u00A7r that block, locking in its stats as permanent bonuses on top of any active wear."),
                    JLine.spacer(),
                    JLine.sec("Tier Unlocks (by Total Wear-Hours)"),
                    JLine.bul("\u00A7a0h\u00A7r        → \u00A7fTier 0\u00A7r (Organic / Soft) — open from class pick"),
                    JLine.bul("\u00A7e" + scaledHours(5.0) + "h\u00A7r       → \u00A7fTier 1\u00A7r (Stone — stone, deepslate, sandstone)"),
                    JLine.bul("\u00A7e" + scaledHours(12.5) + "h\u00A7r       → \u00A7fTier 2\u00A7r (Mineral — coal, iron, amethyst, ice)"),
                    JLine.bul("\u00A7e" + scaledHours(25.0) + "h\u00A7r      → \u00A7fTier 3\u00A7r (Precious — gold, redstone, quartz)"),
                    JLine.bul("\u00A7e" + scaledHours(50.0) + "h\u00A7r      → \u00A7fTier 4\u00A7r (Volatile — lava, obsidian, magma)"),
                    JLine.bul("\u00A76" + scaledHours(100.0) + "h\u00A7r      → \u00A76Tier 5\u00A7r (Exotic — diamond, netherite, sculk)"),
                    JLine.bul("\u00A7b" + scaledAbsorptionCapHours() + "h\u00A7r      → \u00A7bAbsorption\u00A7r — recovery timer hits zero"),
                    JLine.spacer(),
                    JLine.sec("Per-Block Mastery Thresholds"),
                    JLine.txt("Wearing a single material for long enough Masters it. The threshold scales with the block's tier — soft blocks master fast, exotic blocks are an endgame project."),
                    JLine.bul("\u00A7fT0\u00A7r: " + scaledHours(1.25) + " hours per block"),
                    JLine.bul("\u00A7fT1\u00A7r: " + scaledHours(2.5) + " hours"),
                    JLine.bul("\u00A7fT2\u00A7r: " + scaledHours(6.25) + " hours"),
                    JLine.bul("\u00A7fT3\u00A7r: " + scaledHours(12.5) + " hours"),
                    JLine.bul("\u00A7fT4\u00A7r: " + scaledHours(25.0) + " hours"),
                    JLine.bul("\u00A7fT5\u00A7r: " + scaledHours(37.5) + " hours"),
                    JLine.spacer(),
                    JLine.txt("Once mastered, that block's stats are \u00A76permanent\u00A7r — applied even when you're wearing something else. Mastering a few materials early changes how the game feels: you have a baseline kit forever, and any worn material adds on top."),
                    JLine.spacer(),
                    JLine.sec("Recovery Cooldown (Linear)"),
                    JLine.txt("After your shell shatters or you shed it manually with \u00A7e[X]\u00A7r, your body has to settle. Recovery time shrinks as your TOTAL wear-hours grow:"),
                    JLine.bul("\u00A7c0h\u00A7r       → \u00A7c8 min\u00A7r recovery"),
                    JLine.bul("\u00A76" + scaledAbsorptionQuarterHours() + "h\u00A7r     → \u00A766 min\u00A7r recovery"),
                    JLine.bul("\u00A7e" + scaledAbsorptionHalfHours() + "h\u00A7r     → \u00A7e4 min\u00A7r recovery"),
                    JLine.bul("\u00A7a" + scaledAbsorptionCapHours() + "h\u00A7r     → \u00A7aInstant\u00A7r — no recovery"),
                    JLine.spacer(),
                    JLine.txt("This is universal. Wearing dirt for " + scaledAbsorptionCapHours() + " hours unlocks instant recovery on every block, including diamond and netherite."),
                    JLine.spacer(),
                    JLine.sec("Building Your Stat Kit"),
                    JLine.txt("Each block grants a \u00A76unique stat list\u00A7r — its size equals its tier. The full reference is in the \u00A7eMaterial Codex\u00A7r ([K] → \u00A7fCodexes\u00A7r). A few examples:"),
                    JLine.bul("\u00A77Dirt\u00A7r — \u00A7a+Max HP\u00A7r"),
                    JLine.bul("\u00A77Iron\u00A7r — \u00A7a+Armor, +Max HP, +Regen\u00A7r"),
                    JLine.bul("\u00A77Lava\u00A7r — \u00A7a+Fire Res, +Damage, +Thorns, +Damage Res, +Max HP\u00A7r"),
                    JLine.bul("\u00A77Diamond\u00A7r — \u00A7a+Armor, +Toughness, +Crit, +Damage, +Reach\u00A7r"),
                    JLine.bul("\u00A77Sculk\u00A7r — \u00A7a+Damage Res, +Lifesteal, +Reach, +Loot, +XP\u00A7r"),
                    JLine.spacer(),
                    JLine.txt("Pick blocks for the kit you want. Tank? Iron + Obsidian + Diamond. Glass cannon? Lava + Magma + Diamond. Mobility? Sand + Soul Sand + Ice. Mastering a few aligned blocks turns into a permanent build."),
                    JLine.spacer(),
                    JLine.sec("Material Durability — Your Worn Shell"),
                    JLine.txt("Your worn block has \u00A7eHP\u00A7r. Incoming damage is split \u00A7a60% to the material / 40% to you\u00A7r — the material breaks down as it eats hits, you keep feeling the 40% bleed-through. When HP reaches 0 the shell shatters and recovery starts."),
                    JLine.spacer(),
                    JLine.txt("HP scales by tier (T1 ≈ 25–40, T5 ≈ 1500). Wear soft blocks for travel/farming and stash your sturdy ones for fights — tier matters more for HP than for stat strength."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you pick a subclass. They specialize the wear-time stats in opposite directions — same per-block stat list, different routing for any stat that doesn't match the subclass identity."),
                    JLine.spacer(),
                    JLine.bul("\u00A77Monolith\u00A7r — \u00A7adefensive tank\u00A7r. Defensive / mobility / utility stats apply directly. Offensive stats from your blocks reroute to \u00A76THORNS\u00A7r (% of melee damage reflected to attackers). You become a wall that hurts what touches it."),
                    JLine.bul("\u00A7cShardborn\u00A7r — \u00A7coffensive DPS\u00A7r. Offensive / mobility / utility stats apply directly. Defensive stats reroute to \u00A76LIFESTEAL + DODGE\u00A7r 50/50, so the subclass keeps its aggressive identity but doesn't crumble. You become a blade that heals on hit and slips through hits."),
                    JLine.spacer(),
                    JLine.txt("Both subclasses also keep \u00A76Element Forging\u00A7r — bound gear that grows visually with your absorption progression. Monolith equips a 4-piece bound armor set; Shardborn carries twin bound swords. See the dedicated \u00A76Element Forging\u00A7r page for the full attribute math."),
                    JLine.spacer(),
                    JLine.sec("Past Level 3"),
                    JLine.txt("Keep wearing. There is no cap. Every mastered block stacks its stats permanently, every hour of wear adds to your tier unlocks and shrinks recovery. By " + scaledAbsorptionCapHours() + " hours total you have instant recovery and a permanent stat kit pulled from every material you've ever lived inside. See the dedicated \u00A77Monolith\u00A7r and \u00A7cShardborn\u00A7r pages for the kit-by-kit breakdowns."));
            // The leading "" turns each milestone line into a String, which bul requires, whatever
            // type scaledExp returns. Without it the + would not build text from a number.
            case THE_ANOSMIAC -> entry("Levelling Up", 1,
                    JLine.sec("Your Progression: Total Debuff Instances"),
                    JLine.txt("Each separate time a harmful effect lands on you counts as one instance — one application, not one tick. A Poison potion that runs for 30 seconds is still a single instance; getting re-poisoned ten times is ten. Your total is the sum of every effect's exposure counter and gates the class-wide unlocks below. Seek out new debuffs and keep stepping back into old ones — both feed the total."),
                    JLine.spacer(),
                    JLine.sec("Class Unlock Milestones"),
                    JLine.bul("" + scaledExp(120) + " instances:  Third Scar slot"),
                    JLine.bul("" + scaledExp(360) + " instances:  Toxic Empowerment activates — +10% damage while debuffed"),
                    JLine.bul("" + scaledExp(760) + " instances:  Fourth Scar slot"),
                    JLine.bul("" + scaledExp(1300) + " instances: Toxic Strength — damage bonus grows to +15%, +5% speed while debuffed"),
                    JLine.bul("" + scaledExp(2400) + " instances: Fifth Scar slot"),
                    JLine.bul("" + scaledExp(4000) + " instances: Toxic God — +25% damage, +10% speed, +2 max hearts while debuffed"),
                    JLine.spacer(),
                    JLine.sec("Immunity Caps Per Effect"),
                    JLine.txt("Each effect has its own counter and its own cap — common debuffs demand many exposures, rare ones few, and Scarring a debuff pulls its cap sharply into reach. Along the way to a cap, damage from that effect falls in steps: -10%, -25%, -50%, -75%, then full immunity plus empowerment. The Adaptation panel [K] shows every counter against its live goalpost."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you choose a subclass. The two options for The Anosmiac are:"),
                    JLine.spacer(),
                    JLine.bul("Sporeweaver — the druid. Verdure (Nature's Health) is your one resource: channel spells into the ground through a soulbound focus, claim land that fights for you, imbue plain seeds for quick casts. Your venoms are the sicknesses you've mastered."),
                    JLine.bul("Miasma Walker — vial alchemist. Bottle the sicknesses you survive, brew them at The Still in the Hub (some combinations are secret reactions — you learn them by brewing them), and spend the belt: drink for strength, throw for suffering."));
            // Everything in this branch is literal: the draft levels, ability names, the
            // V/C/U/1/2/3, Z, P and backtick keys, and the ritual costs. None of it tracks the
            // draft pools or key bindings.
            case THE_SHATTERED -> entry("Levelling Up", 1,
                    JLine.sec("Your Progression: All Five Metrics"),
                    JLine.txt("The Shattered levels from all five class metrics combined: sound drawn through your instruments, light and dark absorbed, materials absorbed, debuff instances survived, and kills devoured. Every action across every sense feeds one shared level."),
                    JLine.spacer(),
                    JLine.sec("No Subclass — You Draft Instead"),
                    JLine.txt("Where every other class commits to a subclass, you \u00A76draft\u00A7r. At each draft level the Level-Up screen shows a slice of the ability pool and you keep \u00A76two\u00A7r picks. Actives bind to \u00A76V / C / U / 1 / 2 / 3\u00A7r in your loadout (\u00A76[K] → Body → Loadout\u00A7r); passives switch on at once. Breadth is your specialization."),
                    JLine.spacer(),
                    JLine.sec("Your Sight and Sound Have Their Own Keys"),
                    JLine.txt("Six keys already carry your loadout, so the two facets that are whole systems of their own get keys beside them, not shares of them."),
                    JLine.bul("\u00A76[Z] — the eyes\u00A7r. Bleed a creature, then \u00A76tap Z\u00A7r to \u00A76take\u00A7r what it saw: a clean execute is a Gouge, a helpless or unaware one begins the slow Quiet Taking. \u00A76Hold Z\u00A7r to open the eye wheel and wear what you took."),
                    JLine.bul("\u00A76[P] — the instruments\u00A7r. Raises and lowers your three. Once they are up, \u00A76[1/2/3]\u00A7r picks which one is in hand, \u00A76tap use\u00A7r peeks the songbook, \u00A76shift+tap use\u00A7r composes, and \u00A76holding use\u00A7r performs — release to let the song go."),
                    JLine.bul("\u00A76[`] — cycle your sense\u00A7r. It chooses which plate the HUD shows, and an active \u00A76empowers\u00A7r whenever the sense it belongs to is the one you are listening through. Nothing is spent; you simply cannot be in two senses at once."),
                    JLine.spacer(),
                    JLine.txt("You also feed like the Unfed: devour your kills for per-mob \u00A7dMastery\u00A7r and spend it in the \u00A76[K] Essence Codex\u00A7r — stat boosts, stolen abilities, \u00A7cGorge\u00A7r, and permanent steals. Your drafted abilities stay on \u00A76V / C / U / 1 / 2 / 3\u00A7r."),
                    JLine.spacer(),
                    JLine.sec("Draft Milestones"),
                    JLine.bul("\u00A76Level 3 — Draft 2 (Tier 1)\u00A7r: Echo Pulse, Shockwave Cone, Material Lash, Brace, Sonar Precision, Blindsight Reflex, Scavenger's Tongue."),
                    JLine.bul("\u00A76Level 5 — Draft 2 (Tier 1)\u00A7r: two more from the same pool, minus what you already took."),
                    JLine.bul("\u00A76Level 9 — Draft 2 (Tier 2)\u00A7r: Avalanche, Toxic Exhale, Siphon Strike, Harmonic Body, Essence Overdrive, Hardened Adaptation."),
                    JLine.bul("\u00A76Level 11 — Resonance Attunement\u00A7r: one passive that scales with your total combined progression — Convergent Power (damage), Sensory Shield (armor), or Adaptive Recovery (regen)."),
                    JLine.bul("\u00A76Level 13 — Draft 2 of 4 Ultimates\u00A7r: Sensory Overload, Unstoppable, Immovable, or Convergence Nova. The only class that picks its own ult — and you take two."),
                    JLine.bul("\u00A76Level 16 — Draft 2 Capstones (Tier 3)\u00A7r: Void Stare, Overloaded Nerves, Pain Conduit, or Sensory Cascade."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Convergence (Ritual Required)"),
                    JLine.txt("At level 20, you must perform the Convergence Ritual at a Ritual Altar. This requires all 5 class totems (Void, Echo, Iron, Plague, Blood), 250 Corrupted Essence, 5 Nether Stars, and 1 Dragon Egg."),
                    JLine.spacer(),
                    JLine.txt("On completion:"),
                    JLine.bul("+15% to all core stats"),
                    JLine.bul("Abyss Attunement — all enemies within 16 blocks are permanently visible as faint outlines. You feel everything around you."),
                    JLine.spacer(),
                    JLine.txt("Convergence is NOT automatic — you must gather the materials and perform the ritual."));
            // Reached for any class value not listed above. It shows a single prompt line instead
            // of a guide.
            default -> entry("Levelling Up", 1,
                    JLine.txt("Choose your Affliction Class to unlock your progression guide."));
        };
    }
}
