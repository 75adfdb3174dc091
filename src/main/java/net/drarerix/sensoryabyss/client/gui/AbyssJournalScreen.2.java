package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Journal screen documenting the mod's systems, grouped into categories.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    // ── Categories ────────────────────────────────────────────────────────────

    private enum Category {
        /**
         * Constants are declared in the order values() returns them and in which their ordinal()
         * values run, so reordering these changes any loop over values() and any stored ordinal.
         * Adding a constant appends a category without renumbering the existing ones only if it
         * goes at the end.
         */
        GETTING_STARTED("Getting Started"), ITEMS_AND_USES("Items & Uses"), SYSTEMS("Systems"),
        /**
         * Each constant carries its label as a plain English literal, not a translation key. The
         * label may contain characters like '&' that are shown as written.
         */
        RITUALS("Rituals"), FAST_TRAVEL("Fast Travel"), USER_INTERFACE("User Interface"),
        /**
         * LORE is the category every poem entry gets in buildEntries. CREDITS is used by exactly
         * one fixed entry.
         */
        LORE("Lore"), CREDITS("Credits");
        /**
         * Set once by the constructor and final, so a category's label cannot change at runtime.
         * It is package-private, so other code in this class reads it directly.
         */
        final String displayName;
        /**
         * Enum constructors are implicitly private, so the only Category values are the eight
         * declared above.
         */
        Category(String d) { displayName = d; }
    }

    // ── Data ──────────────────────────────────────────────────────────────────

    private record JLine(LT type, String a, String b, int color, int dot) {
        /**
         * A spacer holds empty strings rather than null in both text fields and zero in both ints,
         * so code reading a or b never meets null from this factory.
         */
        static JLine spacer()                  { return new JLine(LT.SPACER, "", "", 0, 0); }
        /**
         * Section headings get their own color value, different from the one shared by every
         * body-line factory below. The top byte 0xFF is full alpha in the ARGB packing the
         * Minecraft GUI uses.
         */
        static JLine sec(String t)             { return new JLine(LT.SECTION, t, "", 0xFF3A1800, 0); }
        /**
         * TEXT, BULLET, CHALK, KEY and ITEM all repeat the same color literal, so changing the
         * body color means editing each factory. Only a is used here, and b stays empty.
         */
        static JLine txt(String t)             { return new JLine(LT.TEXT, t, "", 0xFF2A1A08, 0); }
        /**
         * Same shape as txt, with a different type tag. The text may carry § formatting codes,
         * which are stored as given.
         */
        static JLine bul(String t)             { return new JLine(LT.BULLET, t, "", 0xFF2A1A08, 0); }
        /**
         * The only factory that sets dot, and the value comes straight from the caller. For
         * example, the Ritual Arcana entry passes 0xFFDDDDDD for Sightmark. Here a holds the chalk
         * name and b holds the sense name.
         */
        static JLine chalk(String n, String s, int d) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d); }
        /**
         * Here a holds the key label, such as "[K]" or "' (apostrophe)", and b holds its
         * description. The label is free text, not a bound key, so rebinding a key does not change
         * it.
         */
        static JLine key(String k, String desc){ return new JLine(LT.KEY, k, desc, 0xFF2A1A08, 0); }
        /**
         * Here a holds a namespaced item id string, such as "sensoryabyss:perfume_spray", and b
         * holds the shown label. Nothing here checks that the id is well formed or registered, so
         * a typo survives until the id is used.
         */
        static JLine item(String id, String label) { return new JLine(LT.ITEM, id, label, 0xFF2A1A08, 0); }
    }

    /**
     * The meaning of a and b depends on the line type: SECTION, TEXT and BULLET use only a; CHALK
     * uses name/sense; KEY uses key/description; ITEM uses id/label.
     */
    private record Entry(String title, int unlock, Category category, ResourceLocation poemId, List<JLine> lines) {
        /**
         * Entry records the entry title, its unlock value, an optional category, an optional poem
         * id, and its lines. The unlock values passed in this file are 0, 1, 15, 16, 17 and 18,
         * with every poem given 17. The implicit canonical constructor stores the lines list by
         * reference without copying, so the list handed in is the one the entry holds.
         */
        Entry(String title, int unlock, List<JLine> lines)                   { this(title, unlock, null, null, lines); }
        /**
         * This shorter form leaves both category and poemId null, so code that reads an Entry must
         * handle a null category as well as a null poem id.
         */
        Entry(String title, int unlock, Category category, List<JLine> lines) { this(title, unlock, category, null, lines); }
    }

    /**
     * The reference is final, but the contents are rebuilt by buildEntries. List order is the
     * order of the add calls: fixed entries first, then poems, then whatever
     * buildRitualArcanaSubEntries adds.
     */
    private final List<Entry> all = new ArrayList<>();

    // ── Entry builders ────────────────────────────────────────────────────────

    private void buildEntries() {
        // Clearing first makes buildEntries safe to call more than once. Without it, a second call
        // would append a duplicate of every entry.
        all.clear();

        // ── What Is This Mod? ────────────────────────────────────────────
        all.add(entry("What Is This Mod?", 0, Category.GETTING_STARTED,
            JLine.sec("A Different Kind of Mod"),
            JLine.txt("Something happened to you. One of your five senses is simply gone."), JLine.spacer(),
            JLine.txt("Sensory Abyss is an RPG mod built around affliction. Every player loses one sense and gains a compensation mechanic that grows into a full playstyle."),
            JLine.spacer(),
            JLine.txt("You are not weaker. You are different."), JLine.spacer(),
            JLine.sec("The Six Afflictions"),
            JLine.bul("The Blinded   — lost Sight     → Stolen Eyes (take them, wear them, see as the creature saw)"),
            JLine.bul("The Deafened  — lost Sound     → Instruments"),
            JLine.bul("The Anosmiac  — lost Smell     → Debuff Immunity (built by exposure)"),
            JLine.bul("The Numb      — lost Touch     → Material Absorption"),
            JLine.bul("The Unfed     — lost Taste     → Essence Mastery"),
            JLine.bul("The Shattered — lost ALL senses → no subclass; drafts 2 abilities per level into a 6-slot loadout"),
            JLine.spacer(),
            JLine.txt("Your class can be changed later via a class-change ritual. Choose carefully, but know it is not a one-way door. See 'Choosing Your Affliction' for details."),
            JLine.spacer(),
            JLine.txt("This journal updates as you progress. Check back after each milestone.")
        ));

        // ── Choosing Your Affliction ─────────────────────────────────────
        all.add(entry("Choosing Your Affliction", 0, Category.GETTING_STARTED,
            JLine.sec("Choose Carefully"),
            JLine.txt("The Class Selection screen opens when you first join. Pick the affliction that suits your playstyle. If you change your mind later, a class-change ritual exists — but it resets your level, XP, and all progression choices, so choose wisely the first time."),
            JLine.spacer(),
            JLine.sec("What Each Class Feels Like"),
            JLine.bul("Blinded: the world drowns in pale mist and matter reads as dark stains. Air you have witnessed — sound, your own footsteps, your breath — clears for a while, then silts back over. You take eyes from creatures and wear them to see as they see."),
            JLine.bul("Deafened: all sound is gone. You play instruments you will never hear — the world hears them for you."),
            JLine.bul("Anosmiac: every debuff hits you in full — until you've survived it enough times to build tolerance."),
            JLine.bul("Numb: every hit hurts 5% more. You can absorb different materials for different effects."),
            JLine.bul("Unfed: food satisfies nothing. You devour what you kill to master its traits — borrow its stats, wear its abilities, even become it."),
            JLine.bul("Shattered: all five senses gone, every penalty active. No subclass — you draft your toolkit. The hardest path."),
            JLine.spacer(),
            JLine.sec("After You Choose"),
            JLine.txt("Your affliction activates immediately. Do not wait before using your compensation mechanic — it is meant to be used from second one."),
            JLine.spacer(),
            JLine.txt("Press [K] anytime to open your class menu and track your level progress."), JLine.spacer(),
            JLine.sec("Changing Your Class"),
            JLine.txt("If you want to switch to a different affliction, you can perform a class-change ritual at any time. There are 5 base class-change rituals — one for each base affliction — plus a 6th §6Convergence§r ritual that gives up every sense at once to become The Shattered."),
            JLine.spacer(),
            JLine.txt("Requirements:"),
            JLine.bul("Ritual Altar + 5 Ritual Pedestals"),
            JLine.bul("Pedestal items: Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, Raw Sinew"),
            JLine.bul("Chalk (base): 5 of the target class chalk + 1 each of the other 4 colors"),
            JLine.bul("Chalk (Shattered Convergence): §65 of EVERY color§r — Sightmark, Echomark, Scentmark, Voidmark, and Bloodmark, all at 5"),
            JLine.bul("See §6Ritual Arcana → Class Change§r for the exact chalk per affliction."),
            JLine.spacer(),
            JLine.txt("A base change takes about 50 seconds; the Shattered Convergence takes about a minute. When complete, your class changes immediately. Your level resets to 1, all XP is cleared, and all subclass and augment choices are wiped. You start fresh in the new class."),
            JLine.spacer(),
            JLine.txt("This is an early-to-mid game ritual — the materials are accessible but the reset cost is significant. Plan ahead before committing."), JLine.spacer(),
            JLine.sec("Free Respec After Big Updates"),
            JLine.txt("A class-change ritual is a full reset. A respec is not — it keeps your class, subclass, level, XP, and everything you've absorbed, and only re-opens your level-up choices so you can re-pick them."),
            JLine.txt("You get §6one free respec per major content update§r (not bugfix patches), the first time you log in after updating — a chat line tells you when it's available. Spend it whenever you're ready with §6/sa respec§r. It survives death and can't be used again until the next big update.")
        ));

        // ── World Difficulty ─────────────────────────────────────────────
        all.add(entry("World Difficulty", 0, Category.GETTING_STARTED,
            JLine.sec("Two Dials, One World"),
            JLine.txt("Every world sets two difficulty dials. The host is asked on a screen shortly after joining — one dial at a time, and only the ones that haven't been set yet (an existing world is asked once, the first time it loads after an update adds a dial)."),
            JLine.bul("§eClass pace§r — how fast affliction progression moves: XP thresholds, absorption caps, the goalposts. Changes how quickly YOU grow."),
            JLine.bul("§cMob difficulty§r — how dangerous the world is: mob health, attack damage, detection range, and how many of them spawn. Changes what hunts you."),
            JLine.spacer(),
            JLine.txt("The two are independent by design — pair a relaxed pace with Expert mobs, or race to level 20 through a gentle world. §eMedium is the mod's classic behavior§r on both dials."),
            JLine.txt("Mobs are scaled once, the moment they enter the world — anything already alive keeps the stats it spawned with, so no dial change ever rewrites a mob mid-fight. The choice is saved per world, and only the host is asked.")
        ));

        // ── The First Days ───────────────────────────────────────────────
        all.add(withCategory(buildFirstDays(), Category.GETTING_STARTED));

        // ── Levelling Up ─────────────────────────────────────────────────
        all.add(withCategory(buildLevellingUp(), Category.GETTING_STARTED));

        // ── Gaining Class XP ─────────────────────────────────────────────
        all.add(entry("Gaining Class XP", 1, Category.GETTING_STARTED,
            JLine.sec("What Class XP Is"),
            JLine.txt("Your affliction has its own progression, separate from vanilla experience. Class XP fills a bar that carries you from §eclass level 1 to 20§r. Each level you cross hands you a reward — a stat pick, a subclass choice, an augment, an ultimate. The §eLevelling Up§r page lists what every level unlocks; this page explains how the bar fills."),
            JLine.spacer(),
            JLine.txt("Press §e[K]§r to open your class menu and see your current level and how close you are to the next one."),
            JLine.spacer(),
            JLine.sec("Almost Everything You Do Counts"),
            JLine.txt("There is no single thing to grind. Class XP comes from nearly every kind of play, so you level just by living in the world. The sources stack — a day spent fighting and a day spent mining both move you forward."),
            JLine.spacer(),
            JLine.sec("Where It Comes From"),
            JLine.bul("§cKilling mobs§r — the biggest source. Tougher mobs pay more: a zombie is a small amount, a blaze or pillager several times that, and bosses like the Warden, Wither, and Ender Dragon pay thousands at once."),
            JLine.bul("§6Mining ore§r — rarer ore, more XP. Coal is a trickle; diamond, emerald, and ancient debris are worth a lot. Plain stone, dirt, and gravel give nothing."),
            JLine.bul("§aExploring§r — every fresh chunk you walk into gives a little, and the §afirst§r time you enter a new biome gives a burst. Wanderers level without fighting."),
            JLine.bul("§9Surviving damage§r — take a hit and live, and the pain pays out, scaled to how hard you were hit. It is capped per hit, so you can't farm it on a cactus."),
            JLine.bul("§dAnything that drops vanilla XP§r — smelting, breeding animals, trading with villagers, bottles o' enchanting, grindstones. The same orbs that fill the green bar also feed your class XP."),
            JLine.bul("§bCrafting Abyss gear§r — chalk, ritual components, totems, and other mod items pay XP when you craft them. Ritual pieces and totems pay the most."),
            JLine.bul("§eAdvancements§r — completing any advancement is a solid one-time burst."),
            JLine.bul("§7Fishing§r — a small amount for every catch. Quiet, steady income while you wait."),
            JLine.bul("§2Building & resting§r — placing blocks pays a tiny trickle, sleeping through the night pays a modest burst, and tending a candle — refueling or relighting it — pays a little. Base-builders progress too."),
            JLine.bul("§aHarvesting & ranching§r — breaking a fully-grown crop pays a little, and breeding or taming an animal pays a burst. Farmers and ranchers level by doing their thing."),
            JLine.bul("§5Casting magic§r — every successful spell cast pays a little, learning a new spell is a one-time burst, and pushing a spell to a new mastery rank pays again."),
            JLine.bul("§4Completing rituals§r — finishing any ritual at an altar pays a burst, on top of whatever the ritual itself grants."),
            JLine.bul("§3Using abilities§r — activating a class or subclass ability pays a small amount, on a short cooldown so it can't be spammed."),
            JLine.bul("§bPlaying your class§r — your affliction's core loop feeds your class XP: absorbing materials (Numb), the sound your songs and the world feed your instruments (Deafened), eating essence (Unfed), adapting to debuffs (Anosmiac), or taking and wearing eyes (Blinded). Living as your class §ois§r progress."),
            JLine.spacer(),
            JLine.sec("The Climb Gets Steeper"),
            JLine.txt("The first few levels arrive fast, with almost no effort. Later levels need far more XP than early ones, so the back half of the climb is a long-term project. This is on purpose — your class is meant to build into power over time, not peak in an afternoon."),
            JLine.spacer(),
            JLine.txt("A server or modpack can dial the overall XP rate up or down, so treat the amounts above as relative weights, not fixed numbers."),
            JLine.spacer(),
            JLine.sec("Claiming Your Levels"),
            JLine.txt("When you gain a level, a message flashes and a reward is waiting. Press §e[L]§r to open the level-up screen and claim it. Gain several levels at once and they §equeue§r"
                + " — just press [L] for each one."),
            JLine.spacer(),
            JLine.txt("Nothing is ever lost. If you log off with rewards unclaimed, the game reminds you and re-offers them the next time you log in."),
            JLine.spacer(),
            JLine.txt("Two levels work differently: §6Level 13§r grants your ultimate automatically, and §4Level 20§r (Transcendence) requires a ritual at a Ritual Altar before its choice unlocks. See the §eLevelling Up§r and §6Transcendence Ritual§r pages.")
        ));

        // ── Subclasses ───────────────────────────────────────────────────
        all.add(entry("Subclasses", 18, Category.GETTING_STARTED,
            JLine.sec("Subclasses")
        ));

        // ── First ritual ─────────────────────────────────────────────────
        all.add(withCategory(buildFirstRitual(), Category.RITUALS));

        // ── Death & Remnants ─────────────────────────────────────────────
        all.add(entry("Death & Remnants", 0, Category.SYSTEMS,
            JLine.sec("What Happens When You Die"),
            JLine.txt("Death no longer scatters your belongings on the ground to despawn. Instead, everything you were carrying — your full inventory and your stored experience — is sealed into a §eRemnant§r: a statue of you, turned to stone, standing where you fell. It never despawns, and only its owner can reclaim it."),
            JLine.spacer(),
            JLine.sec("The Abyss Recall Token"),
            JLine.txt("When you respawn you are handed a single-use §eAbyss Recall§r token, already bound to that death's Remnant. You need the token to reclaim — both methods below consume it. Die again before reclaiming and a fresh token binds to your newest Remnant."),
            JLine.spacer(),
            JLine.sec("Reclaiming — Two Ways"),
            JLine.bul("§eWalk back§r — return to the Remnant and right-click it while holding the token. Everything returns instantly, §ano penalty§r. The safe road, if you can survive the trip back."),
            JLine.bul("§eRecall§r — hold right-click with the token anywhere to channel it (§e3 seconds§r). You sink through the floor and rise again at the Remnant; your items return on arrival. The Abyss takes its price: §5+12 corruption§r to a random sense and §d-12 sanity§r."),
            JLine.spacer(),
            JLine.sec("Notes"),
            JLine.bul("§7keepInventory§r always takes priority — with that gamerule on you keep everything and no Remnant is left."),
            JLine.bul("Whatever gear you see equipped on the statue is what is waiting inside it."),
            JLine.bul("The whole system can be switched off in the config (§7death_remnants.enabled§r) to restore vanilla drops.")
        ));

        // ── Food & Preservation ──────────────────────────────────────────
        all.add(entry("Food & Preservation", 0, Category.SYSTEMS,
            JLine.sec("How Spoilage Works"),
            JLine.txt("Every food item in your inventory has a spoilage timer that starts ticking the moment you pick it up. Hover over the food item in your inventory to see the time remaining. Time is tracked in Minecraft in-game time — one MC day equals 20 real minutes, and one MC week equals about 2.3 real hours."),
            JLine.spacer(),
            JLine.txt("When a food item's timer reaches zero, it converts to Rotten Flesh. Eating food that is partially spoiled (close to expiring) stacks Corruption debuffs on you. The closer to rotten, the more corruption you get."),
            JLine.spacer(),
            JLine.txt("Golden foods — Golden Apple, Enchanted Golden Apple, and Golden Carrot — are immune to spoilage. They never rot. This makes them luxury survival items."),
            JLine.spacer(),
            JLine.sec("Raw Meats"),
            JLine.txt("Raw meats spoil quickly and must be cooked or preserved promptly:"),
            JLine.spacer(),
            JLine.bul("Raw Beef — 2 MC days. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Porkchop — 2 MC days. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Mutton — 2 MC days. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Chicken — 1 MC day. Spoils faster due to poultry. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Rabbit — 1 MC day. Small game spoils fast. Can be smoked, salted, cooked, or refrigerated."),
            JLine.spacer(),
            JLine.sec("Cooked Meats"),
            JLine.txt("Cooking doubles shelf life and changes which preservation methods work:"),
            JLine.spacer(),
            JLine.bul("Cooked Beef — 4 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Porkchop — 4 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Mutton — 4 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Chicken — 2 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Rabbit — 2 MC days. Can be smoked, salted, or refrigerated."),
            JLine.spacer(),
            JLine.sec("Fish"),
            JLine.txt("Fish is the most perishable food category:"),
            JLine.spacer(),
            JLine.bul("Raw Cod/Salmon — Half a MC day. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Tropical Fish — Half a MC day. Can be smoked, salted, or refrigerated. Cannot cook."),
            JLine.bul("Pufferfish — Half a MC day. Can only be salted or refrigerated (too toxic for other methods)."),
            JLine.bul("Cooked Cod/Salmon — 2 MC days. Can be smoked, salted, or refrigerated."),
            JLine.spacer(),
            JLine.sec("Produce & Other"),
            JLine.bul("Apples — 2 MC days. Refrigeration only."),
            JLine.bul("Carrots, Beetroot — 2 MC days. Refrigeration or salt-cure."),
            JLine.bul("Potatoes — 2 MC days. Refrigeration only."),
            JLine.bul("Melon Slice, Sweet Berries — 1 MC day. Refrigeration or salt-cure."),
            JLine.bul("Glow Berries — 1 MC day. Refrigeration only."),
            JLine.bul("Pumpkin Pie, Cake — 1 MC day. Refrigeration only."),
            JLine.bul("Baked Potato — 4 MC days. Refrigeration only."),
            JLine.bul("Mushroom Stew, Rabbit Stew, Beetroot Soup — 1 MC day. Refrigeration only."),
            JLine.bul("Suspicious Stew — Half a MC day. Refrigeration only. Spoils fast."),
            JLine.bul("Bread, Cookies — 1 MC week. Refrigeration only. Long-lasting staples."),
            JLine.bul("Dried Kelp — 2 MC weeks. Refrigeration only."),
            JLine.bul("Honey Bottle, Chorus Fruit — 2 MC weeks. Shelf-stable — no preservation needed."),
            JLine.spacer(),
            JLine.sec("Preservation Methods"),
            JLine.txt("Preservation either slows the spoilage clock or stops it entirely. The five methods you have:"),
            JLine.spacer(),
            JLine.bul("No preservation — Food rots at the base rate shown above."),
            JLine.bul("Cooking — One-time ×2 shelf-life multiplier when you smelt raw food. Free and automatic. A SALTED raw input keeps its SALTED preservation on the cooked output."),
            JLine.bul("Refrigeration — Vanilla Chest surrounded by ice blocks. Tier depends on the ice: regular Ice = ×3, Packed Ice = ×5, Blue Ice = ×8. Transient — if you pull food out, its clock resumes where it left off."),
            JLine.bul("Salt-Curing — Vanilla Barrel with Salt items inside. After 3 MC days of continuous curing, the whole stack becomes permanently SALTED and never spoils. This is the ONLY way to salt-cure food."),
            JLine.bul("Smoking — Vanilla Smoker with a LIT CAMPFIRE directly below it AND a SALTED input. Both gates required. See the section below."),
            JLine.spacer(),
            JLine.txt("Example: Raw Beef has a 2-day shelf life. In a Blue-Ice chest (×8), it effectively lasts 16 days. Once salted or smoked, it lasts forever."),
            JLine.spacer(),
            JLine.sec("Refrigeration (Vanilla Chest)"),
            JLine.txt("Refrigeration uses any vanilla Chest surrounded by ice blocks. No custom block needed — place a chest next to ice and it becomes a fridge."),
            JLine.spacer(),
            JLine.txt("Requirements:"),
            JLine.bul("A vanilla Chest."),
            JLine.bul("At least 2 ice blocks touching the chest on any face EXCEPT the top (the top face is blocked by the chest lid opening)."),
            JLine.bul("Only edible items in the chest are affected — everything else stores normally."),
            JLine.spacer(),
            JLine.txt("Tiers (the highest ice tier present wins):"),
            JLine.bul("Regular Ice only → Fridge, stamps advance at 1/3 speed (×3 effective life)."),
            JLine.bul("Packed Ice present → Packed Ice chest, stamps advance at 1/5 speed (×5 effective life)."),
            JLine.bul("Blue Ice present → Freezer, stamps advance at 1/8 speed (×8 effective life). Best non-permanent preservation."),
            JLine.spacer(),
            JLine.sec("Making Ice"),
            JLine.txt("You don't need a frozen biome. Shallow, still water left open to a clear night sky freezes over during the night — dig a trough one block deep beside where the chest will stand, fill it with water, and let the cold do the work."),
            JLine.bul("The water must see the open sky — a roof, glass, or tree cover keeps it liquid, and so do overcast or rainy nights."),
            JLine.bul("Light fights the cold: water near bright candlelight won't freeze, and strong light melts ice back to water. Keep the cold store dim."),
            JLine.bul("Moving ice still takes a Silk Touch tool. Without one, freeze the trough in place against the chest."),
            JLine.bul("Nine ice press into Packed Ice, and nine Packed into Blue Ice — a patient ice farm reaches the Freezer tier."),
            JLine.spacer(),
            JLine.txt("Freeze-in time: preservation does NOT kick in immediately. The food must sit in a refrigerated chest for 1 MC hour (about 50 real seconds) of continuous cooling before stamps start slowing. If you remove the food during freeze-in, the progress resets to zero. This prevents exploit-chilling."),
            JLine.spacer(),
            JLine.txt("On removal the preservation reverts to NONE, but the slow-advanced stamps stay — food continues aging at the normal rate from whenever it effectively left off, with no instant-rot cliff."),
            JLine.spacer(),
            JLine.sec("Salt-Curing (Vanilla Barrel)"),
            JLine.txt("Salt curing uses any vanilla Barrel that contains Salt items. Drop raw food in, drop Salt in, wait — the food will become permanently SALTED."),
            JLine.spacer(),
            JLine.txt("How it works:"),
            JLine.bul("Place a vanilla Barrel."),
            JLine.bul("Put Salt-cureable food in some slots (see per-food lists above — most meats, fish, and a few produce items)."),
            JLine.bul("Put Salt items in any remaining slots. 1 Salt covers 4 food items per stack (rounded up), so a 64-stack of raw beef needs 16 Salt to cure."),
            JLine.bul("Wait 3 MC days (about 1 real hour) of continuous curing. The server checks the barrel every 100 ticks (5 seconds)."),
            JLine.bul("When a stack finishes curing, its Salt is consumed and the whole stack flips to permanent SALTED. It never spoils after that."),
            JLine.spacer(),
            JLine.txt("While curing, the food shows a §6Curing…§r preservation tag in its tooltip. Stamps advance at ×3 speed during this phase, so partial progress still helps. If you remove food mid-cure OR the salt runs out, progress resets to zero — cure has to restart from scratch. Multiple stacks in the same barrel share the salt pool and cannot double-claim the same Salt items."),
            JLine.spacer(),
            JLine.sec("Smoking (Vanilla Smoker + Campfire + Salt)"),
            JLine.txt("Smoking turns raw meat into permanently SMOKED food. It requires THREE things at once: a vanilla Smoker, a LIT CAMPFIRE on the block directly below it, and a SALTED input. Miss any one of those and the Smoker just cooks normally."),
            JLine.spacer(),
            JLine.txt("How it works:"),
            JLine.bul("Place a vanilla Smoker with a Campfire directly beneath it. Stoke the campfire with fuel and light it — a soul campfire works too."),
            JLine.bul("Cure your raw meat in a salt barrel first — you need SALTED raw food, not plain raw food."),
            JLine.bul("Add fuel (coal/charcoal) to the Smoker as normal."),
            JLine.bul("Put the SALTED raw food in the input slot. With both gates open, the Smoker enters smoke-mode: cook time stretches to 100 seconds (2000 ticks) per item — 20× slower than normal cooking."),
            JLine.bul("When the cook finishes, the cooked item in the output slot is marked §6SMOKED§r — it never spoils from that moment on."),
            JLine.spacer(),
            JLine.txt("When the campfire burns out, the smoker keeps its heat for a grace period of about half an MC day before smoking pauses — load the fire before you step away and a normal work session is covered. (Lava no longer works as smokehouse heat: open lava now eats the blocks around it.)"),
            JLine.spacer(),
            JLine.txt("If the campfire heat is missing OR the input is plain raw (not salted), the Smoker reverts to normal vanilla cooking speed and the output is marked §eCOOKED§r (×2 shelf life only). The salt isn't consumed in either case — its job was already done in the barrel."),
            JLine.spacer(),
            JLine.txt("In practice: cure raw meat in the salt barrel first (3 MC days), then drop the SALTED raw meat into a campfire-fed Smoker. You get permanent SMOKED food at the cost of long cook cycles. Skip either the salt or the fire and the Smoker still works as a regular cooker, but the output won't be smoked."),
            JLine.spacer(),
            JLine.txt("The Smoker only cooks foods that have a raw→cooked recipe in vanilla. Already-cooked meat, produce, and stews can't be smoked — use refrigeration or salt-curing instead."),
            JLine.spacer(),
            JLine.sec("Food Management Tips"),
            JLine.bul("Cook everything immediately after harvesting. Cooking doubles shelf life for free."),
            JLine.bul("For early-game storage, drop a vanilla Chest and stack some Ice around it — instant fridge."),
            JLine.bul("Upgrade that chest with Packed Ice or Blue Ice once you have them — ×5 and ×8 are huge."),
            JLine.bul("Salt first, THEN smoke. Salted meat in a Smoker finishes in 5 seconds per piece; unsalted takes over a minute each."),
            JLine.bul("Keep bread and cookies as travel food — they last a full MC week without any preservation."),
            JLine.bul("Golden foods are emergency rations. They never spoil and provide strong healing."),
            JLine.bul("Salt is obtained by smelting Rock Salt Ore. Find it between Y: 0 and Y: 64."),
            JLine.bul("When food is close to expiring, eat it quickly or preserve it. Partially spoiled food gives corruption.")
        ));

        // ── Spells & Mana ────────────────────────────────────────────────
        all.add(entry("Spells & Mana", 0, Category.SYSTEMS,
            JLine.sec("Your Mana Bar"),
            JLine.txt("Once you obtain a Grimoire the mana bar appears in the bottom-right corner. You start with 50 max mana. There is no passive regeneration — mana only comes back from killing things."),
            JLine.spacer(),
            JLine.sec("Mana Regeneration"),
            JLine.txt("Killing ANY creature (with a sword, bow, ability, or spell) triggers a 5-second regeneration window. During this window you regenerate 5% of your max mana per second. Kill again to refresh the timer."),
            JLine.spacer(),
            JLine.txt("Example: With 100 max mana, each kill gives you 5 mana/sec for 5 seconds = 25 mana total. With 1000 max mana, the same kill gives 50/sec = 250 mana total. The stronger you get, the more each kill is worth."),
            JLine.spacer(),
            JLine.sec("Growing Your Mana Pool"),
            JLine.txt("Only SPELL kills permanently increase your max mana. Sword and bow kills trigger regen but do not grow your pool. The amount depends on what you killed:"),
            JLine.spacer(),
            JLine.bul("Passive mobs  (cow, pig, etc.): +2 max mana"),
            JLine.bul("Hostile mobs (zombie, skeleton, etc.): +5 to 10 max mana"),
            JLine.bul("Boss-tier mobs (warden, ender dragon, etc.): +50 max mana"), JLine.spacer(),
            JLine.txt("This growth is permanent. Your max mana only ever goes up. Be smart about what you spend mana on — use spells to finish enemies when you can afford it."),
            JLine.spacer(),
            JLine.sec("Using Your Grimoire"),
            JLine.txt("Hold your Grimoire and hold F to cast the selected spell. Press R to open the Spell Wheel for quick selection. Learned spells are auto-bound to the first empty slot."),
            JLine.spacer(),
            JLine.sec("Learning Spells"),
            JLine.txt("Every spell is learned through a ritual. Place your Grimoire on the altar, set up the correct chalk, and place 4 items on pedestals. Any class can learn any spell. Check §6Ritual Arcana§r for recipes.")
        ));

        // ── Spell Mastery ────────────────────────────────────────────────
        all.add(entry("Spell Mastery", 0, Category.SYSTEMS,
            JLine.sec("Repetition Is Power"),
            JLine.txt("Every spell remembers how often you cast it. Each successful cast raises that spell's mastery — a separate count for every spell you know. The more you lean on a spell, the stronger and cheaper it becomes. A spell you rarely cast stays at baseline."),
            JLine.spacer(),
            JLine.txt("Only successful casts count. A cast that fizzles, gets interrupted, or is cancelled mid-channel does not add to the count. When a spell reaches a new rank, the game tells you in chat and plays a short chime."),
            JLine.spacer(),
            JLine.sec("The Eight Ranks"),
            JLine.bul("§7Novice§r        (0 casts)   — baseline"),
            JLine.bul("§aPracticed§r     (20 casts)  — +10% damage,  -8% cooldown,  +5% mana"),
            JLine.bul("§bAdept§r         (50 casts)  — +20% damage, -15% cooldown,  +5% mana"),
            JLine.bul("§dExpert§r        (100 casts) — +30% damage, -20% cooldown,  no mana change"),
            JLine.bul("§6Master§r        (200 casts) — +40% damage, -30% cooldown,  -6% mana"),
            JLine.bul("§eGrandmaster§r   (350 casts) — +55% damage, -37% cooldown, -12% mana"),
            JLine.bul("§cAscendant§r     (550 casts) — +70% damage, -44% cooldown, -18% mana"),
            JLine.bul("§fEternal§r       (800 casts) — +85% damage, -50% cooldown, -25% mana"),
            JLine.spacer(),
            JLine.sec("The Mana Curve"),
            JLine.txt("Mana cost climbs slightly through the early ranks — you are forcing more power through a spell you have not fully tamed. Past Expert that reverses: true mastery makes the channel efficient, and a fully-mastered spell costs a quarter less mana than when you first learned it."),
            JLine.spacer(),
            JLine.txt("So an Eternal spell hits §a85% harder§r, comes off cooldown §atwice as fast§r, and costs §a25% less§r — but reaching it takes 800 casts of that one spell. Master the spells you actually fight with rather than spreading casts thin across your whole book."),
            JLine.spacer(),
            JLine.sec("Mastery Persists"),
            JLine.txt("Mastery is bound to you, not to your Grimoire, and it survives death — dying never resets your cast counts. Learning the same spell again does not start it over either; the count is yours to keep.")
        ));

        // ── Ritual Arcana ────────────────────────────────────────────────
        all.add(entry("Ritual Arcana", 0, Category.RITUALS,
            JLine.sec("Ritual Arcana"),
            JLine.txt("All spell-learning rituals in one place, organized by school. Spells are not class-locked — any player can learn any spell. Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
            JLine.spacer(),
            JLine.txt("Select a school below to see its recipes. §6Pet Shards§r holds the five pet-class crafting rituals; the last page, §6Class Change§r, lists the five base rituals that switch your affliction plus the Shattered Convergence."),
            JLine.spacer(),
            JLine.chalk("Sightmark", "Sight",  0xFFDDDDDD),
            JLine.chalk("Echomark",  "Sound",  0xFFCCA8E8),
            JLine.chalk("Scentmark", "Smell",  0xFF50C860),
            JLine.chalk("Voidmark",  "Touch",  0xFF5080E8),
            JLine.chalk("Bloodmark", "Taste",  0xFFD84040),
            JLine.spacer(),
            JLine.sec("The Chalk Items"),
            JLine.item("sensoryabyss:white_chalk",    "Sightmark (Sight)"),
            JLine.item("sensoryabyss:lavender_chalk", "Echomark (Sound)"),
            JLine.item("sensoryabyss:green_chalk",    "Scentmark (Smell)"),
            JLine.item("sensoryabyss:blue_chalk",     "Voidmark (Touch)"),
            JLine.item("sensoryabyss:red_chalk",      "Bloodmark (Taste)"),
            JLine.spacer(),
            JLine.txt("Enchanting, Reforging, Cleansing, and Item Mastery live in §6Ritual Utilities§r — a separate entry under Rituals.")
        ));

        // ── Ritual Utilities ─────────────────────────────────────────────
        all.add(entry("Ritual Utilities", 0, Category.RITUALS,
            JLine.sec("Reforging (item on altar)"),
            JLine.txt("Upgrades a weapon, tool, or armor piece to a higher material tier — the item itself is replaced (iron helmet → diamond helmet) and gets the new tier's durability and base stats. Enchantments, mastery, custom name, and any stacked bonuses are preserved on the upgraded item."),
            JLine.spacer(),
            JLine.bul("Stone (4 Voidmark + 4 Bloodmark): Cobblestone, Iron Shavings, Ashen Bone, Gravel Fragments"),
            JLine.bul("Iron (4 Voidmark + 4 Bloodmark + 2 Sightmark): Iron Ingot, Iron Shavings, Tremor Nucleus, Redstone"),
            JLine.bul("Diamond (4 Voidmark + 4 Bloodmark + 2 Sightmark + 2 Echomark): Diamond, Tremor Nucleus, Fault Shard, Lapis Lazuli"),
            JLine.bul("Netherite (4 Voidmark + 4 Bloodmark + 2 Sightmark + 2 Echomark + 2 Scentmark): Netherite Ingot, Tremor Nucleus, Singularity Fragment, Blaze Powder"),
            JLine.spacer(),
            JLine.sec("Cleansing (no item on altar)"),
            JLine.txt("Clears player corruption. Three tiers — basic for early play, deep for late, and the purge for emergencies."),
            JLine.spacer(),
            JLine.bul("Basic (4 Scentmark + 4 Sightmark): Purified Root, Pallid Clippings, Salt, Glass Bottle"),
            JLine.bul("Deep (6 Scentmark + 6 Sightmark + 2 Echomark): Purging Tincture, Spectral Residue, Purified Root, Stillweed"),
            JLine.bul("Purge (4 Scentmark + 4 Sightmark + 2 Echomark + 2 Voidmark + 2 Bloodmark): Purging Tincture, Purified Root, Stillweed, Marrow Draught"),
            JLine.spacer(),
            JLine.txt("§7These three clear §ocorruption§7. They do nothing for the marks a sanity collapse leaves — those have their own fifteen rites, listed under §6Rites of Unmarking§7.§r"),
            JLine.spacer(),
            JLine.sec("Item Mastery"),
            JLine.txt("Each weapon, tool, or armor piece gains its own mastery as you use it. Mastery improves the item's combat or utility output, and increases the chance of a curse rolling when you ritually enchant it."),
            JLine.spacer(),
            JLine.bul("§7Untouched§r    (0–249)     — no bonus, no risk"),
            JLine.bul("§fAwakened§r     (250–499)   — +5% damage / efficiency, 2% curse risk"),
            JLine.bul("§bResonating§r   (500–999)   — +15%, 5% curse risk"),
            JLine.bul("§dPulsing§r      (1000–2499) — +25%, 10% curse risk"),
            JLine.bul("§cCorrupted§r    (2500–4999) — +35%, 18% curse risk"),
            JLine.bul("§5Abyssal§r      (5000+)     — +50%, 25% curse risk"),
            JLine.spacer(),
            JLine.txt("Mastery is bound to the item itself — anvil-repair and Mending preserve it, but combining damaged tools at a crafting bench wipes it clean. See the §6Item Mastery§r entry under Items & Uses for the full rundown.")
        ));

        // ── Rites of Unmarking ───────────────────────────────────────────
        all.add(entry("Rites of Unmarking", 0, Category.RITUALS,
            JLine.sec("§5Rites of Unmarking"),
            JLine.txt("A sanity collapse leaves a mark on the mind. It does not fade with time, distance, or death — but every mark has a rite that lifts it, and one performance lifts one mark whole, however deep it has grown."),
            JLine.spacer(),
            JLine.sec("First — read what you carry"),
            JLine.txt("Press §6[K]§r and open §6Stats§r. The §5Maladies of the Mind§r section names every mark you carry and how deep each one runs. Nothing else in the world will tell you; the marks themselves are only ever felt."),
            JLine.spacer(),
            JLine.sec("How a rite is performed"),
            JLine.bul("A §6Ritual Altar§r with §6pedestals§r around it, and the chalk pattern listed below."),
            JLine.bul("Four offerings on pedestals: §aStillweed§r is in every rite, then the anchor its family answers to, then the two the mark itself demands."),
            JLine.bul("§cNothing on the altar.§r Sneak + right-click it with an empty hand to begin. The channel runs §6thirty seconds§r."),
            JLine.bul("Set up the wrong rite and the altar refuses before it takes anything — a mark you do not carry cannot be lifted."),
            JLine.bul("A Necromancer may perform any of these in the field, no altar, at the usual field cost."), JLine.spacer(),
            JLine.txt("§7These rites answer the mind only. Corruption still belongs to the Cleansing rituals in §6Ritual Utilities§7 — neither one does the other's work.§r"),
            JLine.spacer(),
            JLine.sec("The Unseen §7—"
                + " 6 Sightmark, 4 Voidmark, 2 Echomark§r"),
            JLine.txt("§7Anchor: Shattered Lens — the eye that lied.§r"),
            JLine.bul("§fHallucinosis§r — Stillweed, Shattered Lens, Spectral Residue, Glow Ink Sac"),
            JLine.bul("§fDerealization§r — Stillweed, Shattered Lens, Warp Stone, Purified Root"),
            JLine.bul("§fNyctophobic Dread§r — Stillweed, Shattered Lens, Emberroot Chunk, Lantern"), JLine.spacer(),
            JLine.sec("The Hunted §7—"
                + " 6 Bloodmark, 4 Sightmark, 2 Scentmark§r"),
            JLine.txt("§7Anchor: Blood Vial — the body that would not stop running.§r"),
            JLine.bul("§cParanoia§r — Stillweed, Blood Vial, Whispering Dust, Shadow Fiber"),
            JLine.bul("§cPanic§r — Stillweed, Blood Vial, Panic Ichor, Marrow Draught"),
            JLine.bul("§cSuspicion§r — Stillweed, Blood Vial, Blessing Powder, Salt"), JLine.spacer(),
            JLine.sec("The Sleepless §7—"
                + " 6 Echomark, 4 Voidmark, 2 Sightmark§r"),
            JLine.txt("§7Anchor: Phantom Membrane — what circles a mind that will not rest.§r"),
            JLine.bul("§bInsomnia§r — Stillweed, Phantom Membrane, Black Honeycomb, White Wool"),
            JLine.bul("§bDepersonalization§r — Stillweed, Phantom Membrane, Soul Conduit, Vital Extract"),
            JLine.bul("§bNight-Terrors§r — Stillweed, Phantom Membrane, Dreamcatcher, Soulwax"), JLine.spacer(),
            JLine.sec("The Gripped §7—"
                + " 6 Voidmark, 4 Bloodmark, 2 Echomark§r"),
            JLine.txt("§7Anchor: Sealing Sigil — a grip has to be closed off, not argued with.§r"),
            JLine.bul("§5The Shakes§r — Stillweed, Sealing Sigil, Tremor Brew, Rendered Balm"),
            JLine.bul("§5Intrusive Whisper§r — Stillweed, Sealing Sigil, Echo Crystal, Soulwax"),
            JLine.bul("§5Fixation§r — Stillweed, Sealing Sigil, Void Essence, Compass"), JLine.spacer(),
            JLine.sec("The Emptied §7—"
                + " 6 Scentmark, 4 Bloodmark, 2 Sightmark§r"),
            JLine.txt("§7Anchor: Mourner's Tear — grief given somewhere to go.§r"),
            JLine.bul("§8The Hollow§r — Stillweed, Mourner's Tear, Emberroot Chunk, Vital Extract"),
            JLine.bul("§8The Tide§r — Stillweed, Mourner's Tear, Essence Stabilizer, Clock"),
            JLine.bul("§8The Fog§r — Stillweed, Mourner's Tear, Purified Root, Glow Ink Sac"), JLine.spacer(),
            JLine.txt("Marks stack until the mind can hold no more, and a mind at that limit takes no new mark from a collapse. Lifting one makes room again — for recovery, and for the next break.")
        ));

        // ── Minion Binding ───────────────────────────────────────────────
        all.add(entry("Minion Binding (Field Rite)", 15, Category.RITUALS,
            JLine.sec("§5Minion Binding — chalk, blood, and the last throw"),
            JLine.txt("The Necromancer's rite. No altar, no pedestals — a chalk pattern on open ground, your own blood in its center, and the sealed vial thrown in last. Everything below happens in the world, not in a menu."),
            JLine.spacer(),
            JLine.sec("What you need"),
            JLine.bul("The §dNecromancer§r subclass."),
            JLine.bul("A §5sealed Necromancer's Vial§r — built at §6The Table§r ([K] → Class) from your devoured mastery. Its tooltip names the §6pattern tier§r it demands."),
            JLine.bul("§6Chalk§r, any one color — the pattern must be a single color throughout."),
            JLine.bul("Health to spare. The blood is yours."), JLine.spacer(),
            JLine.sec("Step 1 — Draw the pattern"),
            JLine.txt("Pick a flat spot and right-click chalk onto the ground:"),
            JLine.bul("§6Tier 1 circle§r — §f8 chalk marks§r forming the ring of a 3×3 square, with the §ecenter block left open§r. That open center is where the blood goes."),
            JLine.bul("§6Tier 2 pattern§r — §f16 chalk marks§r forming the border of a 5×5 square, with §eeverything inside left open§r (no chalk anywhere in the inner 3×3)."),
            JLine.txt("A tier-1 vial rises in either circle; a tier-2 vial needs the big one. A §6tier-3§r vial will not rise in chalk at all — chalk on open ground is not consecrated ground. See §5Consecrated Binding§r below."),
            JLine.spacer(),
            JLine.sec("Step 2 — Sacrifice"),
            JLine.txt("Stand close, aim at the open center, and fire §cSacrifice§r from the Ability Wheel [C]. Each pour costs §c3 hearts§r and deepens the pool by one fill (the pool holds four). Stronger builds demand deeper pools — a small tier-1 rise wants one or two fills; a heavy tier-2 build can want all four. §8Lighter Blood (L5) makes each pour hurt 25% less.§r"),
            JLine.spacer(),
            JLine.sec("Step 3 — Read the chalk"),
            JLine.txt("If the pattern is whole and blood sits in its center, the chalk §fshimmers§r. §cNo shimmer = something is wrong§r — a missing mark, mixed colors, chalk inside a tier-2 interior, or no pool. The circle never lies and never explains."),
            JLine.spacer(),
            JLine.sec("Step 4 — The Charge (optional)"),
            JLine.txt("Toss one reagent into the circle §obefore§r the vial. Whatever lies there when the vial lands decides the minion's standing orders:"),
            JLine.bul("§cA weapon§r (sword, axe, trident) — §cEscort§r: follows you, fights what threatens you."),
            JLine.bul("§9A bell or bone§r — §9Warden§r: holds the ground where it rose. Never follows."),
            JLine.bul("§eAny candle§r — §eVigil§r: never fights; shrieks and marks intruders instead."),
            JLine.txt("Nothing thrown = Escort. The reagent is consumed by the rite."), JLine.spacer(),
            JLine.sec("Step 5 — Throw the vial LAST"),
            JLine.txt("Drop or throw [Q] the sealed vial into the glowing circle. The moment it lands, the rite runs with whatever is already inside. §cThrow it early and the rite starts without your other ingredients§r — that's the rule for every ritual a Necromancer performs this way: whatever would sit ON an altar goes in last."),
            JLine.txt("§8If the vial bounces back out with a puff of smoke, the circle refused it: the pattern tier is too small for the build, or the pool is too shallow. Blood and chalk keep; fix the problem and throw again.§r"),
            JLine.spacer(),
            JLine.sec("What rises"),
            JLine.bul("§aFueled within tolerance§r — a clean rise, exactly as the Table's gauge promised."),
            JLine.bul("§7Underfueled§r — it rises §7Hollow§r: thin, and losing substance by the minute until it crumbles."),
            JLine.bul("§dOverfueled§r — a §dSurge§r: overcharged stats that burn back down, and the overflow lashes into you as corruption."),
            JLine.bul("§4Badly misfueled§r (far off either way) — §4the binding snaps§r. It rises Unbound, hostile to everything. Including you. The gauge warned you."), JLine.spacer(),
            JLine.sec("Afterward"),
            JLine.bul("Bound minions §fpersist§r — no timers. Your death dismisses them (unless you carry the §5Deathless Pact§r)."),
            JLine.bul("Re-task a minion with a §6touch-rite§r: chalk in hand, right-click it, pay one small essence of mastery. Escort → Warden → Vigil."),
            JLine.bul("A fallen minion leaves a §5Remnant§r where it died — devour it to recover a fraction of the base mob's mastery."),
            JLine.bul("Every completed rite grows your §5Dominion§r. Bind past it whenever you like — the price never stops."), JLine.spacer(),
            JLine.txt("§8First binding of any base mob teaches the journal its preferred offering — include that mob in the fuel at the Table and the gauge reads exact instead of fuzzy.§r")
        ));

        // ── Consecrated Binding ──────────────────────────────────────────
        all.add(entry("Consecrated Binding (Altar Rite)", 15, Category.RITUALS,
            JLine.sec("§5Consecrated Binding — the same rite on holy ground"),
            JLine.txt("Chalk and blood will raise most of what you build. What they will not raise is the heaviest work: a §6tier-3§r vial needs a real §6Ritual Altar§r, ringed. This is the same rite you perform in the field — the altar only changes what it costs and what it can hold."),
            JLine.spacer(),
            JLine.sec("What the altar changes"),
            JLine.bul("§6Tier 3§r becomes possible. It is possible nowhere else."),
            JLine.bul("The pyre is judged at §a×1.0§r instead of the field's §c×1.5§r — the same build wants §aless fuel§r here. The Table's gauge already accounts for this."),
            JLine.bul("The blood cost is §ahalved§r. The altar drinks less of you."),
            JLine.bul("Any sealed vial may be bound here, not just tier 3. The discount is the reason to walk home."), JLine.spacer(),
            JLine.sec("Step 1 — Ring the altar"),
            JLine.txt("Chalk the §6consecrated pattern§r: §f24 marks§r forming the border of a §f7×7§r square with the altar at its center — three blocks out in every direction. §eOne colour throughout§r, and §enothing chalked inside the ring§r (the whole 5×5 interior stays clear)."),
            JLine.txt("§8This is the only pattern the altar accepts, whatever the vial's tier. You do not come to an altar for small work."),
            JLine.spacer(),
            JLine.sec("Step 2 — Sacrifice"),
            JLine.txt("Aim anywhere in the open interior — beside the altar, inside the ring — and fire §cSacrifice§r from the Ability Wheel [C]. The rite takes the §fdeepest pool§r it finds"
                + " inside the ring. Because consecration halves the cost, a build that drained you dry in the field often wants half the pours here."),
            JLine.spacer(),
            JLine.sec("Step 3 — The Charge (optional)"),
            JLine.txt("On the altar path the standing orders are set by §6pedestals§r, not by items on the ground. Place one on any pedestal near the altar §obefore§r you begin:"),
            JLine.bul("§cA weapon§r (sword, axe, trident) — §cEscort§r: follows you, fights what threatens you."),
            JLine.bul("§9A bell or bone§r — §9Warden§r: holds the ground where it rose."),
            JLine.bul("§eAny candle§r — §eVigil§r: never fights; shrieks and marks intruders."),
            JLine.txt("Nothing on a pedestal = Escort. The reagent is consumed by the rite."), JLine.spacer(),
            JLine.sec("Step 4 — The vial goes on the altar, last"),
            JLine.txt("§cRight-click the altar§r while holding the sealed vial to set it down. Then §cSNEAK + right-click§r the altar with an §eempty hand§r to begin — the same gesture that starts every ritual here."),
            JLine.txt("§8The rite channels for about twelve seconds. While it runs, nothing can be placed on or taken from the altar. It rises from the blood when the channel closes."),
            JLine.spacer(),
            JLine.sec("If the altar refuses"),
            JLine.txt("It says so in one line and spends nothing — the vial stays where you put it:"),
            JLine.bul("§8\"Bare ground...\"§r — the ring is broken, mixed in colour, or something is chalked inside it."),
            JLine.bul("§8\"Nothing of you has been given yet.\"§r — no blood pool inside the ring."),
            JLine.bul("§8\"The pool is too shallow.\"§r — pour again."), JLine.spacer(),
            JLine.txt("§8Everything past this point — the fuel outcomes, the Charges, Weight and Dominion, Remnants — works exactly as it does in the field. See §5Minion Binding (Field Rite)§8 above.§r")
        ));

        // ── Transcendence Ritual ─────────────────────────────────────────
        all.add(entry("Transcendence Ritual", 16, Category.RITUALS,
            JLine.sec("Transcendence — The Final Transformation"),
            JLine.txt("At Level 20 you reach the pinnacle of your affliction. The transformation that follows requires a final ritual at the Ritual Altar. Until you complete it, the L20 level-up choice screen will not open — even pressing [L] will skip past it."),
            JLine.spacer(),
            JLine.sec("How To Perform The Ritual"),
            JLine.bul("Reach §6Class Level 20§r in your current affliction."),
            JLine.bul("Gather the materials below into your inventory."),
            JLine.bul("Stand at any §6Ritual Altar§r and §cright-click§r it with an §eempty hand§r (do not sneak — sneak is reserved for normal rituals)."),
            JLine.bul("The ritual consumes the materials, marks you as ready, and the level-up button [L] then opens your transcendence choice screen."),
            JLine.spacer(),
            JLine.sec("Materials Required"),
            JLine.bul("§f250×§r Corrupted Essence"),
            JLine.bul("§f5×§r Nether Star"),
            JLine.bul("§f1×§r Dragon Egg"),
            JLine.bul("§f1×§r your class Totem (§7see below§r)"),
            JLine.spacer(),
            JLine.sec("Class Totems"),
            JLine.bul("The Blinded   →   §fVoid Totem§r"),
            JLine.bul("The Deafened  →   §dEcho Totem§r"),
            JLine.bul("The Numb      →   §7Iron Totem§r"),
            JLine.bul("The Anosmiac  →   §aPlague Totem§r"),
            JLine.bul("The Unfed     →   §cBlood Totem§r"),
            JLine.bul("The Shattered →   §6ALL FIVE TOTEMS§r §8(Convergence requires every affliction's relic.)"),
            JLine.spacer(),
            JLine.sec("Forging a Totem"),
            JLine.txt("Each totem is crafted on a bench from your sense's End-tier relic bound with Corrupted Essence. The pattern is the same for all five — the relic in the center, its two sensory materials ringing it, Corrupted Essence to either side:"),
            JLine.bul("§fVoid§r   — Eye of the Void, Void Essence ×2, Spectral Residue ×4, Corrupted Essence ×2."),
            JLine.bul("§dEcho§r   — Primordial Bell Shard, Echo Crystal ×2, Thunder Shard ×4, Corrupted Essence ×2."),
            JLine.bul("§7Iron§r   — Singularity Fragment, Gravity Stone ×2, Kinetic Core ×4, Corrupted Essence ×2."),
            JLine.bul("§aPlague§r — Plague Nucleus, Concentrated Miasma ×2, Perfume Essence ×4, Corrupted Essence ×2."),
            JLine.bul("§cBlood§r  — Heart of the Consumed, Vital Extract ×2, Condensed Essence ×4, Corrupted Essence ×2."),
            JLine.spacer(),
            JLine.sec("Important Notes"),
            JLine.bul("Right-click the altar with an §eempty§r main hand. Holding any item is treated as placing it on the altar instead."),
            JLine.bul("Do §cnot§r sneak — sneak + empty-hand is the trigger for normal rituals (chalk, pedestal items)."),
            JLine.bul("If you're missing materials, the altar will tell you which ones — your other rituals still work normally in the meantime."),
            JLine.bul("After the ritual completes, press §6[L]§r to open the transcendence choice. The pick is permanent."),
            JLine.bul("Class-changing or other progression resets §cinvalidate§r the ritual — you must perform it again the next time you reach Level 20.")
        ));

        // ── Enchantments ─────────────────────────────────────────────────
        all.add(entry("Enchantment Guide", 0, Category.ITEMS_AND_USES,
            JLine.sec("Overview of Enchantments"),
            JLine.txt("Enchantments are the pinnacle of magical enhancement, obtainable exclusively through the Ritual Altar. Unlike mundane methods of enchantment, the Ritual process taps into deeper magical forces, allowing for far more powerful and specialized effects. Each enchantment belongs to one of six schools of magic, categorized by the color of chalk used in the ritual: Sight, Sound, Smell, Touch, Taste, and Curse."),
            JLine.spacer(),
            JLine.txt("To enchant an item, place it on the altar, draw the required chalk pattern, set four reagents on pedestals, and activate the ritual. Higher corruption on the item increases the risk of a curse appearing instead of—or alongside—the intended enchantment."),
            JLine.spacer(),

            // ── Sight School ──────────────────────────────────
            JLine.sec("Sight School — Sightmark"),
            JLine.txt("The Sight School grants keen perception and enhanced awareness. These enchantments sharpen your senses and grant supernatural vision."),
            JLine.spacer(),
            JLine.bul("Eagle Eye empowers your ranged attacks with predatory precision. Each level increases your critical strike chance significantly, stacking to a formidable bonus at maximum. When you land a critical hit, the struck enemy is bathed in a glowing aura for ten seconds, revealing their position even through obstacles. Applied to bows and crossbows."),
            JLine.bul("True Strike sharpens your melee strikes to pierce defenses. Each level lets your attacks ignore a portion of the target's armor, and enemies already marked as revealed take substantial bonus damage per level. This creates powerful synergy with Eagle Eye's glowing effect."),
            JLine.bul("Observer's Lens on your helmet lets you see enemy health bars above their heads. At higher levels, you can detect invisible enemies at extended range and see exact health numbers. Knowledge is the greatest weapon."),
            JLine.bul("Phantom Step enchants your boots with evasive grace. Each level grants a chance to dodge incoming attacks completely, briefly becoming intangible when a dodge triggers. Timing and luck combine to make you difficult to pin down."),
            JLine.bul("Clarity on your off-hand creates spectral markers showing enemy positions within a wide detection radius. At higher levels, the markers also show entity type icons, instantly identifying threats and allies alike."),
            JLine.spacer(),

            // ── Sound School ──────────────────────────────────
            JLine.sec("Sound School — Echomark"),
            JLine.txt("The Sound School harnesses sonic force and acoustic manipulation. Sound itself becomes both weapon and shield."),
            JLine.spacer(),
            JLine.bul("Resonant Strike channels sonic devastation through your melee weapon. Each strike erupts with a shockwave that deals sonic damage to all nearby enemies and deafens them, scrambling their audio perception. The radius and damage grow with each level. Excellent for crowd control."),
            JLine.bul("Harmonic Edge builds momentum with successive strikes on the same target. Each consecutive hit increases your damage output, stacking up to five times before resetting if you switch targets. A disciplined fighter wielding this enchantment becomes exponentially more dangerous with each swing."),
            JLine.bul("Echo Guard on your chestplate releases a retaliatory shockwave whenever you take a hit, damaging nearby attackers. The cooldown between activations shortens with each level, eventually triggering every two seconds at maximum. You become a walking fortress of sound."),
            JLine.bul("Silent Step enchants your boots to muffle movement. At maximum level you achieve complete silence—creatures hunting by sound simply cannot detect you. Combined with stealth builds, this makes nighttime exploration far safer."),
            JLine.bul("Echolocation on your helmet grants passive sonar. Nearby entities are revealed through walls and solid obstacles with glowing outlines. The detection radius grows with each level, trading active combat power for unmatched battlefield awareness."),
            JLine.spacer(),

            // ── Smell School ──────────────────────────────────
            JLine.sec("Smell School — Scentmark"),
            JLine.txt("The Smell School draws on primal senses and biological manipulation. Enchantments here afflict enemies with toxins, track prey through scent, and cloak your own presence."),
            JLine.spacer(),
            JLine.bul("Venomous infuses your melee strikes with poison. Each level increases both the intensity and duration of the toxin, from a mild irritant at level one to virulent venom at level three that persists for twelve seconds. Cumulative poison damage makes prolonged fights increasingly dangerous for your enemies."),
            JLine.bul("Life Leech channels the vitality of your foes into yourself, healing you with every strike. This enchantment cannot coexist with Vampiric, as both draw from similar life-stealing forces. Choose Life Leech for consistent sustain in extended combat."),
            JLine.bul("Tracker's Mark bonds your strikes with a scent signature. Hit enemies become marked, leaving an invisible trail you can follow through walls. At higher levels the tracking range doubles and the mark lasts a full minute, making escape nearly impossible."),
            JLine.bul("Miasma Aura on your chestplate surrounds you with a toxic cloud that poisons all nearby enemies. The cloud radius grows with each level, and at maximum it also inflicts Nausea. A passive defense that punishes anything foolish enough to approach."),
            JLine.bul("Scent Mask on your helmet obscures your presence from scent-based tracking. Each level reduces your scent footprint substantially, and at maximum you become completely invisible to scent tracking. Combined with Tracker's Mark, you control both sides of the hunt."),
            JLine.spacer(),

            // ── Touch School ──────────────────────────────────
            JLine.sec("Touch School — Voidmark"),
            JLine.txt("The Touch School manifests physical force and matter manipulation. Enchantments here amplify impact, pierce barriers, and grant gravitational mastery."),
            JLine.spacer(),
            JLine.bul("Impact weaponizes your melee strikes with brutal force, flinging enemies backward with mounting violence per level. At maximum, your strikes also briefly stun targets. This enchantment conflicts with Gravity Boots—their opposing magical forces cannot coexist on the same build."),
            JLine.bul("Phase Strike lets your attacks partially ignore armor and pass through solid blocks. At higher levels you can strike enemies hiding behind walls, making cover useless. This conflicts with True Strike's magic, so you must choose one armor-piercing philosophy."),
            JLine.bul("Force Barrier on your chestplate creates magical cushioning that absorbs damage before your armor takes durability loss. When combat ceases, the barrier recharges passively, ready to protect you again. Transforms defense into an active resource to manage."),
            JLine.bul("Gravity Boots rewrite the physics of your movement. You become immune to knockback at any level, and fall damage reduction scales from partial to complete immunity at maximum. At the highest level, your jump height increases by half again, granting remarkable mobility. Directly conflicts with Impact."),
            JLine.bul("Phase Sight on your helmet grants limited x-ray vision, revealing mob outlines through solid blocks. At higher levels you can see through multiple blocks of material, scouting ahead safely for lurking threats."),
            JLine.spacer(),

            // ── Taste School ──────────────────────────────────
            JLine.sec("Taste School — Bloodmark"),
            JLine.txt("The Taste School manipulates blood, sustenance, and the vital essence of living things. Enchantments here drain life, restore vitality, and exploit weakening foes."),
            JLine.spacer(),
            JLine.bul("Hemorrhage inflicts a custom bleeding effect on struck enemies, dealing sustained damage over time. Bleeding stacks multiple times on the same target, and the cumulative output becomes devastating against durable foes. A patient fighter can bleed even the mightiest creatures dry."),
            JLine.bul("Vampiric heals you with each melee strike, and at maximum level you also recover a portion of any bleeding damage your enemies suffer. This creates powerful synergy with Hemorrhage. Cannot coexist with Life Leech—choose Vampiric for builds focused on high-health targets."),
            JLine.bul("Blood Pact rewards aggression against weakened prey. Your damage increases substantially against targets below half health, punishing recovery attempts and turning close fights into decisive victories."),
            JLine.bul("Crimson Guard on your chestplate triggers a regeneration effect when you take damage. The strength of the regeneration and the speed of its cooldown both improve with level. In prolonged battles, this makes you remarkably hard to bring down."),
            JLine.bul("Feast transforms killing into sustenance. Each kill restores hunger and saturation, and at maximum level also heals a heart. This creates a powerful cycle where sustained combat keeps you perpetually fed and healthy."),
            JLine.bul("Sanguine Reserve on your off-hand stores excess vitality as overheal—extra hearts that absorb damage before your normal health pool. At maximum, you carry six additional hearts of buffer, greatly extending your effective health pool."),
            JLine.spacer(),

            // ── Curse ─────────────────────────────────────────
            JLine.sec("Curse Enchantments — Spiral Rune"),
            JLine.txt("Curses represent forbidden pacts with darker powers. These extremely rare enchantments grant a single powerful known buff but bind a random hidden debuff at the moment the ritual completes. The debuff remains unknown until you discover it through use—making every curse a gamble with uncertain consequences."),
            JLine.spacer(),
            JLine.bul("Cursed Power doubles your weapon damage, but the ritual binds one of six possible hidden debuffs: accelerated durability loss, reduced attack speed, diminished knockback, health cost per swing, occasional missed attacks, or self-inflicted damage. The power is undeniable, but the hidden price may prove steep."),
            JLine.bul("Cursed Precision massively increases your critical strike chance on bows, but a hidden debuff undermines your projectile handling in some mysterious way. Only experimentation reveals the cost."),
            JLine.bul("Cursed Reach extends your melee range by three blocks, but the ritual binds a hidden debuff that punishes aggressive engagement in unpredictable ways."),
            JLine.bul("Cursed Fortitude grants significant armor across all armor pieces, but a hidden mobility penalty may cripple your ability to escape danger. A walking fortress that cannot flee."),
            JLine.bul("Cursed Swiftness grants supernatural movement speed, but the curse undermines your control or precision in hidden ways. Speed means nothing if you cannot stop."),
            JLine.bul("Cursed Vision grants sight of all entities through walls at extended range, but darkens your direct vision in some hidden manner. See everything far, but sacrifice what is near."),
            JLine.bul("Cursed Harvest triples your tool durability and grants Fortune III, transforming you into an unstoppable harvester. The hidden tool debuff creates doubt about whether the blessing truly outweighs the price.")
        ));

        // ── Accessories ──────────────────────────────────────────────────
        all.add(entry("Accessories", 0, Category.ITEMS_AND_USES,
            JLine.sec("Accessories"),
            JLine.txt("Accessories are permanent magical items that provide passive bonuses. You have four slots: one Necklace, two Rings, and one Charm. You cannot equip two identical rings."),
            JLine.spacer(),
            JLine.txt("Click this entry in the table of contents to browse accessories by category: How It Works, Rings, Necklaces, and Charms.")
        ));

        // ── Sanity & Corruption ──────────────────────────────────────────
        all.add(entry("Sanity & Corruption", 0, Category.SYSTEMS,
            JLine.sec("The Sanity System"),
            JLine.txt("Your sanity represents your mental fortitude. You start at 70. As you encounter horrors and disturbing entities, it erodes. It recovers slowly when you rest in safe, lit locations."), JLine.spacer(),
            JLine.txt("As sanity drops, things get worse. You will notice visual disturbances, audio distortions, hallucinations, and changes in how entities react to you. The lower your sanity, the more intense and dangerous the effects become. Discover what awaits you at each stage."), JLine.spacer(),
            JLine.txt("Sanity drains from fear events: hostile mobs appearing behind you, distant screams, witnessing hallucinations, taking heavy damage, being in total darkness, and the corruption status effect."), JLine.spacer(),
            JLine.txt("Restore sanity with Stillweed, Purified Root, standing in candlelight, or resting in an enclosed lit room. The Amulet of Clarity necklace and Charm of Stillness also provide passive regeneration."), JLine.spacer(),
            JLine.sec("At Zero: Collapse"),
            JLine.txt("If your sanity is ever driven all the way to zero, you pass out. It is not death, but you do not come back the same:"),
            JLine.spacer(),
            JLine.bul("You wake in your bed, or at the world spawn if you have none. Nothing is lost from your pack."),
            JLine.bul("Your sanity returns in full — the mind protects itself by forgetting."),
            JLine.bul("But something stays broken. The shape of it depends on what wore you down: the dark, being hunted, sleepless nights, cursed things, or plain desolation. You will not be told what it is. You will notice."),
            JLine.bul("These marks endure — through death, through distance — until cleansed. Each one has its own rite; see §6Rites of Unmarking§r under Rituals, and read which marks you carry under §6[K] → Stats§r."),
            JLine.bul("It cannot happen again for 10 minutes, however low your sanity stays."), JLine.spacer(),
            JLine.txt("Whatever mark you carry lies near-dormant while your sanity is kept high, and wakes as it falls. Deep, unlit places are the usual cause: total darkness drains sanity steadily, and the slide is faster if you also carry heavy corruption, sleep debt, or cursed bindings. Keep a light, and watch the sanity bar before it empties."),
            JLine.spacer(),
            JLine.sec("The Corruption System"),
            JLine.txt("Every sense-thief class sacrificed one sense to steal its power. Corruption is the Abyss doing that to §oyou§r — gradually, to whichever sense you feed. Each of your five senses carries its §oown§r corruption bar, its own price, and its own payoff."),
            JLine.spacer(),
            JLine.sec("The Five Trades"),
            JLine.txt("Feed a sense and you inherit a watered-down shadow of that class's affliction. Push it deep and its themed power wakes — the matching spell school hits harder, plus a small on-theme boon. Never the class's real toolkit; the flavor of the sacrifice, and a taste of the payoff."),
            JLine.bul("§fSight§r — color drains toward gray... but Light spells sharpen and darkness blinds you less."),
            JLine.bul("§7Sound§r — you start missing threat cues (a hiss you never heard)... but Sonic spells sharpen and mobs hear your steps less."),
            JLine.bul("§aSmell§r — fresh and rot smell the same... but Nature spells sharpen, poison bites less, and things grow near you."),
            JLine.bul("§8Touch§r — falls hit a body that stopped bracing, and pain stops warning you (hits you never feel, a health read you can't trust)... but Frost spells sharpen and you hold your ground."),
            JLine.bul("§cTaste§r — food barely feeds you... but Blood spells sharpen and your strikes drink."), JLine.spacer(),
            JLine.txt("The pattern is deliberate: the payoffs are combat power, the prices wreck perception and daily survival. Keep a sense §fclean§r and it stays reliable; push it §5deep§r and you are stronger in the fight but the world is harder to read. A §olittle§r corruption is the worst place to be — the price arrives before the payoff does."),
            JLine.spacer(),
            JLine.sec("Feeding a Sense"),
            JLine.txt("Casting IS the feeding: every spell corrupts the sense its school borrows from — Blood casts corrupt Taste, Frost casts corrupt Touch, and so on, heavier at higher spell tiers. The world adds its own pressure with a sense attached: storms sting Smell and Sight, sculk hums into Sound, abyss-walking warps Sight."),
            JLine.spacer(),
            JLine.txt("Your own class's sacrificed sense is already paid for — corrupting it adds §ono further affliction§r. It is your natural, cheap sense to feed."),
            JLine.spacer(),
            JLine.sec("Deepening (L8 / L15 / L19)"),
            JLine.txt("Every bar starts shallow — it can only hold 25. At class levels 8, 15, and 19 you §5deepen§r a sense: its bar can hold far more (60, then 100, then 150), and both ends of its trade grow with the depth. Stack all three picks into one sense to go very deep, or spread them across three — that choice is your build. The senses you never deepen stay shallow and clear."),
            JLine.spacer(),
            JLine.sec("Ebb and Cleansing"),
            JLine.txt("A sense you stop feeding slowly ebbs on its own — faster somewhere lit and safe, the same way sanity recovers. For a hard dump, use the Cleansing rituals in §6Ritual Utilities§r or consumables like Purified Root and Purging Tincture. Feed your deep senses before a fight; let them ebb before you head home to trade and rest."),
            JLine.spacer(),
            JLine.sec("What You Will Feel"),
            JLine.txt("Your overall saturation still moves through stages, and crossing a threshold — up or down — is an event: a purple flash, a camera shake scaled to the stage, a stage-specific sting, and a line in the action bar. Deep saturation brings a slow heartbeat; total saturation adds warped voices at your ear. Cleansing back down inverts the cue — cyan, a chime, relief."),
            JLine.spacer(),
            JLine.txt("The five bars live beside your hotbar. Watch the ones you deepened.")
        ));

        // ── Class Stats Glossary ─────────────────────────────────────────
        all.add(entry("Class Stats Glossary", 0, Category.SYSTEMS,
            JLine.sec("Why This Page Exists"),
            JLine.txt("Class progression hands you stat picks, mastery upgrades, and subclass exclusives. The bare names — §eEcho Fade§r, §eCrit Chance§r, §eKnockback Resist§r — don't tell you what they do or which class can actually pick them. This page is the reference."),
            JLine.spacer(),
            JLine.txt("If a stat shows up on your mastery screen or in your level-up choices, your class can use it. If you see it in someone else's screenshot or hear it mentioned, this page tells you whether you're locked out."),
            JLine.spacer(),
            JLine.sec("Universal Stat Picks  §7(Any Class)"),
            JLine.txt("At §eclass levels 2, 7, 12 and 17§r every affliction picks one of three to four bonuses. The options rotate by level; the L17 picks are stronger versions of the earlier ones. Picking the same stat twice across levels stacks."),
            JLine.spacer(),
            JLine.bul("§fVitality§r §7— +1 max heart per pick (+2 hearts at L17). Heart count, not damage reduction.§r"),
            JLine.bul("§fPower§r §7— +10% outgoing damage per pick (+15% at L17). Multiplicative — adds on top of weapon damage.§r"),
            JLine.bul("§fAgility§r §7— +15% walk and sprint speed per pick (+20% at L17).§r"),
            JLine.bul("§fResilience§r §7— +2 armor points. §8Offered at L2 and L12 only.§r"),
            JLine.bul("§fArcane§r §7— +20 max mana (+40 max + §f25% mana regen§7 at L17). §8Offered at L7 and L17 only.§r"),
            JLine.bul("§fTenacity§r §7— +5% damage reduction (all sources). §8Offered at L12 only.§r"),
            JLine.spacer(),
            JLine.txt("§7The §fNumb§7 gets a §f×1.5§7 multiplier on Vitality, Resilience, and any armor/heart bonus from augments. Other classes pick at face value."),
            JLine.spacer(),
            JLine.sec("Blinded Mastery Stats  §c(The Blinded Only)"),
            JLine.txt("Wearing socketed eyes fills the use-bar — each second of wear goes to the worn eye's Light or Dark alignment. When the combined bar fills, §6[K] Class Mastery§r lets you commit to the majority pool and pick one of three random stats. Picking the same stat again raises its tier (T1 → T4). Wear visibly into the playstyle you want."),
            JLine.spacer(),
            JLine.txt("§e☀ Light Pool §7— Offensive"),
            JLine.bul("§fDamage Percent§r §7— +1% / +1.5% / +2.5% / +4% outgoing damage by tier.§r"),
            JLine.bul("§fCooldown Reduction§r §7— -1% to -3% on class-ability cooldowns (mote and shadow verbs, the ultimate, etc.).§r"),
            JLine.bul("§fAttack Speed§r §7— +1% to +4% swing rate. Stacks with vanilla attack-cooldown math.§r"),
            JLine.bul("§fCrit Chance§r §7— +1% to +4% chance per swing to deal a critical hit (+50% damage on crit).§r"),
            JLine.bul("§fAbility Damage§r §7— +1.5% to +5% damage on class abilities specifically (separate from base Damage Percent).§r"),
            JLine.bul("§fSight Reach§r §7— +4% to +16%. \"See further.\"§r"), JLine.spacer(),
            JLine.txt("§9☾ Dark Pool §7— Defensive / Utility"),
            JLine.bul("§fArmor§r §7— +0.5 to +1.5 armor points per pick. HUD rounds up — a +0.5 still shows as +1 plate.§r"),
            JLine.bul("§fMovement Speed§r §7— +1% to +3% walk speed. Stacks with universal Agility picks.§r"),
            JLine.bul("§fMax Health§r §7— +0.5 to +1.5 hearts per tier. Stored as half-hearts in code, displayed as full hearts on the HUD.§r"),
            JLine.bul("§fHealth Regen§r §7— +0.1 to +0.3 HP per second, passive trickle (always on, no food gate).§r"),
            JLine.bul("§fKnockback Resist§r §7— +2% to +9% resistance against being pushed by hits and explosions.§r"),
            JLine.bul("§fSight Linger§r §7— +4% to +16%. \"What you've seen holds longer.\" Mirror stat to Sight Reach.§r"), JLine.spacer(),
            JLine.sec("Blinded Subclass Exclusives"),
            JLine.txt("Choosing a subclass at §eL3§r unlocks two extra stats that only roll in choice cards from that point on. They get a §d×1.15§r multiplier on displayed value vs. base pool stats."),
            JLine.spacer(),
            JLine.txt("§d★ Radiant §7(Light-aligned subclass)"),
            JLine.bul("§fMote Sear§r §7— banked hearts make every pop, trap, locust and False Sun sear harder (+10% per banked heart).§r"),
            JLine.bul("§fLight Radius§r §7— +1.5% to +6% wider lit pockets on every mote.§r"), JLine.spacer(),
            JLine.txt("§d★ Shade §7(Dark-aligned subclass)"),
            JLine.bul("§fShadow Duration§r §7— +0.5s to +1.5s onto every cast shadow's life.§r"),
            JLine.bul("§fSwap Range§r §7— +1.5% to +6% further reach on Swap.§r"), JLine.spacer(),
            JLine.sec("Other Classes' Progression"),
            JLine.txt("The Blinded uses named stat picks above. The other afflictions have their own progression with different reference points — open §6[K] Class Mastery§r for your specific class:"),
            JLine.spacer(),
            JLine.bul("§7The §9Deafened§7 — no mastery stat picks. Power is the songs you compose, the instrument tiers you tune, and the sequences your hands learn §dby heart§7 (perfect casts).§r"),
            JLine.bul("§7The §fNumb§7 — §dMaterial Absorption§7 grants HP-based stat buffs from worn armor materials. Stat magnitude scales with material tier and worn time.§r"),
            JLine.bul("§7The §aAnosmiac§7 — §dDebuff Tolerance§7 grows per debuff suffered. After enough exposure to a specific effect, you become immune to it.§r"),
            JLine.bul("§7The §cUnfed§7 — per-mob §dEssence Mastery§7 grows with every kill: spend it on stat boosts, stolen abilities, or §dGorge§7 (become the mob), and bank it toward permanent stat steals.§r"),
            JLine.bul("§7The §6Shattered§7 — §dno subclass§7; drafts 2 abilities per level (L3/5/9/13/16) into a six-slot loadout. Breadth over specialization.§r"), JLine.spacer(),
            JLine.txt("All five classes still pick the §fUniversal Stat Picks§r at L2/L7/L12/L17 alongside their own systems.")
        ));

        // ── Damage Types ─────────────────────────────────────────────────
        all.add(entry("Damage Types", 0, Category.SYSTEMS,
            JLine.sec("Why This Page Exists"),
            JLine.txt("Some hits drain mana. Some bypass armor. Some come from mob bites that look like normal melee but show up in the death screen as something exotic. The mod adds ten custom damage types on top of vanilla — this page lists what each one does, what triggers it, and what defends against it."),
            JLine.spacer(),
            JLine.sec("How To Read This"),
            JLine.bul("§e[Bypass]§r §7— how much armor protection this damage ignores.§r"),
            JLine.bul("§e[Sources]§r §7— what mob, item, or mechanic deals this damage.§r"),
            JLine.bul("§e[Effect]§r §7— the status effect this often applies alongside the hit.§r"), JLine.spacer(),
            JLine.sec("§bSonic"),
            JLine.txt("Pressure-wave damage. The Deafened's sound spells use this, and so do Wardens and Guardians on hit."),
            JLine.bul("§e[Bypass]§r §750% — armor only halves it.§r"),
            JLine.bul("§e[Sources]§r §7Warden melee, Guardians, Elder Guardians, Deafened sound spells (Sonic Boom, Sonic Dash, Wail of Agony, Sonic Needle, Cacophony, Shatterpoint, etc.).§r"),
            JLine.bul("§e[Effect]§r §7Often applies §9Deafened§7 status — mutes your audio cues.§r"), JLine.spacer(),
            JLine.sec("§5Void"),
            JLine.txt("Reality-tearing damage. End-realm mobs hit with this, and so do some Touch / shadow spells."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Endermen, Ender Dragon, Shulkers, Phantoms, Endermites. Void-themed spells.§r"),
            JLine.bul("§e[Effect]§r §7Often applies the §5Void-Touched§7 effect (next entry).§r"), JLine.spacer(),
            JLine.sec("§5Void-Touched"),
            JLine.txt("Aftershock damage from the §5Void-Touched§r status effect. Ticks for a while after the original hit — gravity, gear, and light feel wrong while it's active."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7End-mob hits leave you Void-Touched for 4–15 seconds depending on what hit you. Ender Dragon hits stack the most.§r"), JLine.spacer(),
            JLine.sec("§2Poison Gas"),
            JLine.txt("Lung-burning damage. The Smell school and Witches use this — the airborne, choking flavor."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Smell spells, Witch off-attack tick, gas-cloud zones, certain ritual mishaps.§r"),
            JLine.bul("§e[Effect]§r §7Stacks corruption and can apply Anosmiac sickness debuffs.§r"), JLine.spacer(),
            JLine.sec("§cBlood Drain"),
            JLine.txt("Lifesteal damage. The attacker heals from a portion of damage dealt — vampiric in flavor."),
            JLine.bul("§e[Bypass]§r §725% — armor reduced by a quarter.§r"),
            JLine.bul("§e[Sources]§r §7Cave Spiders (heal for 50% of damage dealt), vampiric spells, Taste school effects.§r"),
            JLine.bul("§e[Effect]§r §7Often applies §cBleeding§7 over time.§r"), JLine.spacer(),
            JLine.sec("§bFrostbite"),
            JLine.txt("Cold-snap damage. Treats armor normally; the slow tick afterward is what really hurts."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7Strays (both arrow and melee), Polar Bears, frost zones, cold-themed spells.§r"),
            JLine.bul("§e[Effect]§r §7Applies §bFrostbite§7 — slows you and ticks a small DoT.§r"), JLine.spacer(),
            JLine.sec("§4Corruption"),
            JLine.txt("Otherworldly rot. Damage from the corruption status itself, Wither boss hits, and Wither Skeletons."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Wither boss, Wither Skeletons, Evoker fangs, corruption status ticks, failed rituals, spoiled-food eats.§r"),
            JLine.bul("§e[Effect]§r §7Raises your §4Corruption§7 pool — see §6Sanity & Corruption§7 for the cap and consequences.§r"), JLine.spacer(),
            JLine.sec("§5Sanity"),
            JLine.txt("Mental damage from horror events. Doesn't usually appear in the death screen on its own, but feeds your §5sanity§7 bar drain."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Hallucinations, dream events, paranoia procs, total-darkness exposure, certain horror entities.§r"),
            JLine.bul("§e[Effect]§r §7Lowers your sanity meter — see §6Sanity & Corruption§7 for what happens at each tier.§r"), JLine.spacer(),
            JLine.sec("§cBleeding"),
            JLine.txt("Open-wound damage. Ticks for a while after the inflicting hit and burns through bandages and heals."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7Spiders (40%), Zombies (30%), Husks (100%), Drowned (35%), Skeletons (30%), Pillagers (30%), Piglins (25%), Vindicators, Piglin Brutes, Ravagers, Hoglins, Zoglins, Cave Spiders.§r"),
            JLine.bul("§e[Effect]§r §7Over-time HP drain. Stack heals or sutures to stop early.§r"), JLine.spacer(),
            JLine.sec("§9Deafened"),
            JLine.txt("Sound-pressure damage that breaks through normal protection. The Warden's signature sonic boom routes here."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7Warden sonic boom, Sonic spell follow-ups, certain Deafened secondaries.§r"),
            JLine.bul("§e[Effect]§r §7Applies §9Deafened§7 status — mutes your audio cues for several seconds.§r"), JLine.spacer(),
            JLine.sec("Vanilla Damage Is Untouched"),
            JLine.txt("Vanilla damage types (melee, projectile, fire, fall, drowning, lava, magic, suffocation) still work as Minecraft does them. The mod only adds NEW damage flavors and §eroutes specific mobs through them§r — it does not rewrite how a zombie's punch or a fall damages you. The custom types are layered on top when the mob deserves them."),
            JLine.spacer(),
            JLine.sec("Armor Bypass Quick-Look"),
            JLine.bul("§c100% bypass§r §7(armor ignored): §fVoid, Poison Gas, Corruption, Sanity§r"),
            JLine.bul("§e50% bypass§r §7(half armor): §fSonic§r"),
            JLine.bul("§e25% bypass§r §7(¾ armor): §fBlood Drain§r"),
            JLine.bul("§7No bypass§r §7(normal armor): §fFrostbite, Bleeding, Deafened, Void-Touched§r")
        ));

        // ── Item Mastery ─────────────────────────────────────────────────
        all.add(entry("Item Mastery", 0, Category.ITEMS_AND_USES,
            JLine.sec("Your Tools Wake Up"),
            JLine.txt("Every weapon, tool, and armor piece you carry can accumulate its own corruption — a per-item record of what you've done with it. The longer you use a specific item, the more it awakens, and the stronger it becomes. This is mastery, and it is bound to that exact item."),
            JLine.spacer(),
            JLine.txt("Mastery lives on the item itself, not on you. Crafting a fresh iron sword starts at zero. Repairing your existing iron sword in an anvil keeps every kill it has remembered. Combining two damaged tools in a 2x2 or 3x3 grid throws away the mastery with everything else — don't do that. Anvil-repair is the safe path."),
            JLine.spacer(),
            JLine.sec("The Six Stages"),
            JLine.bul("§7Untouched§r    (0–249)     — fresh out of the forge. No bonus, no risk."),
            JLine.bul("§fAwakened§r     (250–499)   — +5% damage / efficiency. Curse chance 2% on rituals."),
            JLine.bul("§bResonating§r   (500–999)   — +15% / +15%. Curse chance 5%."),
            JLine.bul("§dPulsing§r      (1000–2499) — +25% / +25%. A magenta dust orbit appears around the item when held. Curse chance 10%."),
            JLine.bul("§cCorrupted§r    (2500–4999) — +35% / +35%. Adds a flame fleck to the orbit. Curse chance 18%."),
            JLine.bul("§5Abyssal§r      (5000+)     — +50% / +50%. Soul-fire flame and enchant sparks. Curse chance 25%."),
            JLine.spacer(),
            JLine.sec("How Mastery Accumulates"),
            JLine.bul("Killing a mob with a weapon: +1.0 per kill."),
            JLine.bul("Mining a block with a tool:   +0.2 per block."),
            JLine.bul("Tilling with a hoe:           +0.3 per till."),
            JLine.bul("Damage absorbed by armor:     +0.5 per hit landed on you."),
            JLine.bul("Enchanting at a basic ritual: +2.0 flat to the item enchanted."),
            JLine.bul("Enchanting at advanced ritual:+5.0 flat (more risk, more progress)."),
            JLine.spacer(),
            JLine.sec("Crossing a Stage"),
            JLine.txt("When an item crosses a stage threshold a sensory flourish fires:"),
            JLine.bul("A coloured ring contracts inward across your screen — white at Awakened, aqua at Resonating, magenta at Pulsing, red at Corrupted, violet at Abyssal."),
            JLine.bul("An amethyst chime plays at your position; sculk-place layered on top at Pulsing or higher."),
            JLine.bul("Enchant motes (and soul-fire flame from Corrupted up) burst around you."),
            JLine.bul("An action-bar toast names the item and its new stage — \"§a✦ Iron Sword §7awakens — §dPulsing\"."),
            JLine.spacer(),
            JLine.sec("Held-Item Aura"),
            JLine.txt("Once an item reaches §dPulsing§r or higher, holding it in your main hand emits subtle particles around the item:"),
            JLine.bul("Pulsing — slow magenta dust orbit, one mote every 6 ticks."),
            JLine.bul("Corrupted — magenta + crimson, plus the occasional flame fleck."),
            JLine.bul("Abyssal — adds soul-fire flame and enchant sparks every couple ticks."),
            JLine.spacer(),
            JLine.sec("Repair, Reforge, and the Trap"),
            JLine.txt("Mastery is bound to the specific ItemStack. Three rules to live by:"),
            JLine.bul("§aAnvil repair preserves it.§r Use the anvil with materials, or wait for Mending to repair via XP — both keep your kill count, your mined blocks, every absorbed hit."),
            JLine.bul("§aThe Reforging ritual preserves it.§r Upgrading your weapon, tool, or armor to Stone, Iron, Diamond, or Netherite tier through the ritual altar swaps the item itself to the new tier — full durability, new base stats — while keeping the corruption intact and stacking a flat damage bonus on top."),
            JLine.bul("§cCrafting-bench repair WIPES it.§r Combining two damaged tools in a 2x2 or 3x3 grid produces a brand-new item with no memory of what came before. Pulsing weapon? Don't do this. You will lose hours of mastery in one click."),
            JLine.spacer(),
            JLine.sec("Low-Durability Warning"),
            JLine.txt("If you let a mastered item drop below 20% durability, the game warns you in the action bar: \"§c⚠ Iron Sword is nearly broken — repair to keep its mastery!\" plus an anvil-place sting. The warning fires once every 60 seconds at most and re-arms only after the item has been repaired back above 25%, so you won't be spammed even if half your gear is on the brink at the same time."),
            JLine.spacer(),
            JLine.sec("Curse Risk"),
            JLine.txt("Higher mastery makes the item richer for ritual enchanting — but also riskier. The curse chance scales linearly: a 25% curse chance on Abyssal items means one in four ritual enchants on that item will roll a curse instead of (or alongside) the intended enchantment. Advanced rituals multiply that by 1.5×, capped at 40%. Strip enchants with a Grindstone and try again, or accept the curse if it's a tolerable one."),
            JLine.spacer(),
            JLine.sec("Tooltip Reading"),
            JLine.txt("Hover any corruptible item to see its mastery panel:"),
            JLine.bul("Stage badge in stage colour (e.g. §d✦ Mastery: Pulsing§r)."),
            JLine.bul("The exact bonuses you've earned: damage % and efficiency %."),
            JLine.bul("A 10-segment progress bar from current stage to next, with the remaining number to cross."),
            JLine.bul("Lifetime usage stats — kills, blocks mined, blocks tilled, hits absorbed."),
            JLine.bul("\"Bound to this item — repair to keep.\" so you remember the rule."),
            JLine.bul("If reforged, the reforge tier is shown in gold."),
            JLine.spacer(),
            JLine.sec("Strategy"),
            JLine.bul("Pick one weapon and commit. Stage 5 takes thousands of kills — don't switch swords on a whim."),
            JLine.bul("Apply Mending early. It keeps your sword alive forever and builds mastery into a permanent companion."),
            JLine.bul("Reforge in the order that matters: get the corruption past Pulsing first, then upgrade the tier. The bonuses stack."),
            JLine.bul("Treat Pulsing+ armor pieces as relics. Wear them for fights, not for mining trips where they'll take incidental damage and rust out before you notice."),
            JLine.bul("Save advanced ritual enchants for items already past Awakened — the corruption gain is worth the slightly higher curse chance because you're investing in something you'll keep.")
        ));

        // ── Lighting & Light Sources ─────────────────────────────────────
        all.add(entry("Lighting & Light Sources", 0, Category.SYSTEMS,
            JLine.sec("Torches & Lanterns"),
            JLine.txt("Vanilla torches and lanterns have been removed from the game. You cannot craft or find them. Light in this world must be earned and maintained."),
            JLine.spacer(),
            JLine.txt("The main light sources: the Flashlight, Candles, Fueled Lanterns, Campfires, Jack o'Lanterns, the Ritual Brazier, and Redstone-powered blocks. Everything else in the world that glows is either temporary or fading — no light is permanent for free."),
            JLine.spacer(),
            JLine.txt("§eOne rule underneath all of it:§r a fuel item has a base burn time, and the vessel you burn it in multiplies that time — a candle burns it at face value (1×), a lantern 1.5×, a brazier 3×, a campfire 5×. Better vessels make the same fuel go further. Hover any fuel item to see its time in all four."),
            JLine.spacer(),
            JLine.sec("The Flashlight"),
            JLine.txt("The Flashlight is your primary portable light source. Right-click to toggle it on and off. It projects a cone of light in the direction you are looking."),
            JLine.spacer(),
            JLine.txt("The flashlight runs on batteries. Hold [T] with the flashlight in your hand and a battery in your inventory to insert one. Each battery provides a full charge of 72,000 ticks — about 10 minutes of continuous use while held."),
            JLine.spacer(),
            JLine.txt("As fuel depletes, the flashlight dims through stages: Full brightness (100-60%), Dim (60-30%), Low (30-10%), Dying (10-0%), then Out. The light flickers more at lower fuel levels. Replace the battery before it dies completely."),
            JLine.spacer(),
            JLine.sec("Candles"),
            JLine.txt("Vanilla candles are your cheap stationary light — but a placed candle is only the vessel. It burns a fuel charge you give it:"),
            JLine.bul("§7Fuel it:§r right-click an unlit candle with any fuel item (coal, tallow, soulwax,"
                + " echo dust...) to seat one charge."),
            JLine.bul("§7Light it:§r Matchstick or Flint and Steel."),
            JLine.bul("§7Take it back:§r sneak + empty hand on an unlit candle returns the fuel with its"
                + " remaining time; on a lit one it snuffs the flame (fuel kept)."), JLine.spacer(),
            JLine.txt("The candle is the 1× baseline: the fuel burns for exactly its stated time (coal 6 min, soulwax 18). The flame answers to its fuel — brightness, colour, and effects all come from what you seated, and it dims through Full, Dim, Low, Dying as the charge runs down."),
            JLine.spacer(),
            JLine.txt("An exposed candle is fragile: wind and rain snuff it (fuel kept — relight it). Keep candles indoors, or under a brazier's ward where nothing blows out."),
            JLine.spacer(),
            JLine.txt("§7Carried flame:§r hold [T] with a candle in hand and coal or charcoal in your inventory to light it in your grip — a walking light that burns its own small reserve while lit."),
            JLine.spacer(),
            JLine.txt("Animal Fat is a new crafting ingredient that makes candles much easier to craft. Kill animals to collect it."), JLine.spacer(),
            JLine.txt("Dyed candles throw their colour as real light — a red candle paints the walls red, no shader pack needed. Use vanilla dye crafting to colour them."), JLine.spacer(),
            JLine.sec("Fueled Lanterns"),
            JLine.txt("The Fueled Lantern is the candle's weatherproof upgrade: same one-fuel-slot flow (right-click with fuel, ignite with Matchstick or Flint and Steel, sneak + empty hand to pull the fuel back out), but the shell means wind and rain never touch it, and it burns every fuel at 1.5× its stated time — the same coal that gives a candle 6 minutes gives a lantern 9."),
            JLine.bul("Empty hand on a lit lantern snuffs it; the fuel keeps its remaining time."),
            JLine.bul("It is the light you hang outside — porches, paths, and anywhere weather would kill a candle."), JLine.spacer(),
            JLine.sec("Campfires"),
            JLine.txt("Campfires place UNLIT — there is nothing in the pit to burn yet. Right-click with logs, planks, or any candle fuel (coal, soulwax...) to stoke up to 2 charges, then light it with Flint and Steel. Each charge burns long (a log lasts ~20 minutes, coal ~30), and the fire rolls into the next charge automatically."),
            JLine.bul("Sneak + empty hand reads how many charges remain."),
            JLine.bul("A lit campfire gives a strong comfort radius — positive sanity while you stand near it."),
            JLine.bul("It is an open flame: exposed to rain or strong wind it can be doused (fuel is"
                + " kept — relight it). Build your hearth under a roof."),
            JLine.bul("Soul campfires take only soul-family fuels (Soulwax, Void Tar)."), JLine.spacer(),
            JLine.sec("Jack o'Lanterns"),
            JLine.txt("A placed jack o'lantern comes with the candle it was carved around and starts burning immediately. When the charge runs out, the face goes dark — the block becomes a carved pumpkin. Right-click the dark pumpkin with a candle fuel to seat a new charge, then ignite with a Matchstick or Flint and Steel."),
            JLine.bul("The shell is weatherproof — wind and rain never touch it. It is the one fueled light you can leave in the open."),
            JLine.bul("Wild jack o'lanterns you find in the world burn out on their own over time."), JLine.spacer(),
            JLine.sec("The Ritual Brazier"),
            JLine.txt("The brazier is your base's hearth — one fire that keeps every other light burning. It holds a queue of 4 fuel charges burned in sequence, at triple duration per charge (one coal burns 18 minutes; a full coal load, over an hour). Right-click with fuel to load it, or open it with an empty hand for the fuel screen."),
            JLine.bul("§6It only lights from a Ritual Spark.§r Flint and steel will not wake it. Keep sparks crafted."), JLine.spacer(),
            JLine.txt("§eThe Ward:§r while the brazier burns, every candle, candle holder, campfire, and fueled lantern within 15 blocks is lit and HELD lit by the brazier's flame:"),
            JLine.bul("They burn §anone of their own fuel§r — the brazier's queue is what burns for the whole base."),
            JLine.bul("Wind and rain §acannot snuff them§r while the ward holds."),
            JLine.bul("Unlit fixtures in range light themselves within a few seconds — even empty candles with no fuel of their own."),
            JLine.bul("The brazier's fuel effects cover the §awhole ward§r — burn Echo Dust and the silence reaches every corner of the base, burn Soulwax and its protection does too."),
            JLine.bul("§cWhen the brazier goes dark, every light it was holding goes out with it.§r Lights burning their own fuel just resume their own burn."), JLine.spacer(),
            JLine.txt("§eWidening the Ward:§r every brazier has §f3 upgrade slots§r. Right-click it with a warding material to seat one (consumed; returned if the brazier is broken). Each adds flat blocks to the radius, in any mix — so a cheap outpost brazier and a triple-cored home brazier are different builds:"),
            JLine.bul("§6Ember Shard§r — §f+5§r blocks. Drops from Blazes (~5%), very rarely Wither Skeletons."),
            JLine.bul("§bSoul Conduit§r — §f+10§r blocks. Craftable; also turns up in dungeon chests."),
            JLine.bul("§5Abyssal Core§r — §f+15§r blocks. A rare Warden drop, and rarer chest loot."),
            JLine.txt("Three Abyssal Cores on the base 15 reach §f60 blocks§r — a massive base held by one fire, if you can farm the Warden for it."), JLine.spacer(),
            JLine.txt("The glow on the brazier's crown is the current fuel's colour, and it dims as the charge drains. The fuel screen shows the ward's current reach, the burn bar, and a live timer — the timer is the brazier's true burn (3× the fuel's base, so a '6 min' coal reads 18m here)."),
            JLine.spacer(),
            JLine.sec("Redstone Lights & The Power Grid"),
            JLine.txt("Glowstone, Sea Lanterns, Shroomlight, and Froglights placed by you no longer burn for free — they run off a household power grid, and you §obuild§r that grid out of redstone dust. A circuit is one lectern's wiring: every daylight sensor and every light touching that run of dust."),
            JLine.spacer(),
            JLine.txt("§6Wire it in a line:§r §eDaylight Sensor§r → dust → §eLectern§r → dust → your §elights§r. The sensor makes the power, the lectern distributes it, the lights spend it."),
            JLine.spacer(),
            JLine.bul("§eDaylight Sensors are solar panels — and the grid's clock.§r Each generates power scaled by the current sunlight (full at noon under open sky, less in rain, far less in a thunderstorm, none underground), and the brightest one also tells the grid whether it is day or night. An inverted sensor generates weakly at night from moonlight, but never counts as daylight."),
            JLine.bul("§eThe Lectern is the breaker box.§r Run dust from your sensor to it, and from it out to"
                + " every light on that circuit. Touching the dust is what puts a part on the grid —"
                + " §ca light you never wired to a breaker simply stays dark.§r Dust alone carries it:"
                + " the grid's power is bookkeeping, not a signal level, so you need no repeaters and "
                + "there is no 15-block limit. Two lecterns on one run of dust are one circuit, not two."),
            JLine.bul("§cDo not wire a sensor straight to the lights.§r A daylight sensor stops emitting at dusk, so a light fed directly from one goes out at exactly the moment the battery is meant to carry it. The sensor's job is to feed the §olectern§r."),
            JLine.spacer(),
            JLine.sec("Branches — Redstone Torches"),
            JLine.txt("Put a §eRedstone Torch§r in a run of dust and everything past it becomes its own §obranch§r, switchable from the breaker panel. Wire straight from the lectern to your lights and you have one circuit; add torches and you carve it into rooms."),
            JLine.spacer(),
            JLine.bul("§eEach torch is a breaker.§r Switch a branch off in the panel and its lights go dark — and so does every branch further down the same wire, because their power runs through it."),
            JLine.bul("§eSiblings are independent.§r Two torches branching off the same parent don't affect each other. Kill one wing of the base and the other stays lit, so long as the wire between them and the lectern is unbroken."),
            JLine.bul("§eThe run straight off the lectern is the §oMain§r§e feed.§r It has no torch, so it"
                + " cannot be switched — it is the trunk everything else hangs from."), JLine.spacer(),
            JLine.txt("So a torch by the lectern feeding two more out to the wings gives you Main → branch 1 → branches 2 and 3. Cut 2 and only that wing goes dark. Cut 1 and the whole base does."),
            JLine.bul("§eLights idle down in daylight.§r While the panels see sun, the grid runs its"
                + " lights low — you do not need a lit room at noon, and the draw you save is what"
                + " banks the battery. After dark they come up to full."), JLine.spacer(),
            JLine.bul("§eEach panel carries about four lights.§r Past that the circuit still runs, it just banks charge more slowly — the more you overhang it, the slower it recovers. Add panels to widen the headroom."),
            JLine.bul("§eA full battery is two nights§r — about 24 hours of power once the sun stops"
                + " coming out. Its size follows your §opanels§r, not your lights, so wiring in"
                + " another lamp never takes stored charge away; it just drains faster and, past"
                + " headroom, charges slower."),
            JLine.bul("§eWeather has teeth.§r A clear day fills the battery. An overcast or stormy one generates about what your daytime lights are drawing — it runs the base but banks nothing. A long wet spell will leave you dark at night. §cKeep candles for backup.§r"),
            JLine.bul("§eRun the battery flat and the circuit cuts.§r Every light on the grid goes dark until day returns or you cut load."), JLine.spacer(),
            JLine.txt("§6The Breaker Panel:§r sneak + right-click a Lectern standing near your grid. It shows generation, load, how many §onights of light§r are left in the battery, and how many lights your panels can carry. Below that is your wiring as a tree — Main at the top, each torch branch indented under the one that feeds it — with a breaker per branch. Switch one off to stop it drawing and stretch the battery through the night. A branch whose own breaker is on but which an upstream torch is holding dark reads §8cut upstream§r, so you are never left flipping a switch that cannot do anything."),
            JLine.txt("The panel also holds one setting: §bDAY IDLE§r (the default — lights drop low in daylight and the battery fills fast) or §eFULL DAY§r (lights hold full brightness around the clock, for a base daylight never reaches, at roughly a third of the charge rate)."),
            JLine.spacer(),
            JLine.sec("Natural Light Fades"),
            JLine.txt("The permanent-looking light sources in the world are all self-limiting now:"),
            JLine.bul("§cLava eats its surroundings.§r Blocks next to open lava slowly crack, crumble, and burn away unless they are lava-proof (obsidian, blackstone, netherrack, basalt...). Lava is a hazard, not a lamp — contain it or lose the floor."),
            JLine.bul("§7Magma cools.§r In open dry air a magma block eventually cools into dark rock. It stays hot underwater and in the Nether, and cooled magma re-heats next to lava or fire."),
            JLine.bul("§eGlow berries drop.§r A lit vine segment eventually ripens and pops its berry off as an item, going dark until it regrows. Harvest and replant — no permanent berry walls."),
            JLine.bul("§2Glow lichen is picky.§r It survives only on stone-family blocks; on wood or dirt it dies off."),
            JLine.bul("§dEnd rods fade outside the End.§r In any other dimension a placed end rod eventually gutters out and drops itself. In the End it is permanent."),
            JLine.bul("§5Crying obsidian§r now gives only a faint glow (light 4)."),
            JLine.txt("Sea pickles, conduits, beacons, and respawn anchors are unchanged — rare, situational light."),
            JLine.spacer(),
            JLine.txt("Standing in light from any of these real sources still steadies the mind a little — but flavored fuels (in candles, lanterns, braziers, campfires) always give more."),
            JLine.spacer(),
            JLine.sec("Batteries"),
            JLine.txt("Craft batteries with Iron Ingot + Copper Ingot + Redstone Dust (shapeless). Batteries stack to 16. One battery fully charges a flashlight. Always carry spares."), JLine.spacer(),
            JLine.sec("Aquatic Lens (Flashlight Upgrade)"),
            JLine.txt("Underwater exploration was nearly impossible with a stock flashlight — the cone fights vanilla water-fog and loses. The Aquatic Lens fixes that."),
            JLine.bul("§7Craft:§r 4 Prismarine Crystals + 1 Glass in a plus pattern (crystals on the cardinal faces, glass in the center)."),
            JLine.bul("§7Install:§r Hold the Flashlight, put the lens in your offhand, right-click. The lens is consumed and the upgrade is permanent."),
            JLine.bul("§7Effect:§r While the upgraded Flashlight is lit and you're submerged, the underwater fog is pushed out to ~96 blocks so the beam reaches into the murk. No Night Vision, no Conduit Power — the lens only removes the volumetric water fog."),
            JLine.bul("§7Note:§r Only one lens per flashlight. Surfacing or turning the light off snaps the fog back to vanilla the same frame."), JLine.spacer(),
            JLine.sec("Light Strategy"),
            JLine.bul("Carry a flashlight and 2-3 batteries for exploration"),
            JLine.bul("Place candles at your base and along routes; hang fueled lanterns where weather reaches"),
            JLine.bul("A Ritual Brazier is the endgame answer: one fuel queue holds every light in its ward lit, and its slots upgrade the reach up to 60 blocks"),
            JLine.bul("Base lighting = redstone lights + daylight sensors + a lectern breaker panel. Budget one panel per four lights, then over-build past that so bad weather doesn't black you out"),
            JLine.bul("Build a roofed campfire hearth — long burns, comfort radius, and it powers the smoker"),
            JLine.bul("Colored candles color-code areas — their light carries the dye colour on its own"),
            JLine.bul("Install an Aquatic Lens before deep underwater dives"),
            JLine.bul("The Blinded don't need light to see — the Pale reads by witness, not lumens. Light matters to their subclasses instead: the Radiant's Wandering Eye reads by light, the Shade's shadows smolder in it")
        ));

        // ── Environmental Hazards ────────────────────────────────────────
        all.add(entry("Environmental Hazards", 0, Category.SYSTEMS,
            JLine.sec("The Deep Is Not Empty"),
            JLine.txt("Going underground is no longer just a fight against mobs. The deeper you descend, the more the world itself starts to push back. Four distinct hazards live in the lower caves — each with its own trigger, its own tell, and its own way to survive it."), JLine.spacer(),
            JLine.txt("If you are taking damage with no visible source, no debuff icon, and no mob in sight — read this page carefully. One of these is almost certainly the cause."), JLine.spacer(),

            JLine.sec("§2Miasma Zones§r"),
            JLine.txt("§7Trigger:§r Below Y=0, within 8 blocks of a lush-cave indicator block — Moss Block, Moss Carpet, Azalea, Flowering Azalea, Big or Small Dripleaf, or Spore Blossom. The biome itself is not enough; the blocks must be present."), JLine.spacer(),
            JLine.txt("§7Tell:§r Faint green wisps drift continuously upward from any miasma block below Y=0, visible from outside the trigger range — if you peer into a deep cave and see green motes rising, the air down there is poisoned. Once you are actually inside the zone, a low creeper-like hiss layers in every few seconds."), JLine.spacer(),
            JLine.txt("§7Damage:§r §c1 heart every 5 seconds§r as generic damage. Armor does not stop it. It bypasses your usual hit-flash, which is why it feels invisible."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aCloth Mask§r — wear an active mask and the damage drops by 80% (one heart every 25s instead of every 5s)."),
            JLine.bul("§aThe Anosmiac§r — fully immune. The lost sense of smell saves you here."),
            JLine.bul("§aLeave the area§r — clearing the lush blocks within 8 blocks, or moving above Y=0, stops the timer immediately."), JLine.spacer(),

            JLine.sec("§4Crumbling Ground§r"),
            JLine.txt("§7Trigger:§r Below Y=20, while standing on a brittle block — Gravel, Sand, Red Sand, Infested Cobblestone, Infested Stone Bricks, Mossy Cobblestone, or Moss Block. Each tick has a small chance to start a crumble sequence on the block beneath you."), JLine.spacer(),
            JLine.txt("§7Tell:§r Brittle blocks with open air directly underneath continuously shed faint grey dust from their underside — if you see dust falling off a gravel ledge, that ledge is unsafe. Once a crumble sequence actually starts, a sharp suspicious-gravel crack and a puff of ash mark the half-second warning, and the action bar prints \"§4Ground crumbles beneath you!§r\" right before the block falls."), JLine.spacer(),
            JLine.txt("§7Damage:§r The block itself does not hurt you — but losing your footing in a deep cave usually does. Fall damage, lava, void, or a mob below are all on the table."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aSneak§r — sneaking doubles the warning window (about 1s instead of 0.5s) before the block breaks. That extra half-second is usually enough to step off."),
            JLine.bul("§aDon't park on brittle blocks§r — if you have to stand still over a drop, build a single block of cobble or stone underneath you first."),
            JLine.bul("§aListen for the crack§r — the suspicious-gravel sound is your only audio cue. If you hear it, move."), JLine.spacer(),

            JLine.sec("§5Corruption Veins§r"),
            JLine.txt("§7Trigger:§r Below Y=-30, within 3 blocks of any sculk variant — Sculk, Sculk Vein, Sculk Catalyst, Sculk Sensor, Calibrated Sculk Sensor, or Sculk Shrieker. Ancient cities and the deep dark are saturated with these."), JLine.spacer(),
            JLine.txt("§7Tell:§r Sculk blocks below Y=-30 emit faint purple wisps and the occasional sculk-soul mote at all times — the visual marks the corrupting depth, not your proximity. Once you actually step within 3 blocks, a slow warden-heartbeat hum joins in every 2 seconds."), JLine.spacer(),
            JLine.txt("§7Damage:§r §dNo HP damage.§r Instead, you gain §d+1 Touch Corruption every 5 seconds§r. This stacks with every other corruption source you carry, so a long ancient-city run can push you over your level cap and trigger the over-cap punishment described in §6Sanity & Corruption§r."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aDistance§r — stay more than 3 blocks from any sculk block. That alone shuts the timer off."),
            JLine.bul("§aRise above Y=-30§r — the hazard is gated to deep-dark depth, not the blocks themselves."),
            JLine.bul("§aBring cleansers§r — Purified Root, Purging Tincture, or a Cleansing ritual will dump the accumulated load before you have to fight a Warden with a full pool."), JLine.spacer(),

            JLine.sec("§3Echo Chambers§r"),
            JLine.txt("§7Trigger:§r Any large open cave — measured by a sample of >500 air blocks within 16 of you. Depth is not required. Cathedral-sized vanilla caves and most ancient-city hubs qualify."), JLine.spacer(),
            JLine.txt("§7Tell:§r Phantom footsteps fire from a random direction every 10–20 seconds. They sound exactly like another player landing nearby. There is no actual entity."), JLine.spacer(),
            JLine.txt("§7Damage:§r §aNone — directly.§r Echo Chambers do not hurt you. They exist to fray your nerves and contribute to fear events that drain sanity. Treat the sound as ambient horror, not as proof of a mob."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aThe Deafened§r — fully immune. The handler skips you entirely."),
            JLine.bul("§aBreak up the space§r — building pillars or walls to reduce the contiguous air volume below 500 blocks shuts the chamber off."),
            JLine.bul("§aLearn to ignore it§r — the only real cost is sanity. If you can stay calm, the cost is small."), JLine.spacer(),

            JLine.sec("Quick Reference"),
            JLine.bul("§2Miasma§r        — Y<0, near lush blocks    → 1 heart / 5s, mask or Anosmiac to mitigate"),
            JLine.bul("§4Crumble§r       — Y<20, on brittle blocks   → block falls; sneak for longer warning"),
            JLine.bul("§5Corruption§r    — Y<-30, near sculk          → +1 corruption / 5s, no HP damage"),
            JLine.bul("§3Echo§r          — large caves, any depth     → phantom sounds, sanity drain only"),
            JLine.spacer(),
            JLine.txt("These hazards are environmental, not personal. The Abyss does not single you out — it is the same for everyone who descends. Knowing the rules is most of the defense.")
        ));

        // ── The Turning Year ─────────────────────────────────────────────
        all.add(entry("The Turning Year", 0, Category.SYSTEMS,
            JLine.sec("The World Keeps A Calendar"),
            JLine.txt("The overworld runs a year of four seasons — spring, summer, autumn, winter, in that order, forever. §eEach season lasts 30 days§r, so a full year is 120 days: about ten hours of play per season, forty for the whole turn."),
            JLine.spacer(),
            JLine.txt("§7Nothing will ever tell you the season.§r There is no banner, no chat line, no HUD readout. You read it the way you would outdoors — the colour of the grass, how early it gets dark, how fast the wheat comes in, whether the pond has crusted over. Every dimension keeps the overworld's calendar, so a nether farm still knows it is winter."),
            JLine.spacer(),
            JLine.txt("A new world opens in §aspring§r, a quarter of the way in — you always get a full growing stretch before anything turns on you."),
            JLine.spacer(),

            JLine.sec("Spring — The Growing"),
            JLine.bul("§aCrops grow 25% faster§r than their normal rate."),
            JLine.bul("§aThe world blooms.§r Flowers and grass tufts spread through the grass around you, thickening over real days rather than appearing overnight."),
            JLine.bul("Winter's snow and ice thaw back off the land."),
            JLine.bul("Days run a little longer than nights."), JLine.spacer(),

            JLine.sec("Summer — The Long Days"),
            JLine.bul("§eThe longest days of the year§r — nearly two thirds of the cycle is daylight. Short nights, less time in the dark."),
            JLine.bul("Crops grow at their §fnormal§r rate."),
            JLine.bul("§cNo ice forms at all.§r Summer nights are too warm — the pond will not crust over no matter how cold the stone around it."),
            JLine.bul("§cPlaced ice sweats away§r over the summer days. Packed and blue ice never do — pressing is the permanent answer."),
            JLine.bul("§cFood in containers open to the sky spoils about half again as fast.§r Bring the harvest indoors."),
            JLine.bul("The bloom thins but holds; freshly explored ground still flowers."), JLine.spacer(),

            JLine.sec("Autumn — The Drawing In"),
            JLine.bul("§6Crops grow at 70%§r of their normal rate. The harvest is slowing, not stopping."),
            JLine.bul("§6The days shorten past even.§r Night is now the longer half."),
            JLine.bul("Ice forms again at night, at ordinary strength."),
            JLine.bul("The bloom withers back, flower by flower — but §aonly what the season itself planted§r. Anything you placed or farmed is never taken."), JLine.spacer(),

            JLine.sec("Winter — The Long Dark"),
            JLine.bul("§bThe shortest days of the year§r — barely a third of the cycle is lit. You will spend most of winter in the dark, and everything that hunts by night gets more of it."),
            JLine.bul("§cCrops nearly stop — 10% of normal.§r Roughly one growth attempt in ten gets through. §aNothing ever dies of frost§r; the world slows down, it does not confiscate. Plan your stores in autumn."),
            JLine.bul("§bIt snows everywhere it would rain.§r Storms whiten every biome, lay snow layers, and freeze exposed water. Deserts and badlands stay dry — they have no weather to recolour."),
            JLine.bul("§bIce forms three times as readily at night§r, and through the §fmiddle third of winter§r it forms in daylight too — the sun is too weak to matter."),
            JLine.bul("§aFood in unheated rooms ages at half speed.§r Winter is the cheap larder — as long as the room is genuinely cold."), JLine.spacer(),

            JLine.sec("Working Against The Season"),
            JLine.txt("Every seasonal pressure has an answer you can build:"),
            JLine.bul("§eGlass overhead reads one season warmer.§r Any glass or glass pane within 8 blocks straight above a crop makes winter grow at autumn's rate and autumn at summer's. A greenhouse is worth building before the cold."),
            JLine.bul("§eBonemeal ignores the calendar entirely.§r It costs you an item, so it always works — winter never blocks it."),
            JLine.bul("§eStone freezes, wood insulates.§r Stone, brick, metal, and pressed ice around a water surface help it freeze; wood, wool, and hay resist it. A stone-lined trough crusts over visibly faster than a wooden one."),
            JLine.bul("§eThe ice house.§r Placed ice survives summer only where it is §froofed§r, §fdark§r (block light under 10 — a candle in the room is enough to ruin it), and §fwalled in cold stone§r. Harvest the pond all winter, stack it in a dark stone cellar, and the store runs straight through the year. Stacked ice insulates itself, so a pile's core keeps."),
            JLine.bul("§eA fire keeps a room out of winter.§r A campfire, furnace, magma, or lava within a couple of blocks makes a store read as heated — which costs you winter's free preservation. Cold larder or warm room; pick one per room."),
            JLine.bul("§eVanilla cold biomes are exempt.§r Snowy country stays exactly as it always was, all year — a frozen lake never sweats in summer."), JLine.spacer(),

            JLine.sec("About The Shortening Days"),
            JLine.txt("Season day length moves the §osun§r, not the §oclock§r. A full day is always exactly the same length — only the split between light and dark shifts, and it drifts by seconds per day so you never see it jump."),
            JLine.spacer(),
            JLine.txt("§7That means furnaces, crops, brewing, and every machine run at true speed year-round.§r A winter day is not a shorter day of work; it is the same day with more darkness in it. Mobs burn and spawn by the sky you can actually see."),
            JLine.spacer(),

            JLine.sec("Quick Reference"),
            JLine.bul("§aSpring§r — crops §a×1.25§r · days lengthening · the bloom spreads · the thaw"),
            JLine.bul("§eSummer§r — crops §f×1.0§r · longest days · no ice forms · placed ice melts · food spoils faster outdoors"),
            JLine.bul("§6Autumn§r — crops §6×0.7§r · nights longer than days · ice returns · the bloom withers"),
            JLine.bul("§bWinter§r — crops §c×0.1§r · shortest days · snow everywhere · ice §f×3§r and by day mid-season · food keeps"), JLine.spacer(),

            JLine.txt("§7Season length is a world setting, not a personal one — if your world runs a longer or shorter year than 30 days a season, everything above still holds, just stretched or compressed to match.§r")
        ));

        // ── Sleep & Dreams ───────────────────────────────────────────────
        all.add(entry("Sleep & Dreams", 0, Category.SYSTEMS,
            JLine.sec("Why Sleep Matters Now"),
            JLine.txt("Sleep is no longer just a way to skip the night. Stay awake through the dark and you build sleep debt — and that debt feeds directly into your sanity. Sleeping pays it back, but what happens while you sleep depends on where and how you bed down."),
            JLine.spacer(),
            JLine.sec("Sleep Debt"),
            JLine.txt("Every full minute you spend awake at night adds 1 sleep debt, up to a cap of 100. It eases off slowly during the day. Debt crosses pressure thresholds at 20, 50, and 80 — the higher the tier, the harder it drags on your sanity. The only real cure is sleep."),
            JLine.spacer(),
            JLine.sec("Falling Asleep"),
            JLine.txt("Lie down and you spend about 15 seconds drifting off before a dream is rolled. If a dream fires you are held in bed while it plays out, and only then does the night skip to morning. A peaceful, dreamless night pays back the most debt of all."),
            JLine.spacer(),
            JLine.sec("Sleep Quality"),
            JLine.txt("Each sleep is scored from 0 to 1. Quality decides how much debt you recover AND how the dream is rolled — a safe, prepared bedroom leans toward kind dreams; a miserable one invites worse. It starts at one half and shifts with your surroundings:"),
            JLine.bul("§a+§r bright light around the bed (above level 10)"),
            JLine.bul("§a+§r each different bed-upgrade block within 3 blocks (up to three count)"),
            JLine.bul("§a+§r sanity above 60"),
            JLine.bul("§a+§r no hostile mob within 16 blocks"),
            JLine.bul("§a+§r no cursed binding on you"),
            JLine.bul("§c-§r sleeping during the daytime"),
            JLine.bul("§c-§r each extra time you have already slept the same day"), JLine.spacer(),
            JLine.txt("A fully prepared, horror-proofed bedroom approaches perfect quality; a cave nook next to a mob pit at low sanity bottoms out near nothing."),
            JLine.spacer(),
            JLine.sec("Dreams"),
            JLine.txt("When a dream rolls it can help or hurt. Restful dreams pay back debt and may show you a fragment of poetry or a whispered truth. Bad dreams pay back nothing and can pile MORE debt on you — and one of them can hold you frozen, awake-but-not, until it lets go. High sleep quality is your best defense against the cruel ones."),
            JLine.spacer(),

            JLine.sec("Bed Upgrades"),
            JLine.txt("Place these within 3 blocks of where you sleep. Beyond nudging sleep quality, each does something specific:"),
            JLine.bul("§fDreamcatcher§r — hang it from the ceiling. Pushes dreams toward the calm end and"
                + " softens the dark ones. Craft: Feathers + String around Wool."),
            JLine.bul("§fStuffed Animal§r — set it near the bed. Wards off the worst bed-dream, but it"
                + " quietly soaks up the dread you carry and builds residue over time. Craft: 4 Wool +"
                + " Animal Fat + String."),
            JLine.bul("§fCursed Doll§r — what a Stuffed Animal becomes once its residue maxes out. It stops protecting you and starts feeding the dark dreams. Not crafted — corrupted."),
            JLine.bul("§fWard Totem§r — guards your sleep against a particular nighttime intrusion. Heed the"
                + " warnings it gives; ignore them and it shatters. Craft: 4 Bone + Soul Sand + Echo"
                + " Crystal + Soulwax."),
            JLine.bul("§fFragrant Herbs§r — potent but double-edged: it stirs up vivid after-effects on waking rather than calming you. Craft: Redroot + Ashblossom + any small flower (makes 4)."),
            JLine.spacer(),

            JLine.sec("Blessing Powder"),
            JLine.txt("Right-click a Cursed Doll with Blessing Powder to wipe its residue and turn it back"
                + " into a harmless Stuffed Animal. Craft: any small flower + Ashblossom Oil + Glass Bottle.")
        ));

        // ── Scent & Sound — Being Hunted ─────────────────────────────────
        all.add(entry("Scent & Sound — Being Hunted", 0, Category.SYSTEMS,
            JLine.sec("The World Can Smell And Hear You"),
            JLine.txt("Mobs no longer rely on line of sight alone. Two hidden signals follow you everywhere — how much you SMELL and how much NOISE you make — and creatures use both to find you. Dormant and sleeping things can wake to them; hunters can track you by them through walls and darkness. The §6Detection Indicators§r HUD shows your current scent and sound level; this page explains what feeds them."),
            JLine.spacer(),

            JLine.sec("How Mobs React"),
            JLine.txt("A mob that catches one faint signal turns §eSuspicious§r — it drifts toward where it thinks you are, pausing to check. If a second sense confirms you, or one signal becomes overwhelming, it goes fully §cAlert§r and beelines for you at speed. One stray whiff will not doom you, but repeated signals build certainty, and the two senses together are far worse than either alone."),
            JLine.spacer(),

            JLine.sec("What Builds Scent"),
            JLine.txt("Scent is a 0-100 score with two layers: a slow base odor and sudden spikes. It rises from:"),
            JLine.bul("Moving — sprinting reeks, walking is noticeable, crouching is faint, and a long dig slowly builds the exertion odor."),
            JLine.bul("Blood — light wounds, heavy wounds, and bleeding all spike it hard."),
            JLine.bul("Food & fire — eating (raw meat and rotten flesh are worst), drinking potions, and being on fire."),
            JLine.bul("Killing something close to you."), JLine.spacer(),
            JLine.txt("Scent airs out on its own slowly — faster while crouched and still."), JLine.spacer(),

            JLine.sec("Masking & Washing It Off"),
            JLine.txt("Water airs you out only slowly — it is not an instant reset. To vanish fast you MASK:"
                + " while masked, mobs cannot smell you and you leave no trail for a set window. Reapply to"
                + " top the window back up — there is no cooldown or 'hasn't worn off yet' lockout anymore."
                + " The scent bar shows §2» masked§r and the seconds left."),
            JLine.bul("§dPerfume Spray§r — right-click for the strongest hide (~90s) plus a big immediate scent cut. Refined and portable; brewed from flowers."),
            JLine.bul("§aField pouches§r — Herbal Sachet, Mud Daub, Cinder Pouch, Sporecap Pouch. Right-click for a ~30s mask, crafted cheaply from ferns, clay, charcoal, and mushrooms."),
            JLine.bul("§6Use the land§r — hold §6[M]§r looking at mud, dirt, flowers, a furnace, or mycelium"
                + " (or while holding herb clippings / fungal caps) for a short mask. Free, but you must be"
                + " near the material."),
            JLine.bul("§bWater§r — wading or submerging sheds scent slowly; rain helps a little, and walking a flower forest scrubs as you go. Slow on purpose — the masks above are your speed."),
            JLine.bul("§bWater cauldron§r — right-click a full one with an empty hand to dunk and crash your scent to almost nothing (drains the cauldron, ~30s before you can again)."), JLine.spacer(),

            JLine.sec("Your Armor Reeks Too"),
            JLine.txt("Armor worn while you reek soaks up the smell and keeps emitting it even after you have cleaned yourself — you cannot bathe your stink away while your gear is still soaked. Each piece's tooltip shows a §6scent gauge§r so you can see how dirty it is."),
            JLine.bul("It airs out on its own once you are no longer reeking, but slowly (minutes for a soaked piece)."),
            JLine.bul("To clean a piece fast: right-click a §bwater cauldron§r with §dPerfume Essence§r to make it soapy — you will see suds drifting on the water — then §edrop the armor piece into the soapy cauldron§r. It scrubs clean on its own within a moment."), JLine.spacer(),

            JLine.sec("Noise"),
            JLine.txt("Sound works the same way from the other side. Sprinting, fighting, mining, and breaking blocks all ring out; crouching and standing still go quiet. Loud events travel far and wake things that had not noticed you. Solid walls and certain blocks muffle the sound around them."),
            JLine.spacer(),

            JLine.sec("More Stealth Gear"),
            JLine.txt("Deeper into the kit: scent-resistant §dTanned Leather§r lowers the scent you give off, a §dSmell-Suppressant Tea§r halves how fast it builds, and a §dScent Decoy Bottle§r throws a false trail to pull trackers away. On the sound side, §7Padded Leather§r muffles the noise you make and a §7Noise Decoy§r throws a burst of sound to pull hunters off you."),
            JLine.spacer(),
            JLine.sec("What The Gear Looks Like"),
            JLine.item("sensoryabyss:perfume_spray",         "§dPerfume Spray§r — strongest mask, ~90s"),
            JLine.item("sensoryabyss:perfume_essence",       "§dPerfume Essence§r — soaps a cauldron to wash armor"),
            JLine.item("sensoryabyss:herbal_sachet",         "§aHerbal Sachet§r — ~30s field mask"),
            JLine.item("sensoryabyss:mud_daub",              "§aMud Daub§r — ~30s field mask"),
            JLine.item("sensoryabyss:cinder_pouch",          "§aCinder Pouch§r — ~30s field mask"),
            JLine.item("sensoryabyss:sporecap_pouch",        "§aSporecap Pouch§r — ~30s field mask"),
            JLine.item("sensoryabyss:tanned_leather_chestplate", "§dTanned Leather§r — scent-resistant armor set"),
            JLine.item("sensoryabyss:smell_suppressant_tea", "§dSmell-Suppressant Tea§r — slows scent buildup"),
            JLine.item("sensoryabyss:scent_decoy_bottle",    "§dScent Decoy Bottle§r — throw a false scent trail"),
            JLine.item("sensoryabyss:padded_leather_chestplate", "§7Padded Leather§r — sound-dampening armor set"),
            JLine.item("sensoryabyss:noise_decoy",           "§7Noise Decoy§r — throw to draw sound-hunters")
        ));

        // ── Cursed Items & The Severing ──────────────────────────────────
        all.add(entry("Cursed Items & The Severing", 0, Category.SYSTEMS,
            JLine.sec("A Bargain You Wear"),
            JLine.txt("Four cursed artefacts hide in the world's most dangerous chests. Each offers a real, powerful boon — and binds a matching curse to you the moment you accept it. Once bound, the curse stays whether or not you keep the item; the only way out is the Severing Rhyme."),
            JLine.spacer(),
            JLine.txt("Right-click a cursed item to weigh the bargain. A screen lays out the reward and the curse before you commit — read it. The Spindleheart Serum is the exception: you drink"
                + " it, and drinking IS the binding. A severed curse will not re-bind for two in-game days."), JLine.spacer(),
            JLine.sec("The Four Curses"),
            JLine.bul("§6Gnawing Charm§r §8(Abandoned Mineshaft)§r — §aReward:§r sanity while fed, double nutrition from cooked meat, rotten flesh and pufferfish safe to eat. §cCurse:§r eat at least 3 times a day or it devours an inventory slot every 30s while you go hungry."),
            JLine.bul("§6Ember Leech§r §8(Ancient City)§r — §aReward:§r a 12-block aura of light, slower-burning held light, and +25% sanity from light. §cCurse:§r it eats nearby light sources on contact, you cannot hold any light, and sunlight slowly burns your sanity."),
            JLine.bul("§6Ghostmelt Mantle§r §8(End City)§r — §aReward:§r immune to hallucinations, low and mid-tier horror events skip you, dreams run twice as fast. §cCurse:§r you randomly phase through the floor, sometimes 'miss' on right-click, and villagers ignore you."),
            JLine.bul("§6Spindleheart Serum§r §8(Ruined Portal)§r — §aReward:§r +25% move and mining speed, higher jump, slow-fall, melee hits stack bleed. §cCurse:§r armor halved, your blood trail draws mobs from further, standing still drains sanity, and attacks rarely twitch-cancel."),
            JLine.spacer(),
            JLine.sec("What They Look Like"),
            JLine.item("sensoryabyss:gnawing_charm",      "§6Gnawing Charm§r — Abandoned Mineshaft"),
            JLine.item("sensoryabyss:ember_leech",        "§6Ember Leech§r — Ancient City"),
            JLine.item("sensoryabyss:ghostmelt_mantle",   "§6Ghostmelt Mantle§r — End City"),
            JLine.item("sensoryabyss:spindleheart_serum", "§6Spindleheart Serum§r — Ruined Portal"), JLine.spacer(),
            JLine.sec("The Severing Rhyme"),
            JLine.txt("This ritual cuts one bound curse loose. It uses the §6Ritual Altar§r and"
                + " §6Ritual Pedestals§r — the same setup as every other ritual:"),
            JLine.bul("Place that curse's four offerings (listed below) on §6Ritual Pedestals§r within 5"
                + " blocks of the altar. Order and position do not matter."),
            JLine.bul("Set an anvil-renamed §6Bound Name Plate§r on the altar itself."),
            JLine.bul("Stand within 2 blocks, strip off ALL armor, keep sanity above 50, and keep the area"
                + " dark (light level 4 or lower)."),
            JLine.bul("Sneak + right-click the altar with an empty hand to begin."), JLine.spacer(),
            JLine.txt("Then hold still and silent for about 15 seconds: do not sprint, do not swing, do not"
                + " open your inventory, and do not leave the bubble around the altar. Break any of those"
                + " and the seam reattaches — the offerings are spent and the altar needs 30 seconds before"
                + " you can retry. You cannot be harmed while the rhyme holds."), JLine.spacer(),
            JLine.txt("Succeed and the curse is cut, the item consumed, and you are rewarded with a burst"
                + " of sanity. But the abyss takes a parting price: 1 to 4 random non-essential inventory"
                + " slots are lost. Your held item, your armor, and any OTHER cursed items are safe."), JLine.spacer(),
            JLine.sec("Offerings (one per pedestal)"),
            JLine.bul("§6Gnawing Charm§r — Rotten Flesh, Cooked Porkchop, Bone, Honeycomb"),
            JLine.bul("§6Ember Leech§r — Candle, Glow Ink Sac, Blaze Powder, Coal Block"),
            JLine.bul("§6Ghostmelt Mantle§r — Ender Pearl, Glass, Soul Sand, Feather"),
            JLine.bul("§6Spindleheart Serum§r — Sugar, Spider Eye, Rabbit's Foot, Leather Boots"), JLine.spacer(),
            JLine.txt("§8Note: the §7Bound Name Plate§r that sits on the altar is currently creative-only"
                + " — its survival recipe is still being finalized.")
        ));

        // ── Fuels & Fueled Light ─────────────────────────────────────────
        all.add(entry("Fuels & Fueled Light", 0, Category.SYSTEMS,
            JLine.sec("Fuel Is More Than Burn Time"),
            JLine.txt("Beyond coal and charcoal, this world has crafted fuels that do more than keep a"
                + " flame lit. Each burns for a set time, throws a certain amount and color of light,"
                + " and \u2014 while it burns \u2014 quietly works on the area around it: steadying"
                + " or fraying sanity, and in some cases dampening a sense for anything nearby."), JLine.spacer(),
            JLine.sec("Burning Fuel In A Candle"),
            JLine.txt("Any vanilla candle has a fuel slot. The flow:"),
            JLine.bul("Right-click an unlit candle with a fuel item to slot it in."),
            JLine.bul("Light it with a §6Matchstick§r or a Flint and Steel."),
            JLine.bul("Sneak + empty hand on an unlit candle pulls the fuel back out \u2014 remaining burn time is preserved."),
            JLine.bul("Sneak + empty hand on a lit candle snuffs it without wasting the fuel."), JLine.spacer(),
            JLine.txt("The §7Fueled Lantern§r \u2014 crafted from 6 Iron Ingots, a Stick, and a Candle \u2014"
                + " is the fixture version: same fuel slot, and its light strength and radius come from"
                + " whatever fuel it burns."), JLine.spacer(),
            JLine.txt("Hover any fuel to read its exact burn time, light, radius, and sanity effect"
                + " \u2014 the tooltip is read live from the fuel's own data, so it never lies."), JLine.spacer(),
            JLine.sec("The Fuels"),
            JLine.bul("§6Tallow Lump§r — cheap, warm light; weakened by rain. Craft: Animal Fat + Honeycomb."),
            JLine.bul("§cRedroot Resin§r — long ruddy light that gently dims SIGHT nearby."),
            JLine.bul("§6Emberroot Chunk§r — bright, long-burning, strong sanity comfort."),
            JLine.bul("§bSoulwax§r — wide, weatherproof ritual light that muffles SOUND nearby. Craft: Soul Sand + Honeycomb + Honey Bottle."),
            JLine.bul("§5Void Tar§r — dim but extremely long-lived; bends SIGHT. Craft: Void Essence + Tar Bucket."),
            JLine.bul("§fAshblossom Oil§r — steady, pale light."),
            JLine.bul("§cRedstone Ember§r — no sanity effect, but heavily clouds SIGHT around it."),
            JLine.bul("§2Blightroot Paste§r — low, sickly light."),
            JLine.bul("§9Echo Dust§r — deadens SOUND nearby. Craft: 1 Echo Crystal (makes 4)."),
            JLine.bul("§8Black Honeycomb§r — strong sanity comfort; marks a sanctuary around it."), JLine.spacer(),
            JLine.sec("What They Look Like"),
            JLine.item("sensoryabyss:tallow_lump",     "§6Tallow Lump§r"),
            JLine.item("sensoryabyss:redroot_resin",   "§cRedroot Resin§r — dims SIGHT"),
            JLine.item("sensoryabyss:emberroot_chunk", "§6Emberroot Chunk§r"),
            JLine.item("sensoryabyss:soulwax",         "§bSoulwax§r — muffles SOUND"),
            JLine.item("sensoryabyss:void_tar",        "§5Void Tar§r — bends SIGHT"),
            JLine.item("sensoryabyss:ashblossom_oil",  "§fAshblossom Oil§r"),
            JLine.item("sensoryabyss:redstone_ember",  "§cRedstone Ember§r — clouds SIGHT"),
            JLine.item("sensoryabyss:blightroot_paste","§2Blightroot Paste§r"),
            JLine.item("sensoryabyss:echo_dust",       "§9Echo Dust§r — deadens SOUND"),
            JLine.item("sensoryabyss:black_honeycomb", "§8Black Honeycomb§r"),
            JLine.item("sensoryabyss:matchstick",      "§6Matchstick§r — throwaway igniter"),
            JLine.item("sensoryabyss:ritual_spark",    "§6Ritual Spark§r — heavy-duty igniter"), JLine.spacer(),
            JLine.sec("Light Loadout"),
            JLine.txt("Match the fuel to the job: Emberroot or Black Honeycomb beside a bed or base to"
                + " steady sanity, Soulwax or Echo Dust where you need to stay quiet, Void Tar in a"
                + " spot you want lit for a very long time on a single charge."), JLine.spacer(),
            JLine.sec("Plants & Igniters"),
            JLine.txt("The fuel plants \u2014 Redroot, Emberroot, Blightroot, and the Ashblossom flower"
                + " \u2014 grow on their preferred ground and are the renewable source for most of these"
                + " resins and oils. They have no seeds and can't be bonemealed, but a planted patch"
                + " slowly spreads to nearby matching soil on its own, so a small starter patch becomes a"
                + " steady supply over time. A §6Matchstick§r (Stick + Redstone, makes 4) is your"
                + " throwaway igniter; a §6Ritual Spark§r (Blaze Powder + Redroot Resin + Bone) is the"
                + " heavier-duty one.")
        ));

        // ── Pet Class System ─────────────────────────────────────────────
        all.add(entry("Pet Class System", 0, Category.SYSTEMS,
            JLine.sec("Overview"),
            JLine.txt("Bind a Pet Essence Shard to your tamed wolf or cat to grant it one of five class archetypes. The pet earns its own XP from nearby kills, climbs three tiers, and unlocks an augment choice at each tier — every pet ends up personally shaped."),
            JLine.spacer(),
            JLine.txt("Currently supported pets: §6tamed Wolves and Cats§r. More pet types (parrots, foxes, modded animals) are planned for later."),
            JLine.spacer(),
            JLine.txt("Any player can use any pet class — the system is independent from your affliction. Owners whose affliction matches the pet's theme get a §6+50% XP§r bonus."),
            JLine.spacer(),
            JLine.sec("The Five Archetypes"),
            JLine.bul("§cFeral§r    — hyper-aggressive brawler. Synergy: §cThe Unfed§r."),
            JLine.bul("§bEcho§r     — fast harasser, hit-and-run. Synergy: §bThe Deafened§r."),
            JLine.bul("§5Shade§r    — stealth ambusher, patient and devastating. Synergy: §5The Blinded§r."),
            JLine.bul("§9Warden§r   — defensive tank, plants between you and danger. Synergy: §9The Numb§r."),
            JLine.bul("§2Tracker§r  — support, paints targets and debuffs. Synergy: §2The Anosmiac§r."), JLine.spacer(),
            JLine.txt("Each archetype has its own journal entry listing all 9 augments and class-signature behavior — see the table of contents."),
            JLine.spacer(),
            JLine.sec("Obtaining a Shard"),
            JLine.txt("Each shard is the output of its own ritual. All five are §6MASTERY_CRAFTING§r rituals at T2 chalk weight (chalk pattern of 6 + 2, ~30s channel). See the Ritual Arcana entries for the exact pedestal items."),
            JLine.spacer(),
            JLine.txt("Right-click your own tamed wolf or cat with the shard to bind that class. Applying a different class's shard fully resets the pet's progress before stamping the new class — same-class re-use is rejected with no progress wipe."),
            JLine.spacer(),
            JLine.sec("The Five Shards"),
            JLine.item("sensoryabyss:pet_shard_feral",   "§cFeral§r — brawler"),
            JLine.item("sensoryabyss:pet_shard_echo",    "§bEcho§r — harasser"),
            JLine.item("sensoryabyss:pet_shard_shade",   "§5Shade§r — ambusher"),
            JLine.item("sensoryabyss:pet_shard_warden",  "§9Warden§r — tank"),
            JLine.item("sensoryabyss:pet_shard_tracker", "§2Tracker§r — support"), JLine.spacer(),
            JLine.sec("Tiers & Augments"),
            JLine.txt("Pets earn §610 XP§r per nearby kill (§6+5§r with class synergy). Tier thresholds:"),
            JLine.bul("Tier 1 — 150 XP"), JLine.bul("Tier 2 — 400 XP"), JLine.bul("Tier 3 — 800 XP"), JLine.spacer(),
            JLine.txt("When a tier unlocks, the action bar tells you. Right-click the pet with an empty hand to open the Pet Mastery screen and pick 1 of 3 augments. Each pet ends up with 3 augments at max tier — your picks shape its identity."),
            JLine.spacer(),
            JLine.sec("Stances"),
            JLine.txt("The stance is the pet's standing order when no active command is overriding it. Cycle it on the pet HUD; it persists across logout."),
            JLine.bul("§6Class Signature§r — runs the class's identity behavior. Per-class name: Feral=§cHunt§r, Echo=§bHarass§r, Shade=§5Stalk§r, Warden=§9Bulwark§r, Tracker=§2Track§r."),
            JLine.bul("§6Hold§r            — anchored at a remembered tile; only reactive triggers fire."),
            JLine.bul("§6Follow§r          — sticks with you; engages threats that target you."),
            JLine.bul("§6Attentive§r       — chain-executes the last command until you Recall."), JLine.spacer(),
            JLine.txt("Stance controls §6when/where§r the pet engages. Species (Wolf vs Cat) controls §6how§r — same stance, different shape. A Feral Wolf on Hold guards a perimeter; a Feral Cat on Hold ambushes from the same tile."),
            JLine.spacer(),
            JLine.sec("Commands"),
            JLine.txt("Active commands temporarily override the stance until they resolve."),
            JLine.bul("§6Mark§r      — engage one target until it dies, leaves range, or is cancelled."),
            JLine.bul("§6Hold§r      — anchor to a position, reactive triggers only."),
            JLine.bul("§6Recall§r    — return to owner; auto-clears once the pet arrives."),
            JLine.bul("§6Stand Down§r — resets the active command (action, not a stored state)."), JLine.spacer(),
            JLine.sec("Stat Rolls & Personality"),
            JLine.txt("Class assignment rolls a permanent stat block. Each pet has a §6build value§r in [-1, +1] that sets its personality axis:"),
            JLine.bul("§9-1§r — defensive: max HP/armor, min damage/lifesteal."),
            JLine.bul("§c+1§r — offensive: max damage/lifesteal, min HP/armor."),
            JLine.bul("§70§r  — balanced."), JLine.spacer(),
            JLine.txt("Speed is rolled independently of the build axis — a glass-cannon pet isn't automatically slow."),
            JLine.spacer(),
            JLine.txt("Rolled stats: Max HP, Damage, Speed, Armor, Knockback Resist, Lifesteal %, Damage Reduction %, Attack Speed mult. Tables are tier-scaled and species-flavored (Wolf vs Cat); the build value is preserved across tier-ups so personality stays stable while raw numbers grow."),
            JLine.spacer(),
            JLine.sec("Pet Essence Shards"),
            JLine.txt("Five shards, one per class. Stack size 16. Each shard binds its class — right-click your tamed wolf or cat to apply."),
            JLine.bul("§cFeral Essence Shard§r"),
            JLine.bul("§bEcho Essence Shard§r"),
            JLine.bul("§5Shade Essence Shard§r"),
            JLine.bul("§9Warden Essence Shard§r"),
            JLine.bul("§2Tracker Essence Shard§r"), JLine.spacer(),
            JLine.sec("Controls"),
            JLine.key("' (apostrophe)", "Recall — all owned pets within 64 blocks drop target and path to you"),
            JLine.key("\\ (backslash)", "Pet Ability — all owned pets within 16 blocks fire their active ability (per-pet cooldown)"),
            JLine.key("Right-click (empty hand)", "Opens the Pet Mastery screen — only when an upgrade is pending"),
            JLine.key("Right-click (holding a shard)", "Assigns / re-assigns class (resets pet progress if switching)"), JLine.spacer(),
            JLine.txt("Both pet keybinds can be rebound in Options → Controls → Sensory Abyss.")
        ));

        // ── Pet Class: Feral ─────────────────────────────────────────────
        all.add(entry("Pet Class: §cFeral§r", 0, Category.SYSTEMS,
            JLine.sec("§cFeral§r — The Brawler"),
            JLine.txt("Hyper-aggressive close-quarters fighter. The Feral pet rushes in, never retreats, and feeds off carnage. Owners playing §cThe Unfed§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Hunt"),
            JLine.txt("On Class Signature stance, Feral pets §6proactively engage§r in an outward radius. They commit hard and don't break off until the target drops or leaves the bubble. Wolves bark-rush; cats lunge from cover. Same orders, different shape."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Blood Hunger§r       — Each kill heals pet 4 HP"),
            JLine.bul("§6Fury§r               — +25% damage when below 50% HP"),
            JLine.bul("§6Pack Leader§r        — Nearby tamed pets gain +15% attack speed"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Savage Lunge§r       — Dash attack every 12s deals 2x damage"),
            JLine.bul("§6Territorial Growl§r  — Hostiles within 6 blocks flee for 3s"),
            JLine.bul("§6Bloodfrenzy§r        — Each bite gives Haste I for 3s (stacks to 3)"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Apex Predator§r      — Permanent Strength I, never retreats"),
            JLine.bul("§6Death Mark§r         — On kill, nearby enemies get Slowness II for 5s"),
            JLine.bul("§6Lifestealer§r        — 20% of pet's damage heals the owner"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (sustain vs burst vs party support).")
        ));

        // ── Pet Class: Echo ──────────────────────────────────────────────
        all.add(entry("Pet Class: §bEcho§r", 0, Category.SYSTEMS,
            JLine.sec("§bEcho§r — The Harasser"),
            JLine.txt("Fast, mobile, hit-and-run. Echo pets pressure with movement and sound — repositioning constantly, never staying in one fight too long. Owners playing §bThe Deafened§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Harass"),
            JLine.txt("On Class Signature stance, Echo pets keep §6mobile pressure§r on threats. They dart in, strike, retreat, repeat — using sonic pulses and dashes to keep enemies off-balance without committing to a single engagement."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Swift Paws§r         — Permanent Speed I"),
            JLine.bul("§6Harmonic Bark§r      — Attacks apply Slowness I for 2s"),
            JLine.bul("§6Phase Step§r         — 20% chance to dodge incoming hits"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Sonic Rush§r         — Line dash with knockback (16s CD)"),
            JLine.bul("§6Echo Mimic§r         — Spawn a 5s decoy clone that taunts"),
            JLine.bul("§6Resonant Howl§r      — AoE Weakness I in 8 blocks (24s CD)"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Speed Burst§r        — 8s of Speed II on a 30s passive CD"),
            JLine.bul("§6Flank Protocol§r     — Auto-positions behind target, +30% backstab"),
            JLine.bul("§6Sonic Barrier§r      — Knockback pulse when pet takes a hit (1s CD)"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (mobility vs disruption vs backline reach).")
        ));

        // ── Pet Class: Shade ─────────────────────────────────────────────
        all.add(entry("Pet Class: §5Shade§r", 0, Category.SYSTEMS,
            JLine.sec("§5Shade§r — The Ambusher"),
            JLine.txt("Patient, low-profile, devastating. Shade pets pick one target and ride it to the grave from stealth. Owners playing §5The Blinded§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Stalk"),
            JLine.txt("On Class Signature stance, Shade pets §6commit to a single mark§r. They shadow it from the edge of detection, wait for an opening, and detonate. Terminal commitment — once locked, they don't break off."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Dim Coat§r           — Semi-transparent; reduced enemy tracking range"),
            JLine.bul("§6Stalker§r            — +20% damage from behind"),
            JLine.bul("§6Nightsense§r         — Particle alert when hostile nearby (15s check)"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Shadow Pounce§r      — Invisible 5s then 2x first hit (25s CD)"),
            JLine.bul("§6Fade Out§r           — Below 30% HP: vanish and regen 4s"),
            JLine.bul("§6Blind Spot§r         — Backstabs apply Blindness for 2s"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Phantom Form§r       — 30% dodge; can path through non-solid blocks §7(pathing still in tuning)§r"),
            JLine.bul("§6Shadow Meld§r        — Both pet+owner invisible for 6s (90s CD)"),
            JLine.bul("§6Terror Strike§r      — First hit from stealth applies 3s flee"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (ambush opener vs self-preservation vs target lockdown).")
        ));

        // ── Pet Class: Warden ────────────────────────────────────────────
        all.add(entry("Pet Class: §9Warden§r", 0, Category.SYSTEMS,
            JLine.sec("§9Warden§r — The Tank"),
            JLine.txt("Defensive, patient, immovable. Warden pets plant between you and danger and refuse to move. Owners playing §9The Numb§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Bulwark"),
            JLine.txt("On Class Signature stance, Warden pets §6zone and intercept§r around you. They don't chase — they own the space between you and threats, body-blocking attackers and forcing them through the pet to reach you."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Iron Hide§r          — +10 max HP; 15% damage reduction"),
            JLine.bul("§6Steadfast§r          — Immune to knockback and Slowness"),
            JLine.bul("§6Guardian Bond§r      — Absorbs 10% of owner damage within 8 blocks"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Bulwark§r            — Interposes between owner and nearest attacker"),
            JLine.bul("§6Stone Skin§r         — Regen 1 HP every 3s"),
            JLine.bul("§6Armor Pierce§r       — Attacks ignore 20% of armor"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Fortress Mode§r      — Active: plant 10s, Resistance II + Thorns"),
            JLine.bul("§6Living Shield§r      — Guardian Bond → 30%; double HP regen"),
            JLine.bul("§6Retribution§r        — Below 30% HP: AoE burst (2x melee in 4 blocks)"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (durability vs damage-share vs cornered burst).")
        ));

        // ── Pet Class: Tracker ───────────────────────────────────────────
        all.add(entry("Pet Class: §2Tracker§r", 0, Category.SYSTEMS,
            JLine.sec("§2Tracker§r — The Support"),
            JLine.txt("Reveals, paints, debuffs. Tracker pets don't kill — they make sure §6you can§r. Owners playing §2The Anosmiac§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Track"),
            JLine.txt("On Class Signature stance, Tracker pets §6paint targets and never engage autonomously§r. They mark, reveal, and debuff — leaving the kills to you. Engagement only happens if you Mark a target or they're forced to defend themselves."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Keen Nose§r          — Marks nearest hostile (Glowing 8s) every 15s"),
            JLine.bul("§6Scent Lock§r         — Locked target never lost (even through walls)"),
            JLine.bul("§6Pathfinder§r         — Reveals hidden hostiles within 12 blocks"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Weakness Serum§r     — Bites apply Weakness I for 4s"),
            JLine.bul("§6Pack Howl§r          — AoE Glowing for hostiles in 16 blocks (30s CD)"),
            JLine.bul("§6Debilitating Mark§r  — Marked targets take +25% from owner"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Master Tracker§r     — Marks 5 nearest hostiles every 20s, 30s duration"),
            JLine.bul("§6Toxic Spit§r         — Ranged Poison I (4s), 8-block range"),
            JLine.bul("§6Scent Bond§r         — Owner's buffs shared to pet at 50% potency"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (vision vs amplification vs sustain).")
        ));

        // ── Crafting ─────────────────────────────────────────────────────
        all.add(entry("Crafting Guide", 0, Category.ITEMS_AND_USES,
            JLine.sec("Crafting Guide"),
            JLine.txt("This mod adds dozens of new crafting recipes across materials, consumables, ritual infrastructure, tools, and accessories."),
            JLine.spacer(),
            JLine.txt("Click this entry in the table of contents to browse by category: Base Materials, Smelting, Chalks, Consumables, Ritual Items, Preservation, Tools, Lighting, and Accessories.")
        ));

        // ── Materials ────────────────────────────────────────────────────
        all.add(entry("Materials Guide", 0, Category.ITEMS_AND_USES,
            JLine.sec("Materials Guide"),
            JLine.txt("The mod adds three tiers of materials: Overworld basics, deep and Nether finds, and End-game rarities. Each tier unlocks more powerful crafting."),
            JLine.spacer(),
            JLine.txt("Click this entry in the table of contents to browse by tier: Overworld, Deep & Nether, End & Mastery, and Ore Distribution.")
        ));

        // ── Abyss Walk ───────────────────────────────────────────────────
        all.add(entry("Abyss Walk", 0, Category.FAST_TRAVEL,
            JLine.sec("Traveling Through the Abyss"),
            JLine.txt("The Abyss remembers places. You can step between them."), JLine.spacer(),
            JLine.sec("What You Need"),
            JLine.bul("Threaded Fracture Stone — crafted from Fracture Stone + Echo Crystal + Shadow Fiber"),
            JLine.bul("Amethyst Shards — consumed when imprinting locations"), JLine.spacer(),
            JLine.sec("Step 1: Imprint a Location (Echo Imprint)"),
            JLine.txt("Hold the Threaded Fracture Stone in your main hand and an Amethyst Shard in your offhand. Sneak + Right-click and hold for 4 seconds."),
            JLine.spacer(),
            JLine.txt("Purple particles will spiral around you. When the ritual completes, the location is saved as an Echo Node. You start with 5 slots."),
            JLine.spacer(),
            JLine.sec("Step 2: Enter the Abyss Walk"),
            JLine.txt("Hold the Threaded Fracture Stone and Right-click (without sneaking). Hold for 3 seconds. The world will darken and collapse around you."),
            JLine.spacer(),
            JLine.txt("You enter the Abyss Plane — a void space where your saved locations appear as glowing orbs. Walk toward one and Right-click to travel there."),
            JLine.spacer(),
            JLine.sec("The Orbs"),
            JLine.bul("Green orbs — Overworld locations"),
            JLine.bul("Red orbs — Nether locations"),
            JLine.bul("Blue orbs — End locations"),
            JLine.bul("Dim grey orbs — Mystery destinations (the Abyss shows you somewhere you haven't been)"), JLine.spacer(),
            JLine.txt("You can rename orbs and change their color from the Echo Nodes page of this journal."),
            JLine.spacer(),
            JLine.sec("The Cost: Corruption"),
            JLine.txt("Every Abyss Walk adds corruption. The cost depends on distance:"),
            JLine.bul("Base cost: 5 corruption per walk"),
            JLine.bul("+1 corruption per 200 blocks of distance"),
            JLine.bul("+15 corruption for cross-dimension travel"), JLine.spacer(),
            JLine.txt("If the corruption pushes you past a stage threshold, instability hits:"),
            JLine.bul("Stage 1 — Nausea, distorted whispers"),
            JLine.bul("Stage 2 — Blindness, sanity drain"),
            JLine.bul("Stage 3 — The Abyss notices you. Arrival may be off-target. Something may follow you out."), JLine.spacer(),
            JLine.txt("As your corruption tolerance grows, long-distance travel becomes routine. Early on, plan carefully and bring cleansing items."),
            JLine.spacer(),
            JLine.sec("Expanding Capacity"),
            JLine.txt("You start with 5 Echo Node slots. Spend 8 Echo Crystals from the Echo Nodes page of this journal to add 1 more slot, up to 20 maximum."),
            JLine.spacer(),
            JLine.sec("Mystery Orbs"),
            JLine.txt("Sometimes the Abyss shows you a dim, flickering orb that you did not create. These point to locations 200-500 blocks away — ruins, caves, or anomalies. The corruption cost is unknown until you choose it. Enter at your own risk."),
            JLine.spacer(),
            JLine.sec("Tips"),
            JLine.bul("You have 30 seconds in the Abyss before it ejects you back to where you started."),
            JLine.bul("You are invisible and invulnerable during the walk."),
            JLine.bul("The Fracture Stone has unlimited uses."),
            JLine.bul("Purified Root and other cleansing items reduce corruption before or after travel.")
        ));

        // ── Echo Nodes (filled with live data elsewhere) ─────────────────
        all.add(entry("Echo Nodes", 0, Category.FAST_TRAVEL,
            JLine.txt("Loading echo data...")
        ));

        // ── HUD Editor ───────────────────────────────────────────────────
        all.add(entry("HUD Editor", 0, Category.USER_INTERFACE,
            JLine.sec("Customizing Your HUD"),
            JLine.txt("Sensory Abyss adds a lot of bars and indicators to your screen. The HUD Editor lets you move, resize, hide, or rotate every one of them so you can lay out the screen exactly how you want."),
            JLine.spacer(),
            JLine.sec("Opening the Editor"),
            JLine.bul("Press §6[K]§r to open the §fAbyss Hub§r, then pick the §fHUD Editor§r panel from the sidebar."),
            JLine.bul("The Hub keybind is rebindable in §eOptions → Controls → Sensory Abyss§r under the menu category."),
            JLine.bul("Time pauses while you're in the editor — your world is safe."), JLine.spacer(),
            JLine.sec("What You Can Do"),
            JLine.bul("§fDrag§r — left-click and drag any element to reposition it."),
            JLine.bul("§fResize§r — scroll your mousewheel while hovering an element to scale it. Range is 0.5× to 2.0× of the default."),
            JLine.bul("§fToggle visibility§r — right-click an element to hide or show it. Hidden elements still update their state, you just can't see them."),
            JLine.bul("§fRotate§r — for elements that support it (the Ability Bar in particular), middle-click to flip horizontal/vertical orientation."),
            JLine.bul("§fReset§r — right-click in empty space, or use the Reset button, to restore default positions."), JLine.spacer(),
            JLine.txt("Layouts auto-save when you close the editor. Settings persist across worlds and reload."), JLine.spacer(),
            JLine.sec("Editable Elements"),
            JLine.bul("§bMana Bar§r — bottom-right vial."),
            JLine.bul("§eLight Fuel§r — flashlight/candle fuel readout."),
            JLine.bul("§5Corruption Bar§r — purple bar above the hotbar."),
            JLine.bul("§dSanity Bar§r — left-side meter, shown at low sanity."),
            JLine.bul("§aDetection Indicators§r — scent bar, sound level, wind compass, and over-burdened warning. One block, three or four rows depending on what's active."),
            JLine.bul("§6Class Mechanic Bar§r — your class-specific panel: Light/Dark Pools, Instrument mana bars, Material Adaptation, Toxic Empowerment, Essence Mastery, or all five for the Shattered."),
            JLine.bul("§5Instrument Bars§r — the three instruments' mana and the songbook. Shown for the Deafened, and for the Shattered on its Sound cycle."),
            JLine.bul("§5Songbook Sheet§r — the sheet rows shown while performing and on the tap-use songbook peek, for anyone who plays (Deafened and Shattered). Defaults just under the crosshair — drag it wherever it stays out of your aim, scale it, or hide it once your hands know the songs."),
            JLine.bul("§7Party HUD§r — top-left, party member health and status."),
            JLine.bul("§eLevel Up Indicator§r — top-right, glows when you have unspent picks."),
            JLine.bul("§6Weight / Encumbrance§r — current carry-weight band."),
            JLine.bul("§dSpell Cooldown§r — radial timer for your last cast."),
            JLine.bul("§fAbility Bar§r — your class's ability hotkeys with cost and cooldown (for the Deafened: the [V] mode toggle plus songs known by heart; for the Shattered: its six loadout slots plus whatever its active sense adds). Supports horizontal or vertical layout."), JLine.spacer(),
            JLine.sec("Subclass HUDs"),
            JLine.txt("Each subclass that has its own resource or stance state gets a §eseparate HUD element§r so you can position it anywhere on screen — completely independent from the base class panel. Only the HUD that matches your current subclass renders."),
            JLine.bul("§cApex Predator§r §8(Unfed→CorpseEater)§r — Glut band and gauge, Adaptation charge pips, your live mutation loadout, and the active trial chip."),
            JLine.bul("§5Necromancer§r §8(Unfed)§r — the vial pip (condensing / sealed / ready) and the Soul Burden ledger: commanded Weight against Dominion, with the over-pressure warning."),
            JLine.bul("§dHarmonic§r §8(Deafened)§r — the ensemble subclass: its glyphs (Echo, Interval, Resonate...) appear in the composer once learned; no separate HUD."),
            JLine.bul("§6Dissonant§r §8(Deafened)§r — the discord subclass: its glyphs (Invert, Syncopation, Overdrive...) appear in the composer once learned; no separate HUD.")
        ));

        // ── HUD Bars Explained ───────────────────────────────────────────
        all.add(entry("HUD Bars Explained", 0, Category.USER_INTERFACE,
            JLine.sec("What Each Bar Tracks"),
            JLine.txt("Every Sensory Abyss bar tells you something specific about your character or the world. Here's what each one means and when it matters."),
            JLine.spacer(),
            JLine.sec("§bMana Bar"),
            JLine.txt("Vial in the bottom-right. Powers spell casting from the Grimoire. Starts at 50 max, grows from spell kills (passives +2, hostiles +5–10, bosses +50). Regens 5%/sec for 5 seconds after any kill — sword, bow, ability, or spell."),
            JLine.spacer(),
            JLine.sec("§5Corruption Bar"),
            JLine.txt("Purple bar above the hotbar. Tracks your current corruption against the cap for your class level. Tick marks at 25 / 50 / 75 / 100 mark stage thresholds; the red tick marks your current cap. Going over the cap turns the bar red and applies Mining Fatigue + Weakness in pulses until you cleanse or level up."),
            JLine.spacer(),
            JLine.sec("§dSanity Bar"),
            JLine.txt("Left side of the screen, only shown when sanity is below max. Drains from horror events, hallucinations, dark exposure, heavy damage, and high corruption. Restore by burning candles, sleeping in a lit enclosed room, or using Stillweed / Purified Root. Lower sanity makes hallucinations and audio distortion more frequent."),
            JLine.spacer(),
            JLine.sec("§aScent Bar"),
            JLine.txt("Top row of the Detection Indicators block. Filled by what you do (sprinting, mining, combat wounds, eating meat, fire) and lowered by what you wear and the masks you use. Higher scent draws scent-tracking mobs from further away. While masked it reads §2» masked§r with the seconds left — see §eScent & Sound — Being Hunted§r for how to mask and wash."),
            JLine.txt("Hidden for the Anosmiac and Shattered — they have no scent indicator because they have no smell to read it with."), JLine.spacer(),
            JLine.sec("§eSound Level"),
            JLine.txt("Second row of the Detection Indicators block. Tracks how much noise YOU are emitting — sprinting, jumping, swinging, breaking blocks all add to it. Hostile mobs use this to decide whether to investigate."),
            JLine.txt("Hidden for the Deafened and Shattered."), JLine.spacer(),
            JLine.sec("§3Wind Compass"),
            JLine.txt("Third row of the Detection Indicators block. Shows the actual cardinal direction the wind is blowing, an arrow relative to your facing, and the current strength. Wind affects scent travel — downwind mobs catch your scent faster, upwind mobs miss you longer."),
            JLine.spacer(),
            JLine.sec("§6Weight / Encumbrance"),
            JLine.txt("Carry-weight tier. Light → Medium → Heavy → §cOverburdened§r. Heavier loads slow you down; Overburdened pulses a red warning in the Detection block and applies Slowness."),
            JLine.txt("Your carry cap grows as your class levels — every band shifts up by 15 lb per level, so the Overburdened line climbs from 300 lb at the start to 600 lb at level 20. Open your inventory to see the current bar and numbers."),
            JLine.spacer(),
            JLine.sec("§6Class Mechanic Panel"),
            JLine.txt("The big multi-row block on the left. Different content per class:"),
            JLine.bul("§eBlinded§r: the afflicted eye flanked by the Dark and Light use-pools (filled by the eyes you wear), with your socketed eyes, their time left, and the stalking read below."),
            JLine.bul("§5Deafened§r: three instrument mana bars, the songbook, and the sheet rows while performing."),
            JLine.bul("§cNumb§r: Total wear-hours, recovery cooldown, currently-worn material + tier + durability bar, mastery progress, live stat list."),
            JLine.bul("§2Anosmiac§r: Total instances, mastered-debuff list, Toxic Empowerment level."),
            JLine.bul("§6Unfed§r: Mastery loadout — your active stat boost, ability, and Gorge form, plus the creature each was taken from."),
            JLine.bul("§dShattered§r: Compact view of all five class metrics simultaneously."),
            JLine.txt("Subclass-specific state lives in §eseparate HUD elements§r so you can move it independently — see Subclass HUDs below."), JLine.spacer(),
            JLine.sec("§dSubclass HUDs"),
            JLine.txt("Each subclass with its own dynamic state gets its own draggable / scalable HUD element."
                + " These render only when you're on the matching subclass — no clutter for anyone else."),
            JLine.bul("§cApex Predator§r: Glut band + gauge, Adaptation charge pips, live mutation loadout, active trial chip."),
            JLine.bul("§5Necromancer§r: vial pip (condensing / sealed / ready), Soul Burden ledger — commanded Weight vs Dominion, over-pressure warning."),
            JLine.txt("§8(The old Harmonic-song and Frequency-stack HUDs retired with the instrument rework"
                + " — the Deafened's plate is the three instrument gauges below.)"),
            JLine.spacer(),
            JLine.sec("§5Instruments"),
            JLine.txt("Deafened-only. [V] raises the three instruments in place of your hotbar: 1/2/3 picks one, tap use flashes the songbook, SHIFT+tap opens the composer, and holding use plays — ANY song the instrument holds; release ends it and the closest song fires. Your movement keys become the notes — struck TOGETHER as chords, one beat at a time, with SPACE as the pedal. Their mana refills from the noise of the world — combat, storms, your own mining — and every performance is LOUD."),
            JLine.spacer(),
            JLine.sec("§dSpell Cooldown"),
            JLine.txt("Radial timer in the bottom-right that appears after any spell cast. Counts down to zero, then disappears."),
            JLine.spacer(),
            JLine.sec("§eLevel Up Indicator"),
            JLine.txt("Top-right glow. Activates when you have an unclaimed level-up choice (passive, spec path, mastery, transcendence, or the Anosmiac empowerment pick). Press [L] to open the next pending level-up — the glow clears when you make the choice."),
            JLine.spacer(),
            JLine.sec("§7Party HUD"),
            JLine.txt("Top-left. Lists party members with HP, mana, and class icon. Visible only when in a party (manage via [K] → §fKindred§r panel).")
        ));

        // ── Keybinds ─────────────────────────────────────────────────────
        all.add(entry("Keybinds", 0, Category.USER_INTERFACE,
            JLine.sec("Class Abilities — The Ability Wheel"),
            JLine.key("[C]", "Ability Wheel — HOLD for a radial menu of your class's abilities"),
            JLine.txt("Abilities fire from the §fAbility Wheel§r. Hold §e[C]§r, point at an ability,"
                + " release. The wheel shows every ability your class has, with live cooldowns."
                + " In §oControls§r you can set it to §efire on release§r (release over an ability"
                + " to use it) or §eselect then fire§r (release to pick it, then a quick tap of [C]"
                + " or the optional Fire key triggers it)."),
            JLine.txt("§7The direct keys below are §funbound by default§7 — the wheel replaces them. If you prefer dedicated keys, bind any of them in §oControls§r: Primary, Secondary, Ability Slots 1-3, Ultimate, Transcendence."),
            JLine.spacer(),
            JLine.sec("What each wheel ability is, per class — Primary / Secondary"),
            JLine.bul("§eBlinded§r:  [C] is the eye key, not the wheel — §etap§r = TAKE (the Gouge on a dying victim, the Quiet Taking on the helpless), §ehold§r = the Eye Wheel (release wears the pair; sneak-release seats a single eye). Subclass verbs ride §e[V]§r: a press opens the §everb wheel§r, where every Motecraft / Shadowcraft verb is its own segment — no taps, sneaks or holds to remember. Each verb also takes an optional dedicated key (§oControls → Sensory Abyss: Blinded§r, unbound by default)."),
            JLine.bul("§5Deafened§r: [V] raises the instruments; the wheel also lists songs you know §dby heart§r"),
            JLine.bul("§cNumb§r:     Hold to Absorb Material / Subclass secondary"),
            JLine.bul("§2Anosmiac§r: Sporeweaver [V] opens the §eFocus Wheel§r (slot 0 draws the focus, 1–10 pick a stored spell); with the focus in hand, §ehold LMB§r channels an infusion into the land, §eRMB§r drains one back. Miasma Walker [V] cycles the belt, §eshift+V§r the bottle target, §e[B]§r opens the belt. The §eAbility Wheel [C]§r carries the rest: Sporeweaver §eInfuse§r/§eReclaim§r; Miasma Walker §eBottle§r/§eDrink§r/§eThrow§r. The §eGarden§r and §eThe Still§r are benches in the Abyss Hub [K], under Class."),
            JLine.bul("§6Unfed§r:    every Unfed keeps §6[V]§r for the Gorge — tap fires the form's signature move, hold opens the attack wheel. §cApex Predator§r actives are its live mutations, one wheel slot each (swap the loadout at §fThe Body§r, [K] → Class). §5Necromancer§r carries one wheel verb, §5Sacrifice§r — the rest of the rite is chalk, thrown reagents, and the vial, performed in the world."), JLine.spacer(),
            JLine.sec("What each wheel ability is, per class — Slots 1 / 2 / 3"),
            JLine.bul("§5Deafened§r: in Instrument Mode, 1/2/3 pick the Bone Drum / Flesh Guitar / Death Whistle"),
            JLine.bul("§5Deafened§r: HOLD use + WASD = play any written song; RELEASE fires the closest match. Wrong notes weaken, never cancel. Tap use = the songbook."),
            JLine.bul("§cNumb§r:     Fortify (Monolith) or Material Strike (Shardborn) / — / —"),
            JLine.bul("§6Unfed (Apex Predator)§r: plain 1 / 2 / 3 unused — live mutations ride the Ability Wheel [C]."),
            JLine.bul("§6Unfed (Necromancer)§r: not used by subclass — vanilla hotbar slots"),
            JLine.bul("§6Unfed (base)§r: 1 / 2 / 3 unused — spend Mastery in the §fEssence Codex§r; the Gorge power fires on §6[V]§r."),
            JLine.bul("§7Other classes§r: no effect"), JLine.spacer(),
            JLine.sec("Subclass-Specific Keys (still bound — the wheel can't express these)"),
            JLine.key("[B]", "§2Miasma Walker§r: open the Vial Belt. (The Deafened's old B duplicate is gone — the instruments raise on §5[V]§r with everyone else's primary.)"),
            JLine.key("[X]", "§cNumb§r: tap to shed your worn material (voluntary, no penalty — triggers normal recovery)."),
            JLine.key("[G]", "§eBlinded§r: the Drawn Breath — hold to inhale (your sight closes in), release to exhale a clearing into the mist. Reach scales with the hold."),
            JLine.txt("§7Transcendence is a wheel ability now; its old §c[Y]§7 key is unbound by default"
                + " — re-bind in Controls if you want it instant. (The Frequency Rider's [X]/[Z]"
                + " keys died with that kit — the Dissonant composes instead.)"), JLine.spacer(),
            JLine.sec("Menus & UI — One Hub Key"),
            JLine.txt("The §fAbyss Hub§r is the single entrypoint for every menu-class screen. The old"
                + " per-screen keys ([G] Spellbook, [H] Journal, [J] Codex, [O] Stats, [P] Party,"
                + " [;] HUD Editor, [=] Pet Party) have all been folded into it. Each panel is gated"
                + " to your class, so non-applicable ones stay hidden."),
            JLine.key("[K]", "Open Abyss Hub — Character / Trinkets / HUD Editor / Class & Subclass Mastery / Journal / Codexes / Spellbook / Pack (pets) / Kindred (party)"),
            JLine.key("[L]", "Open next pending Level-Up (queues if you gain several at once)"), JLine.spacer(),
            JLine.sec("Magic System"),
            JLine.key("[F]", "Cast quick-cast spell (hold)"),
            JLine.key("[R]", "Open Spell Wheel"),
            JLine.key("[LCtrl]", "Cancel active spell effect / charge"), JLine.spacer(),
            JLine.sec("Utility"),
            JLine.key("[T]", "Light candle / insert flashlight battery (hold)"),
            JLine.key("[M]", "Scent mask (hold)"),
            JLine.key("[`]", "Cycle sense mode (The Shattered only)"), JLine.spacer(),
            JLine.sec("Pets"),
            JLine.key("[']", "Recall — owned pets within 64b path back. §7Shift+[']§r: Stand Down (cancel any active Mark/Hold)."),
            JLine.key("[\\]", "Pet Ability — every owned pet within 16b fires its active ability (per-pet cooldown)."),
            JLine.key("[-]", "Pet Command (contextual) — aim at a mob to §6Mark§r, a block to §6Hold§r, nothing to §6Hold-Here§r."), JLine.spacer(),
            JLine.txt("All bindings are rebindable in §eOptions → Controls → Sensory Abyss§r. Two"
                + " categories are listed: §fSensory Abyss§r (menus, utility, spells, pets) and §fSensory Abyss - Abilities§r (combat keys, including"
                + " the subclass-specific B / X / Z).")
        ));

        // ── Credits ──────────────────────────────────────────────────────
        all.add(entry("Credits", 0, Category.CREDITS,
            JLine.txt("Sensory Abyss leans on the work of a generous community. Thank you to everyone who has lent art, code, and sound to the abyss."),
            JLine.spacer(),
            JLine.sec("Models & Textures"),
            JLine.txt("§73D models below are used under the Creative Commons Attribution license (CC BY 4.0), which requires crediting the original creator.§r"),
            JLine.spacer(),
            JLine.txt("§7Sourced from Sketchfab:§r"),
            JLine.bul("§f\"HD Ghast\"§r by Artist 01 — CC BY 4.0 — https://models.example/m01"),
            JLine.bul("§f\"Human Mutation 2\"§r by Artist 02 — CC BY 4.0 — https://models.example/m02"),
            JLine.bul("§f\"Eyes\"§r by Artist 03 — CC BY 4.0 — https://models.example/m03"),
            JLine.bul("§f\"Voided Spider\"§r by Artist 04 — CC BY 4.0 — https://models.example/m04"),
            JLine.bul("§f\"Void Dragon (not animated)\"§r by Artist 04 — CC BY 4.0 — https://models.example/m05"),
            JLine.bul("§f\"Voided Cat (Updated)\"§r by Artist 04 — CC BY 4.0 — https://models.example/m06"),
            JLine.bul("§f\"Zombie (Redesigned)\"§r by Artist 05 — CC BY 4.0 — https://models.example/m07"),
            JLine.bul("§f\"Better Chicken\"§r by Artist 06 — CC BY 4.0 — https://models.example/m08"),
            JLine.bul("§f\"Pibby Wither Storm\"§r by Artist 07 — CC BY 4.0 — https://models.example/m09"),
            JLine.bul("§f\"Wardigo minecraft\"§r by Artist 08 — CC BY 4.0 — https://models.example/m10"),
            JLine.bul("§f\"Villager Zombie 1 Mutation\"§r by Artist 02 — CC BY 4.0 — https://models.example/m11"),
            JLine.bul("§f\"Villager Zombie No Mutation\"§r by Artist 02 — CC BY 4.0 — https://models.example/m12"),
            JLine.bul("§f\"Zombiewithsplithead\"§r by Artist 02 — CC BY 4.0 — https://models.example/m13"),
            JLine.bul("§f\"Zombie 3\"§r by Artist 02 — CC BY 4.0 — https://models.example/m14"),
            JLine.bul("§f\"Zombie 2\"§r by Artist 02 — CC BY 4.0 — https://models.example/m15"),
            JLine.bul("§f\"Sand Zombie\"§r by Artist 02 — CC BY 4.0 — https://models.example/m16"),
            JLine.bul("§f\"Decay\"§r by Artist 09 — CC BY 4.0 — https://models.example/m17"),
            JLine.bul("§f\"Textere\"§r by Artist 10 — CC BY 4.0 — https://models.example/m18"),
            JLine.bul("§f\"Sculk earthquake phase 1\"§r by Artist 11 — CC BY 4.0 — https://models.example/m19"),
            JLine.bul("§f\"End Creeper\"§r by Artist 12 — CC BY 4.0 — https://models.example/m20"),
            JLine.bul("§f\"End crystal\"§r by Artist 13 — CC BY 4.0 — https://models.example/m21"),
            JLine.bul("§f\"Nightmare\"§r by Artist 14 — CC BY 4.0 — https://models.example/m22"),
            JLine.bul("§f\"The mushroom valley. (Blockbench)\"§r by Artist 15 — CC BY 4.0 — https://models.example/m23"),
            JLine.bul("§f\"general piglin\"§r by Artist 16 — CC BY 4.0 — https://models.example/m24"),
            JLine.bul("§f\"piglin brute comader\"§r by Artist 16 — CC BY 4.0 — https://models.example/m25"),
            JLine.bul("§f\"piglin comader\"§r by Artist 16 — CC BY 4.0 — https://models.example/m26"),
            JLine.bul("§f\"piglin musculus mushroom\"§r by Artist 16 — CC BY 4.0 — https://models.example/m27"),
            JLine.bul("§f\"piglin musculus\"§r by Artist 16 — CC BY 4.0 — https://models.example/m28"),
            JLine.bul("§f\"piglin brute golden\"§r by Artist 16 — CC BY 4.0 — https://models.example/m29"),
            JLine.bul("§f\"Wither storm\"§r by Artist 17 — CC BY 4.0 — https://models.example/m30"),
            JLine.bul("§f\"minecraft vision enderman\"§r by Artist 18 — CC BY 4.0 — https://models.example/m31"),
            JLine.bul("§f\"Minecraft mutant vision enderman final form\"§r by Artist 18 — CC BY 4.0 — https://models.example/m32"),
            JLine.bul("§f\"Minecraft mutant vision enderman\"§r by Artist 18 — CC BY 4.0 — https://models.example/m33"),
            JLine.bul("§f\"Villager Statue\"§r by Artist 19 — CC BY 4.0 — https://models.example/m34"),
            JLine.bul("§f\"Demon book\"§r by Artist 20 — CC BY 4.0 — https://models.example/m35"),
            JLine.bul("§f\"Mutant iron golem minecraft animated\"§r by Artist 21 — CC BY 4.0 — https://models.example/m36"),
            JLine.bul("§f\"Parasitic Bomber\"§r by Artist 03 — CC BY 4.0 — https://models.example/m37"),
            JLine.bul("§f\"Grumble Queen\"§r by Artist 22 — CC BY 4.0 — https://models.example/m38"),
            JLine.bul("§f\"Blood Priestess\"§r by Artist 23 — CC BY 4.0 — https://models.example/m39"),
            JLine.bul("§f\"Blade of the Wind\"§r by Artist 23 — CC BY 4.0 — https://models.example/m40"),
            JLine.bul("§f\"Pixel Kraken\"§r by Artist 24 — CC BY 4.0 — https://models.example/m41"),
            JLine.bul("§f\"[Minecraft] Sword-pack\"§r by Artist 25 — CC BY 4.0 — https://models.example/m42"),
            JLine.bul("§f\"Minecraft Sword of the Sculk Warriors (Custom)\"§r by Artist 26 — CC BY 4.0 — https://models.example/m43"),
            JLine.bul("§f\"Gilded Blackstone Sword (Custom)\"§r by Artist 26 — CC BY 4.0 — https://models.example/m44"),
            JLine.bul("§f\"Dark Queen Weapon Set\"§r by Artist 27 — CC BY 4.0 — https://models.example/m45"),
            JLine.bul("§f\"Ruby Weapons (Volume 1)\"§r by Artist 27 — CC BY 4.0 — https://models.example/m46"),
            JLine.bul("§f\"Lotus Flower Hat (Minecraft Item)\"§r by Artist 28 — CC BY 4.0 — https://models.example/m47"),
            JLine.bul("§f\"Invaderling Archers\"§r by Artist 29 — CC BY 4.0 — https://models.example/m48"),
            JLine.bul("§f\"Free Wendigo for all! (very old model)\"§r by Artist 30 — CC BY 4.0 — https://models.example/m49"),
            JLine.bul("§f\"The Hide Behind\"§r by Artist 02 — CC BY 4.0 — https://models.example/m50"),
            JLine.bul("§f\"Crimson Convergence\"§r by Artist 31 — CC BY 4.0 — https://models.example/m51"),
            JLine.bul("§f\"Colt Python Revolver\"§r by Artist 32 — CC BY 4.0 — https://models.example/m52"),
            JLine.bul("§f\"[creature] Minecraft wither-spider - Free\"§r by Artist 33 — CC BY 4.0 — https://models.example/m53"),
            JLine.bul("§f\"The Sculk Queen\"§r by Artist 34 — CC BY 4.0 — https://models.example/m54"),
            JLine.bul("§f\"Patient\"§r by Artist 02 — CC BY 4.0 — https://models.example/m55"),
            JLine.bul("§f\"The Pale Hound\"§r by Artist 35 — CC BY 4.0 — https://models.example/m56"),
            JLine.bul("§f\"mincraft bos\"§r by Artist 36 — CC BY 4.0 — https://models.example/m57"),
            JLine.bul("§f\"Flower\"§r by Artist 37 — CC BY 4.0 — https://models.example/m58"),
            JLine.bul("§f\"twisted dandy minecraft model\"§r by Artist 38 — CC BY 4.0 — https://models.example/m59"),
            JLine.spacer(),
            JLine.txt("§7Sourced from blockmodels.com:§r"),
            JLine.bul("§f\"Siberian Husky\"§r by Artist 39 — models.example/b01"),
            JLine.bul("§f\"FireRack\"§r by Artist 40 — models.example/b02"),
            JLine.spacer(),
            JLine.sec("Code & Fixes"),
            JLine.bul("§fContributor A§r — ore mining tag fixes: gave every ore and its deepslate form the correct tool-tier mining tags so the deeper ores can't be cheesed with a weaker pickaxe."),
            JLine.spacer(),
            JLine.sec("Design & Community"),
            JLine.bul("§fContributor B§r — community member; heavy help shaping the Miasma Walker and Sporeweaver subclass ideas."),
            JLine.spacer(),
            JLine.sec("Sound & Music"),
            JLine.txt("§7Sound effects and music are sourced from Pixabay under the Pixabay Content License. Thank you to these creators:§r"),
            JLine.spacer(),
            JLine.txt("§7Sound effects:§r"),
            JLine.bul("Sound Artist 01 — sounds.example/users/s01"),
            JLine.bul("Sound Artist 02 — sounds.example/users/s02"),
            JLine.bul("Sound Artist 03 — sounds.example/users/s03"),
            JLine.bul("Sound Artist 04 — sounds.example/users/s04"),
            JLine.bul("Sound Artist 05 — sounds.example/users/s05"),
            JLine.bul("Sound Artist 06 — sounds.example/users/s06"),
            JLine.bul("Sound Artist 07 — sounds.example/users/s07"),
            JLine.bul("Sound Artist 08 — sounds.example/users/s08"),
            JLine.bul("Sound Artist 09 — sounds.example/users/s09"),
            JLine.bul("Sound Artist 10 — sounds.example/users/s10"),
            JLine.bul("Sound Artist 11 — sounds.example/users/s11"),
            JLine.bul("Sound Artist 12 — sounds.example/users/s12"),
            JLine.bul("Sound Artist 13 — sounds.example/users/s13"),
            JLine.bul("Sound Artist 14 — sounds.example/users/s14"),
            JLine.bul("Sound Artist 15 — sounds.example/users/s15"),
            JLine.bul("Sound Artist 16 — sounds.example/users/s16"),
            JLine.bul("Sound Artist 17 — sounds.example/users/s17"),
            JLine.bul("Sound Artist 18 — sounds.example/users/s18"),
            JLine.bul("Sound Artist 19 — sounds.example/users/s19"),
            JLine.bul("Sound Artist 20 — sounds.example/users/s20"),
            JLine.bul("Sound Artist 21 — sounds.example/users/s21"),
            JLine.bul("Sound Artist 22 — sounds.example/users/s22"),
            JLine.bul("Sound Artist 23 — sounds.example/users/s23"),
            JLine.bul("Sound Artist 24 — sounds.example/users/s24"),
            JLine.spacer(),
            JLine.txt("§7Music:§r"),
            JLine.bul("Music Artist 01 — sounds.example/users/m01"),
            JLine.bul("Music Artist 02 — sounds.example/users/m02"),
            JLine.bul("Music Artist 03 — sounds.example/users/m03"),
            JLine.bul("Music Artist 04 — sounds.example/users/m04"),
            JLine.bul("Music Artist 05 — sounds.example/users/m05"),
            JLine.bul("Music Artist 06 — sounds.example/users/m06")
        ));

        // ── Poetry entries ───────────────────────────────────────────────
        for (PoemRegistry.Poem poem : PoemRegistry.all().values()) {
            // A fresh list for each poem, because the Entry keeps the list it is given. Reusing
            // one list across iterations would make every poem entry share, and show, the same
            // growing set of lines.
            List<JLine> lines = new ArrayList<>();
            // Only null skips the subtitle block. Any non-null subtitle produces an italic gray
            // line followed by a spacer before the poem body.
            if (poem.subtitle() != null) {
                lines.add(JLine.txt("\u00A7o\u00A77" + poem.subtitle() + "\u00A7r"));
                // This spacer separates the subtitle from the first line of the poem. It is added
                // only when a subtitle exists, so poems without one start directly with their
                // text.
                lines.add(JLine.spacer());
            }
            // Each line of the poem text becomes a TEXT line; blank lines become spacers
            for (String line : poem.text().split("\n")) {
                // String.split drops trailing empty strings, so blank lines at the very end of a
                // poem produce no spacers, while blank lines in the middle do. For example,
                // "a\n\nb\n\n" splits to ["a", "", "b"], which gives TEXT, SPACER, TEXT. Text
                // using "\r\n" would leave "\r" on each piece, so an "\r"-only line is not empty
                // and becomes a TEXT line.
                if (line.isEmpty()) {
                    // Each empty piece becomes exactly one spacer, so three consecutive newlines
                    // between two lines give two spacers.
                    lines.add(JLine.spacer());
                } else {
                    // Non-empty lines are added as written, with no trimming, so leading spaces
                    // and any § codes inside the poem text reach the line unchanged.
                    lines.add(JLine.txt(line));
                }
            }
            // Poems use the full constructor directly, the only place a poem id is attached. All
            // poems share unlock value 17 and the LORE category. Their order in the list follows
            // the iteration order of PoemRegistry.all().values().
            all.add(new Entry(poem.title(), 17, Category.LORE, poem.id(), lines));
        }

        // Called last, after every fixed entry and every poem is already in all. Moving this call
        // earlier changes which entries exist when it runs and where its additions land in the
        // list.
        buildRitualArcanaSubEntries();
    }
}
