package net.drarerix.sensoryabyss.client.gui;

import java.util.List;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only journal screen, returning to the hub through HubReturnScreen. The annotation keeps
 * it off the dedicated server, which has no client classes to load. Entries are built in code as
 * lists of typed lines rather than loaded from resources.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    /**
     * One journal page. The unlock value is stored as given and not checked here. Category and
     * poemId may be null: the shorter constructors below fill both with null, so any reader of
     * these fields must handle null.
     */
    private record Entry(String title, int unlock, Category category, ResourceLocation poemId, List<JLine> lines) {
        /**
         * Page with no category and no poem id. Both fields become null.
         */
        Entry(String title, int unlock, List<JLine> lines) { this(title, unlock, null, null, lines); }
        /**
         * Page with a category but no poem id. The poem id becomes null.
         */
        Entry(String title, int unlock, Category category, List<JLine> lines) { this(title, unlock, category, null, lines); }
    }

    // ── Rich-text line model ──────────────────────────────────────────────────

    private record JLine(LT type, String a, String b, int color, int dot) {
        /**
         * Vertical gap only. The text is empty and the colour and dot are zero, so nothing here
         * should be drawn as text. A colour of 0 is also fully transparent in ARGB.
         */
        static JLine spacer()                { return new JLine(LT.SPACER,  "", "", 0, 0); }
        /**
         * Section heading. Its darker colour is what sets headings apart from body text, since
         * both are plain strings. All colours here carry 0xFF alpha so text is fully opaque;
         * dropping the top byte would make it invisible.
         */
        static JLine sec(String t)           { return new JLine(LT.SECTION, t,  "", 0xFF3A1800, 0); }
        /**
         * Body paragraph in the standard body colour. It uses only the first text field; the
         * second is left empty.
         */
        static JLine txt(String t)           { return new JLine(LT.TEXT,    t,  "", 0xFF2A1A08, 0); }
        /**
         * Bullet item. Same colour and fields as TEXT; only the line type tells the renderer to
         * add a bullet.
         */
        static JLine bul(String t)           { return new JLine(LT.BULLET,  t,  "", 0xFF2A1A08, 0); }
        /**
         * The only line that uses the dot field, passing d through unchanged. n goes in the first
         * text field and s in the second.
         */
        static JLine chalk(String n, String s, int d) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d); }
        /**
         * Key binding row. The key label goes in the first field and its description in the
         * second. The text is shown as given and is not read from the live key mappings.
         */
        static JLine key(String k, String desc)       { return new JLine(LT.KEY,   k, desc, 0xFF2A1A08, 0); }
        // ITEM carries an item id and the caption shown with it
        static JLine item(String id, String caption)  { return new JLine(LT.ITEM,  id,  caption, 0xFF2A1A08, 0); }
    }

    // ── First Days — class-specific opening entry ─────────────────────────────

    private Entry buildFirstDays() {
        // Reads the class cached on the client at build time, so the page reflects the class when
        // this method runs, not later changes. This must not be null: a switch on a null enum
        // throws NullPointerException and never reaches the default branch.
        IPlayerClassData.AfflictionClass cls = ClientCache.afflictionClass;
        return switch (cls) {
            // Blinded page. Every number in it (about three minutes of clearing, about a minute of
            // victim readability, 10% execute window, 250/150 eyes, six sockets, 75% duration) is
            // fixed prose. None of it is computed, so a change to gameplay values needs a matching
            // edit here.
            case THE_BLINDED -> entry("Your First Days", 1,
                JLine.sec("The World Is Pale — Witness Is Your Sight"),
                JLine.txt("You have permanent Blindness. Vanilla vision is gone — the world is drowned in bone-pale mist, and matter shows only as flat dark stains in it. \u00a7eWitnessed air clears\u00a7r: every sound blooms light through the open air it crosses, your own footsteps keep the air your body moves through lit, and what you've witnessed holds for about three minutes before the mist silts back over it. Creatures are near-black stains that move; lava and fire still read as heat. Everything else the world can show you, you will have to TAKE."),
                JLine.spacer(),
                JLine.txt("Hold \u00a7e[G]\u00a7r to draw breath \u2014 your sight closes in as you inhale \u2014 and release to \u00a7eexhale a clearing\u00a7r into the mist, world-anchored, its reach scaling with how long you held. Spend sight to buy sight."),
                JLine.spacer(),
                JLine.sec("Victim-Sight \u2014 Draw Blood To Read"),
                JLine.txt("You cannot read the living until you wound them. Anything you damage becomes a \u00a7cvictim\u00a7r: its health becomes visible to you, and stays readable for about a minute after your last hit. This is your native combat read \u2014 no other class has it."),
                JLine.spacer(),
                JLine.sec("Tap [C] \u2014 TAKE"),
                JLine.txt("One key, two faces. \u00a7cThe Gouge\u00a7r: when one strike of your held weapon would drop a victim into its execute window, tap [C] \u2014 the kill is yours and BOTH its eyes bank straight into your Vision Codex. The window starts near 10% of a creature's health and GROWS as you collect that species, past a third of its body when the collection runs deep."),
                JLine.spacer(),
                JLine.txt("\u00a77The Quiet Taking\u00a7r: a creature that is \u00a7ehelpless\u00a7r (leashed, snared, dormant, transfixed by the night) or has \u00a7enot sensed you\u00a7r can have an eye lifted while it LIVES. Tap [C] near it and hold your ground \u2014 a slow, silent rite takes ONE eye. It can be done once more for the other, slower and riskier. The creature survives, blinded forever: one eye gone halves its sight, both gone and it hunts by ear and nose alone. It has only two \u2014 no creature can be farmed twice."),
                JLine.spacer(),
                JLine.txt("Crouch near a creature and the HUD reads its senses back to you: \u00a77it has not felt you\u00a7r, \u00a77it stirs\u00a7r, \u00a7cIT SENSES YOU\u00a7r. Your blood, its notice, or your reach breaks the rite. A \u00a7fChalk Snare\u00a7r (chalk + string + stick) holds the first creature that crosses it \u2014 once."),
                JLine.spacer(),
                JLine.sec("Eyes Are Sight \u2014 The Two Sockets"),
                JLine.txt("Every species sees differently, and wearing its eyes lets you see that way. Hold [C] for the Eye Wheel: release on a species to wear \u00a76the pair\u00a7r \u2014 full strength, full duration. Release while \u00a7esneaking\u00a7r to seat \u00a76one eye\u00a7r instead: half strength, worn 75% as long, but your second socket stays free for a DIFFERENT species. Two sights at once is the trade."),
                JLine.spacer(),
                JLine.txt("Collection buys uptime: every eye taken grows the channel's duration and shrinks its cooldown."),
                JLine.spacer(),
                JLine.sec("The Rooted Six"),
                JLine.txt("Collect a species to its threshold (250 eyes for common creatures, 150 for bosses via ritual) and it may be \u00a76ROOTED\u00a7r: the Vision Codex holds six permanent sockets, and a rooted eye is ALWAYS active \u2014 no wearing, no duration, no cooldown, on top of whatever your two sockets carry."),
                JLine.spacer(),
                JLine.txt("Rooting is a commitment. Tearing a rooted eye back out \u00a7cruins part of that species' collection\u00a7r \u2014 attunement bleeds, and falling below the threshold means re-collecting before it can root again. Choose your six like you mean them."),
                JLine.spacer(),
                JLine.txt("One eye is worth rooting for the sockets themselves: the mule's \u00a76Third Eye\u00a7r. Rooted, a \u00a76third socket opens\u00a7r \u2014 run three sights at once, or a full pair beside a single. Mules are bred, never found; the hybrid's gift is a husbandry project."),
                JLine.spacer(),
                JLine.sec("Light And Dark \u2014 The Use-Bar"),
                JLine.txt("Every eye is Light- or Dark-aligned. Your upgrade bar fills only while socketed eyes are WORN \u2014 each second goes to the worn eye's alignment, and the majority side decides which stat pool [K] offers when the bar fills. Rooted eyes never fill it: the bar answers what you chose to wear today. Upgrades stack forever."),
                JLine.spacer(),
                JLine.sec("Early Priorities"),
                JLine.bul("Bleed something, watch its health appear — then take its eyes"),
                JLine.bul("Zombie eyes first: Miner's Hunger is the ore-sense that feeds everything else"),
                JLine.bul("Wear every new eye once — the codex writes its sight line after the first wearing"),
                JLine.bul("Leash or snare livestock and take quietly — the herd survives, half-blind, and keeps breeding"),
                JLine.bul("Reach class level 3 for your subclass — [V] wakes up then")
            );

            // Deafened page. The ITEM lines carry "namespace:path" ids, the form a
            // ResourceLocation parses. A misspelt id here only breaks that line, not the page text
            // around it. The +20% affinity, thirty mana and the W/A/S/D beat patterns are literal
            // text, not read from the instrument or composer data.
            case THE_DEAFENED -> entry("Your First Days", 1,
                JLine.sec("You Will Never Hear What You Play"),
                JLine.txt("The silence is total. You will not hear the creeper behind you, or your own footfall, or one single note of the music you are about to make. The world hears all of it. So does everything living in the world. That is the bargain: you play, and the dark turns its head toward the sound you cannot hear."),
                JLine.spacer(),

                JLine.sec("Three Instruments, And They Are Empty"),
                JLine.txt("You carry a Bone Drum, a Flesh Guitar and a Death Whistle. Each has its own mana bar and its own few song slots. They hold NO songs. Nothing here will hand you a spell — the first thing you do in this class is write one."),
                JLine.item("sensoryabyss:bone_drum_deafened",    "Bone Drum — the war beat. Aggressive notes play +20% on it."),
                JLine.item("sensoryabyss:flesh_guitar_deafened", "Flesh Guitar — standing ground. Warding notes play +20% on it."),
                JLine.item("sensoryabyss:death_whistle_deafened","Death Whistle — the scream that lies. Sly notes play +20% on it."),
                JLine.txt("Any song plays on any instrument. The affinity is only why you'd put the war song on the drum."),
                JLine.spacer(),

                JLine.sec("Raise Them — [V]"),
                JLine.txt("[V] raises the instruments and hides your hotbar. \u00a77[1] [2] [3]\u00a7r or scroll picks which one you hold. [V] again puts them down and your hotbar comes back exactly as you left it — the instruments never touch your inventory, so they cannot be dropped, stolen, or lost on death."),
                JLine.spacer(),

                JLine.sec("Compose — SHIFT + tap right-click"),
                JLine.txt("The composer opens on the instrument in your hands. A song is one \u00a7dopening\u00a7r — how it arrives — and then an ordered chain of \u00a7fnotes\u00a7r and \u00a7bchords\u00a7r. Notes DO something. Chords change how everything AFTER them plays. Same pieces, different order, different spell. That ordering is the whole class."),
                JLine.spacer(),

                JLine.sec("Play — hold right-click"),
                JLine.txt("Holding right-click raises the instrument and roots you. You are planted while you play, and that is the price of the song. Your movement keys become the four notes: \u00a7fW A S D\u00a7r."),
                JLine.txt("You do not spell a chord out one key at a time. You STRIKE it — keys pressed \u00a7ftogether\u00a7r are one beat. W and A at the same moment is a single strike, not two."),
                JLine.txt("Hold \u00a7fSPACE\u00a7r as you strike and you're on the \u00a7bpedal\u00a7r — the deeper register where the shaping chords and your subclass glyphs live. On the sheet, a pedalled beat is drawn in brackets: \u00a7b[W]\u00a7r."),
                JLine.txt("There is no picking a song from a menu. While you hold, EVERY song written on the instrument is on the stand — the sheet under your crosshair shows them all, and the ones your beats no longer fit fade as you play. \u00a7fReleasing right-click ends the song\u00a7r: whichever song your hands came closest to is the one that fires, and every beat that didn't belong to it weakens the cast. Play a clean rendition of the wrong song and the wrong song is what you get — the instrument answers to your hands, not your intent."),
                JLine.txt("A wrong beat never fails the cast. It weakens it, and the song plays on. Release after only a strike or two and the song dies unfinished — it costs you nothing. A tap of right-click (outside a performance) flashes the songbook, so the sheets are never more than a glance away."),
                JLine.spacer(),

                JLine.sec("Your First Song"),
                JLine.txt("Open the composer on any instrument. Take the \u00a7dTouch\u00a7r opening and the \u00a7fBreak\u00a7r note. That is the whole song, and it is two beats:"),
                JLine.bul("\u00a7dW+S\u00a7r — Touch. Forward and back cancel out; you go nowhere, so the song stays at arm's reach."),
                JLine.bul("\u00a7fW+D\u00a7r — Break. It mines the block you are looking at."),
                JLine.txt("Thirty mana, two strikes, and stone comes apart in front of you. Now go put Harm on the drum instead of Break, and you have a weapon. Same two beats."),
                JLine.spacer(),

                JLine.sec("Shapes — What Makes A Song Worth Playing"),
                JLine.txt("One note reaches one thing. That is a poor return for standing still. \u00a7bShaping chords\u00a7r are the answer, and they arrive when your instrument reaches \u00a7fTuned\u00a7r. They sit before a note and re-read it — every note, not just one:"),
                JLine.bul("\u00a7b[W] Swell\u00a7r — the notes after it swallow a SPHERE. Break stops taking a block and starts taking a room."),
                JLine.bul("\u00a7b[D] Glissando\u00a7r — the notes after it SLIDE down your aim. Break bores a tunnel; Harm runs a lance through a rank of them."),
                JLine.bul("\u00a7b[A] Cascade\u00a7r — the notes after it JUMP: block to matching block, body to nearest body. Break follows an ore vein to its end."),
                JLine.bul("\u00a7b[S] Counterpoint\u00a7r — the rest of the song comes HOME and replays on you. Strike them out there, ward yourself back here, in one song."),
                JLine.bul("\u00a7b[W+A+S+D] Crescendo\u00a7r — every note after it plays harder than the one before. The long song is the loud one."),
                JLine.txt("Forte makes a Swell's sphere bigger. Legato makes a Cascade's zones last. The chords stack, and nobody has written down what all of it does. Go and find out."),
                JLine.spacer(),

                JLine.sec("Mana — The World Fills You"),
                JLine.txt("Each instrument holds its own bar. They fill from the sound the world makes around you — footsteps, breaking blocks, your own blows landing, and hard for explosions, lightning and the things that scream. A big composition drains most of a bar. That bar, not a cooldown, is what stops you."),
                JLine.txt("Every point of mana you take in also counts toward \u00a7aTotal Sounds Absorbed\u00a7r — the lifetime tally your class tiers still ride."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Compose something. Anything. An empty instrument is the only real way to be stuck here."),
                JLine.bul("Practice a song until you can strike it without reading the sheet — perfect casts are what earn \u00a7dBy Heart\u00a7r, and a By-Heart song fires from the wheel [C] instantly, at full strength."),
                JLine.bul("Learn the pairs first (W+A, W+D, W+S). The triples and the four-finger Din come with the higher tiers, and your hands will be ready."),
                JLine.bul("Upgrade an instrument to \u00a7fTuned\u00a7r as soon as you can — that is when the shaping chords open, and it is the single biggest jump in the class."),
                JLine.bul("Remember that every performance is LOUD. You will not hear what your music invited. Sotto (A) plays the song quiet, and it is worth the mana more often than you think."),
                JLine.bul("Reach class level 3 for your subclass — Harmonic or Dissonant. Each speaks eight glyphs nobody else can play.")
            );

            // Anosmiac page. The three empowerment thresholds go through scaledExp rather than
            // being printed raw, so the page prints whatever that returns for 360, 1300 and 4000.
            // The strings are joined when this entry is built, so the shown numbers are fixed for
            // that built entry until buildFirstDays runs again. The damage steps (-10%, -25%,
            // -50%, -75%), slot counts (2 up to 5) and the five-minute cleanse lockout are literal
            // text.
            case THE_ANOSMIAC -> entry("Your First Days", 1,
                JLine.sec("Everything Will Hurt You — For Now"),
                JLine.txt("You have no nausea immunity. Every debuff hits you at full strength. Poison ticks hard, Wither eats your max health, Weakness cuts your damage, Hunger drains fast. This is intentional."),
                JLine.spacer(),

                JLine.sec("How Exposure Works"),
                JLine.txt("Each separate time a harmful effect lands on you — one Poison potion, one hit from a Wither skeleton, a lick of open flame — your adaptation for that effect grows. Every effect races toward its own immunity cap: common, farmable debuffs need many exposures; rare ones you can barely find need few. Poison I and Poison II share the same progress now — it is the substance your body learns, not the dose."),
                JLine.spacer(),
                JLine.txt("As your progress climbs toward an effect's cap, its damage falls: -10%, -25%, -50%, -75%, then full immunity — at which point the effect empowers you instead. The Adaptation panel [K] shows every counter and its cap."),
                JLine.spacer(),

                JLine.sec("Spaced Exposure, Not Soaking"),
                JLine.txt("Your body saturates. Standing in a fire pit teaches it almost nothing after the first few licks — the lesson only lands again once the saturation fades (a couple of minutes). Spaced, varied suffering across a session is worth full value; camping one hazard is worth nearly none."),
                JLine.spacer(),

                JLine.sec("Scars"),
                JLine.txt("Open the Scar Ledger from the Abyss Hub ([K] → Affliction) and commit a debuff to a Scar slot. Scarring a debuff pulls its immunity cap into reach, and grants an Active Buff when you press the Scar action: while still adapting, the press self-doses you with a weakened taste of the debuff plus a small buff on a long cooldown — the controlled grind. Once fully immune, the same press flips to pure buff, no cooldown, full strength. You start with 2 slots and earn up to 5 as your total instances grow. Tearing a Scar out costs a piece of that debuff's progress — choose like it matters."),
                JLine.spacer(),
                JLine.txt("Every debuff you are fully immune to amplifies ALL your Scar buffs — breadth is the multiplier, chosen Scars are the payoff."),
                JLine.spacer(),

                JLine.sec("Bad Mixes"),
                JLine.txt("Two debuffs active at once react. Mid-fight that reaction is inflicted on you raw — power and price together. Master both halves and you can equip the mix itself as a single Combo-Scar; using a mix, on either face, deepens its potency: the good grows, the cost shrinks."),
                JLine.spacer(),

                JLine.sec("Cleanse"),
                JLine.txt("The wheel also carries a Cleanse: strip one active debuff on a short cooldown. The purge costs a point of progress, and the cleansed effect teaches you nothing for five minutes — relief is always a trade."),
                JLine.spacer(),

                JLine.sec("Toxic Empowerment"),
                JLine.txt("Once you have survived " + scaledExp(360) + " total debuff instances, being actively debuffed gives you a damage bonus (+10%). At " + scaledExp(1300) + " instances this grows to +15%, and at " + scaledExp(4000) + " it reaches +25% damage and +10% speed. You are strongest when you are poisoned."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Identify 3 debuffs to focus on — Poison is the easiest source"),
                JLine.bul("Check [K] to see your class menu and track total instances"),
                JLine.bul("Don't carry Milk — remove milk from your inventory"),
                JLine.bul("Combat caves with Poison spiders early and intentionally")
            );

            // Numb page. Tier unlock hours (5, 12.5, 25, 50, 100) and per-block mastery hours
            // (1.25, 2.5, 6.25, 12.5, 25, 37.5) go through scaledHours, which takes fractional
            // values, so halves and quarters must stay as doubles. The recovery bullets describe a
            // straight line from 8 minutes at 0h down to 0 at the cap, read from
            // scaledAbsorptionCapHours. With that line, the quarter point gives 8 - 8/4 = 6
            // minutes and the half point gives 8 - 8/2 = 4 minutes. That is why the quarter and
            // half hour values come from their own helpers while the minute figures stay literal.
            // The 60%/40% damage split and the durability ranges are fixed prose.
            case THE_NUMB -> entry("Your First Days", 1,
                JLine.sec("You Feel Nothing — So You Become The World Itself"),
                JLine.txt("Your sense of touch is gone. Your body has no idea it's being hurt, poisoned, burned, or bruised. The cost: you permanently take \u00a7c+5% damage\u00a7r from every source. The gift: you can \u00a7eabsorb solid matter directly into yourself\u00a7r — becoming stone, iron, lava, even diamond — and gain that material's stats while you wear it."),
                JLine.spacer(),

                JLine.sec("Material Absorption — Hold [V]"),
                JLine.txt("Look at a block and hold [V]. A channel bar fills — 2 to 8 seconds depending on tier. When it completes, the block is \u00a7cconsumed\u00a7r (gone forever) and you \u00a7ewear\u00a7r it. The material grants stats in real time and protects you with its own \u00a7eDurability bar\u00a7r — see below."),
                JLine.spacer(),
                JLine.txt("Only \u00a7aone\u00a7r material can be worn at a time. Press \u00a7e[X]\u00a7r to shed the worn material voluntarily — both auto-shedding and manual shed start the \u00a7eRecovery\u00a7r timer before you can absorb again."),
                JLine.spacer(),

                JLine.sec("Material Tiers — What You Can Absorb"),
                JLine.txt("Materials are grouped by tier. Only T0 (organic/soft) is open from class pick. Every higher tier is gated behind \u00a76Total Wear-Hours\u00a7r — wear, accumulate, unlock."),
                JLine.bul("\u00a7fTier 0\u00a7r — Organic / Soft: dirt, wood, sand, leaves, snow  \u00a77(open)"),
                JLine.bul("\u00a7fTier 1\u00a7r — Stone: stone, deepslate, sandstone, bricks  \u00a77(" + scaledHours(5)    + "h total)"),
                JLine.bul("\u00a7fTier 2\u00a7r — Mineral: coal, copper, iron, amethyst, ice  \u00a77(" + scaledHours(12.5) + "h total)"),
                JLine.bul("\u00a7fTier 3\u00a7r — Precious: gold, redstone, lapis, quartz  \u00a77(" + scaledHours(25)   + "h total)"),
                JLine.bul("\u00a7fTier 4\u00a7r — Volatile: lava, obsidian, magma, blackstone  \u00a77(" + scaledHours(50)   + "h total)"),
                JLine.bul("\u00a7fTier 5\u00a7r — Exotic: diamond, emerald, netherite, sculk, end stone  \u00a77(" + scaledHours(100)  + "h total)"),
                JLine.spacer(),

                JLine.sec("Per-Block Stats — Every Material Is Different"),
                JLine.txt("Each block grants a \u00a76unique stat list\u00a7r whose size scales with tier (T0 = 1 stat, T5 = 6). The codex hides each block's stats until you've absorbed it once — find out what your body can become by trying things. Dirt gives \u00a7a+Max HP\u00a7r. Iron: \u00a7a+Armor, +Max HP, +Regen\u00a7r. Diamond: \u00a7a+Armor, +Toughness, +Crit, +Damage, +Reach, +Max HP\u00a7r."),
                JLine.spacer(),

                JLine.sec("Material Durability — Your Worn Shell"),
                JLine.txt("The block has a \u00a7eDurability bar\u00a7r (HP) shown in the HUD. When you take damage:"),
                JLine.bul("\u00a7a60%\u00a7r is absorbed by the material's HP"),
                JLine.bul("\u00a7c40%\u00a7r still hits you (you stay aware of incoming hits)"),
                JLine.bul("When the material HP reaches \u00a7c0\u00a7r the shell \u00a7cshatters\u00a7r and you start the recovery timer"),
                JLine.spacer(),
                JLine.txt("Higher-tier materials have far more durability — T1 ≈ 25–40 HP, T5 ≈ 1500 HP. Tank fights with sturdier blocks; soft blocks are for daily wear."),
                JLine.spacer(),

                JLine.sec("Wear-Time Progression"),
                JLine.txt("Two metrics climb while you wear materials, both measured in \u00a76real ticks of wear\u00a7r (halved while AFK):"),
                JLine.bul("\u00a76Total Wear-Hours\u00a7r — sum across every material ever worn. Gates which TIERS you can absorb. Also drives the \u00a7eRecovery\u00a7r timer (8 min at 0h → 0 min at " + scaledAbsorptionCapHours() + "h)."),
                JLine.bul("\u00a7bPer-Material Wear-Hours\u00a7r — separate counter per block. Crossing a per-tier threshold \u00a7aMasters\u00a7r that block, granting its stat list as a \u00a76permanent\u00a7r bonus that stacks on top of wearing it."),
                JLine.spacer(),

                JLine.sec("Mastery Thresholds (Per Block)"),
                JLine.bul("\u00a7fT0\u00a7r: " + scaledHours(1.25) + " hours wearing that block"),
                JLine.bul("\u00a7fT1\u00a7r: " + scaledHours(2.5)  + " hours"),
                JLine.bul("\u00a7fT2\u00a7r: " + scaledHours(6.25) + " hours"),
                JLine.bul("\u00a7fT3\u00a7r: " + scaledHours(12.5) + " hours"),
                JLine.bul("\u00a7fT4\u00a7r: " + scaledHours(25)   + " hours"),
                JLine.bul("\u00a7fT5\u00a7r: " + scaledHours(37.5) + " hours"),
                JLine.spacer(),
                JLine.txt("Mastery is permanent. Mastering dirt grants \u00a7a+Max HP\u00a7r forever — even when worn material is something else, the bonus stays. Wearing a block you've already mastered \u00a76stacks\u00a7r the active wear bonus on top of the permanent one."),
                JLine.spacer(),

                JLine.sec("Recovery Cooldown"),
                JLine.txt("After your shell breaks (or you press X), recovery starts. It scales linearly with your \u00a76Total Wear-Hours\u00a7r:"),
                JLine.bul("\u00a7c0h\u00a7r total      \u2192 \u00a7c8 minute\u00a7r recovery"),
                JLine.bul("\u00a76" + scaledAbsorptionQuarterHours() + "h\u00a7r total    \u2192 \u00a766 minute\u00a7r recovery"),
                JLine.bul("\u00a7e" + scaledAbsorptionHalfHours()   + "h\u00a7r total    \u2192 \u00a7e4 minute\u00a7r recovery"),
                JLine.bul("\u00a7a" + scaledAbsorptionCapHours()    + "h\u00a7r total    \u2192 \u00a7a0 minute\u00a7r — instant"),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Start with dirt, wood, stone — wear-time accumulates while you do anything else"),
                JLine.bul("Wear ONE block for long sessions — mastery is per-block, sampling everything is slow"),
                JLine.bul("Match the block's stat kit to your fight (Iron for melee, Diamond for bosses, Sculk for utility)"),
                JLine.bul("Sturdy blocks for danger zones; soft blocks for travel"),
                JLine.bul("Press \u00a7e[X]\u00a7r to shed before swapping loadouts — manual shed is just the recovery timer, no penalty")
            );

            case THE_UNFED -> entry("Your First Days", 1,
                JLine.sec("Food Is Gone — You Feed On The Dead"),
                JLine.txt("Food gives you no hunger — eating does nothing, and the hunger bar is decoration. You sustain yourself by killing and devouring. Every creature you eat teaches you to wear its traits."),
                JLine.txt("\u00a78One exception exists, and only for one of your two subclasses: the \u00a76Apex Predator\u00a78 can swallow \u00a76carrion\u00a78 — rotten flesh, spider eyes, poisonous potatoes, pufferfish. It still feeds them nothing. See \u00a76Subclass: Apex Predator\u00a78 for what it does instead.\u00a7r"),
                JLine.spacer(),

                JLine.sec("Mastery — Eat To Learn"),
                JLine.txt("Kill a mob and devour it (walk over its essence orb, or eat the corpse). Each kill adds \u00a7e1 Mastery\u00a7r to THAT creature type — a separate counter for every mob, bosses giving more. Mastery is both a spendable currency AND the bar you fill toward permanent power, so every point is a choice."),
                JLine.spacer(),

                JLine.sec("Spending Mastery"),
                JLine.txt("Open the \u00a7fEssence Codex\u00a7r (\u00a76[K] → Codexes\u00a7r), pick a creature you've devoured, and spend its Mastery:"),
                JLine.bul("\u00a7e1\u00a7r — \u00a7fMinor boost\u00a7r: gain +5% of that mob's stats."),
                JLine.bul("\u00a7e5\u00a7r — \u00a7fAbility\u00a7r: wear one of the creature's powers (and the drawback that comes with it)."),
                JLine.bul("\u00a7e10\u00a7r — \u00a7cGorge\u00a7r: \u00a7obecome\u00a7r the mob — half its stats, its whole kit, and its weaknesses. Your permanent steals stack on top, so a well-fed Unfed wears the same shape harder. While gorged you fight with the creature's own attacks: \u00a76tap [V]\u00a7r for its main move, \u00a76hold [V]\u00a7r to open the attack wheel when a form has several. Bosses cost less, but that form is temporary."),
                JLine.spacer(),
                JLine.txt("You can hold \u00a7oone\u00a7r boost, \u00a7oone\u00a7r ability, and \u00a7oone\u00a7r Gorge at a time, each from a different creature. Everything lasts \u00a7cuntil you die\u00a7r — spent Mastery is gone, and death strips your active forms. Then you re-grind and re-spend."),
                JLine.spacer(),

                JLine.sec("Permanent Steals"),
                JLine.txt("Hold off spending and a creature's Mastery climbs toward \u00a7a100\u00a7r (\u00a7a50\u00a7r for a boss). Reach it and you permanently \u00a7asteal one of its stats\u00a7r — kept forever, through death. The counter resets and the next steal from that mob costs double. Spending delays this; hoarding builds it. That tension is the whole class."),
                JLine.txt("Steals can also target \u00a76Saturation\u00a7r — every devour then tops up your saturation reserve by the banked amount, so a well-fed Unfed eats less often. It never fills for free: you still have to keep killing to keep eating."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Devour everything — each mob is its own Mastery track."),
                JLine.bul("Open the \u00a7fEssence Codex\u00a7r ([K] → \u00a7fCodexes\u00a7r) to spend, Gorge, and claim steals."),
                JLine.bul("Spend small early for survival; bank on a few mobs toward permanent steals later."),
                JLine.bul("Bosses are worth hunting — more Mastery per kill and a cheaper steal threshold.")
            );

            // Shattered page. The draft levels (3, 5, 9, 13, 16), the two picks per draft and the
            // six active slots are literal. The slot keys listed in the bullets and the closing
            // priority line must be kept in step by hand, since both spell out the same six keys.
            case THE_SHATTERED -> entry("Your First Days", 1,
                JLine.sec("All Senses Gone — Draft Your Own Toolkit"),
                JLine.txt("You are The Shattered. Every sense is gone and the penalties never lift — the Pale where sight used to be, total silence, full debuff vulnerability, +5% damage taken, and no food healing. This is the hardest path. In return you are the only class with \u00a76no subclass\u00a7r: instead of specializing, you \u00a76draft\u00a7r your kit two picks at a time and finish with roughly double the toolkit of a focused class."),
                JLine.spacer(),

                JLine.sec("Drafting — Pick 2 Each Time"),
                JLine.txt("At levels \u00a763, 5, 9, 13 and 16\u00a7r the Level-Up screen offers a slice of the ability pool and you keep \u00a76two\u00a7r. Picks are permanent. Each ability still carries the sense it came from, but you are no longer locked to one sense at a time — your build is whatever you drafted."),
                JLine.spacer(),
                JLine.bul("\u00a7oActive\u00a7r abilities go to your loadout and fire from a key; \u00a7oPassive\u00a7r abilities turn on the instant you draft them."),
                JLine.bul("Six active slots: \u00a76[V] [C] [U]\u00a7r and \u00a76[1] [2] [3]\u00a7r. Everything is also on the ability wheel \u00a76[C]\u00a7r, which is how most players fire it."),
                JLine.bul("Open \u00a76[K] → Body → Loadout\u00a7r to choose which drafted actives fill those six slots — swap freely between fights."),
                JLine.spacer(),

                JLine.sec("Two Toolkits Beyond the Draft"),
                JLine.txt("Your Sight and your Sound are whole systems, not draft picks, and they have keys of their own so they never fight your loadout."),
                JLine.bul("\u00a76[Z] — the eyes.\u00a7r Wound a creature, then \u00a76tap\u00a7r to take what it saw. \u00a76Hold\u00a7r to open the eye wheel and wear a pair. Stolen sight is the only sight you get."),
                JLine.bul("\u00a76[P] — the instruments.\u00a7r Raises your three. Then \u00a76[1/2/3]\u00a7r picks one, \u00a76shift+tap use\u00a7r composes a song onto it, and \u00a76holding use\u00a7r performs — release to let the song go."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("At L3 and L5 you draft Tier 1 — take at least one survival pick (Brace, Blindsight Reflex) before stacking offense"),
                JLine.bul("Slot your actives in \u00a76[K] → Body → Loadout\u00a7r — an active you never assign to a slot does nothing"),
                JLine.bul("You level from ALL five tracks at once — kill, travel, absorb materials, survive debuffs, and devour kills"),
                JLine.bul("Passives need no slot, so drafting one is pure profit — weigh that against actives competing for six keys (V / C / U / 1 / 2 / 3)")
            );

            // Any AfflictionClass value without its own case lands here, including constants added
            // to the enum without a case above. It still yields a valid one-line entry at unlock 1
            // rather than failing. Null never reaches this branch.
            default -> entry("Your First Days", 1,
                JLine.txt("Choose your Affliction Class to unlock your class-specific guide.")
            );
        };
    }

}
