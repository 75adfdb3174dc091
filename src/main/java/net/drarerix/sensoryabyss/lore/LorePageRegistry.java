/*
 * Holds a fixed, ordered catalogue of seventeen numbered journal pages, each tied to a structure
 * id, built once when the class is first loaded. The static block calls register for every page,
 * which wraps the arguments in a LorePage record and stores it in a shared insertion-ordered map
 * keyed by page number. Readers can look a page up by number, take the whole set in registration
 * order, or filter it by structure id. register is private and only the static block calls it, so
 * the set cannot change after class initialisation.
 */
package net.drarerix.sensoryabyss.lore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LorePageRegistry {

    /**
     * Must match the number of register calls below, pages 1 through 17. It is a literal, not
     * counted from the map, so adding or removing a page means updating it by hand.
     */
    public static final int TOTAL_PAGES = 17;
    /**
     * Equals the number of page 12, the last page registered from deep_abyss_chasm; nothing in
     * this class reads it.
     */
    public static final int REVELATION_THRESHOLD = 12;
    /**
     * Equals page 13, the first labyrinth_centre page; nothing in this class reads this value.
     */
    public static final int FRACTURED_TAB_START = 13;
    /**
     * Equals page 15, the first sealed_stone page; nothing in this class reads it either.
     */
    public static final int UNBOUND_TAB_START = 15;

    /**
     * Shared by every accessor. LinkedHashMap keeps insertion order, so iteration yields pages 1
     * to 17 in the order the static block registers them. It is written only during class
     * initialisation.
     */
    private static final Map<Integer, LorePage> PAGES = new LinkedHashMap<>();

    static {
        // Pages 1 to 4 come from corrupted_outpost. Inside each text, paragraphs are separated by
        // a blank line written as \n\n.
        register(1, "The First Silence",
                "corrupted_outpost",
                "I lost my hearing three days ago. Not gradually — all at once, like someone closed a door between me and the world. The others say the same about their own senses. Dr. Vasquez can't taste anything. Kenji says the darkness doesn't end even when he opens his eyes.\n\n" +
                "We came down here to study the sculk formations. The grant was for six months. We've been here for nine days and something has already gone wrong.\n\n" +
                "The caves are deeper than the survey data suggested. Much deeper.");

        register(2, "Adaptation",
                "corrupted_outpost",
                "It's been two weeks. The strangest thing: we're adapting. Kenji can navigate the tunnels without sight now — he says he feels the walls, feels the air pressure change at intersections. My hearing is gone but I can feel vibrations through the stone with my fingertips.\n\n" +
                "Dr. Vasquez has become... aggressive. Not violent, but his hunger is different now. He ate raw cave spider and said it tasted like nothing but felt like everything. He's faster than before. Stronger.\n\n" +
                "Our bodies are compensating for what they lost. But the compensation feels like it's coming from somewhere.");

        register(3, "The Scent of Stone",
                "corrupted_outpost",
                "Maya lost her sense of smell on day four. By day twelve she was walking through the miasma zones without a mask. Just... walking through. The gas that made the rest of us choke and bleed didn't touch her.\n\n" +
                "She says the toxins feel like old friends now. Something in her blood changed. When she sweats, the cave spiders avoid her. When she bleeds, the fungi grow faster.\n\n" +
                "I asked her if she was scared. She said the only thing that scared her was how natural it felt.");

        register(4, "Touch and Memory",
                "corrupted_outpost",
                "Liam stopped feeling pain on day six. At first we thought it was shock. Then he took a fall that should have broken his legs and stood up like nothing happened. His bones should be shattered. They're not.\n\n" +
                "He can't feel temperature, pressure, or texture anymore. But he can take hits that would drop the rest of us. His body absorbs damage like the stone absorbs sound down here.\n\n" +
                "Five of us. Five senses lost. I don't think that's a coincidence anymore.");

        // Pages 5 to 8 share abandoned_research_camp, so getPagesForStructure with that id returns
        // these four, in this order.
        register(5, "The Pattern",
                "abandoned_research_camp",
                "I've mapped it. Each of us lost the sense that most defined how we interact with the world. Kenji was visual — always sketching, always observing. He lost sight. I was the listener — always recording ambient sound profiles. I lost hearing.\n\n" +
                "Vasquez was the team cook. Maya was the chemist — always identifying compounds by scent. Liam was the rock climber — everything through tactile feedback.\n\n" +
                "The Abyss took what we valued most. And then it gave us something in return. Something that runs on a currency I don't understand yet.");

        register(6, "The Sculk Speaks",
                "abandoned_research_camp",
                "We found the core sample analysis from the original survey team — the one before us, the one that never came back. Their notes describe the sculk as a simple fungal network. They were wrong.\n\n" +
                "The sculk is a nervous system. It feels. It remembers. Every vibration that passes through it is stored, catalogued, learned from. The ancient cities weren't built ON the sculk. The sculk grew AROUND the cities. It was studying them.\n\n" +
                "It's been studying us since we arrived. And it's been teaching us. The afflictions aren't random. They're curriculum.");

        register(7, "Corruption",
                "abandoned_research_camp",
                "The dark veins in the walls are spreading. They pulse. I timed it — exactly once every two seconds, synchronized across every vein we've found, over kilometers of cave system. One heartbeat.\n\n" +
                "Standing near them changes you. I can feel it even through my deafness — a pressure in my skull, a weight behind my eyes. The readings say our cellular structure is being rewritten at the molecular level. Slowly. Patiently.\n\n" +
                "Vasquez broke open a vein yesterday. The shard inside was warm. He said it felt like holding a memory that wasn't his.");

        register(8, "The Presence",
                "abandoned_research_camp",
                "Something has been following us. Not hunting — following. It watches from the edges of our torch light. It moves when we aren't looking. It's been doing small things: moving our supplies, rearranging stones, leaving objects where we'll find them.\n\n" +
                "Kenji can't see it but he hears it breathing. I can't hear it but I can feel the vibrations of its footsteps. It's enormous. And it's gentle. That's the terrifying part.\n\n" +
                "It left a flower on my bedroll this morning. A wither rose. I think it was trying to be kind.");

        // Pages 9 and 10 are the only echo_shrine pages.
        register(9, "The Network",
                "echo_shrine",
                "The echo shrines aren't temples. They're nodes. Access points to a network that spans the entire world, deep below the bedrock layer. The sculk is the surface manifestation of something much larger — a root system of an organism that predates the overworld.\n\n" +
                "When I touch the echo node, I see flashes. Cities that aren't ancient — they're CURRENT. This thing is alive and thinking, right now, all around us, separated by a few dozen blocks of stone.\n\n" +
                "We are living on the skin of something conscious.");

        register(10, "The Exchange",
                "echo_shrine",
                "I understand the afflictions now. The Abyss doesn't take. It TRADES. Each sense we lost was the price for what we gained. Kenji's sight for spatial awareness beyond human capability. My hearing for sensitivity to vibration that borders on precognition.\n\n" +
                "The corruption isn't contamination. It's integration. We are becoming part of the network. The sculk is extending itself through us, and we are extending ourselves through it.\n\n" +
                "The question isn't whether to resist. The question is: how much of yourself do you trade before you stop being you?");

        // Pages 11 and 12 come from deep_abyss_chasm; page 12 is the value held in
        // REVELATION_THRESHOLD.
        register(11, "The First Team",
                "deep_abyss_chasm",
                "We found them. The original survey team. They're alive.\n\n" +
                "Alive is... not the right word. They are PART of the Abyss now. Their bodies are fused with sculk. They speak in vibrations. They see without eyes. They knew we were coming before we knew ourselves.\n\n" +
                "They say the trade is fair. They say what they gained is worth what they lost. They say the Abyss is not malicious. It is simply hungry — hungry for experience, for sensation, for the things that make living things ALIVE.\n\n" +
                "It trades power for pieces of you. And it always wants more.");

        register(12, "The Choice",
                "deep_abyss_chasm",
                "This is the last page I'll write. My hands are changing.\n\n" +
                "The Abyss has offered us the final trade. Complete integration. We keep our minds — it insists on that, it NEEDS conscious participants, not puppets. But our bodies become part of the network. We would live for as long as the sculk lives. We would feel the entire world beneath us. We would never be alone again.\n\n" +
                "Vasquez already said yes. Kenji is considering. Maya says she'll fight it. Liam says there's nothing to fight — it's already inside us.\n\n" +
                "I'm leaving this journal at the surface for whoever comes next. Read it. Decide for yourself. But know this: the Abyss is patient, and the trade is always fair.\n\n" +
                "Just never fair enough.");

        register(13, "The Crownless",
                "labyrinth_centre",
                "It is not a god. That is the first thing to understand. The Crownless was a man \u2014 a researcher, then a vessel, then a throne with nothing on it. The crown was the only piece of him the Abyss kept.\n\n" +
                "He watches because he was the first to learn that watching is what holds him together. Without a gaze on him, there is nothing keeping his shape from forgetting itself.\n\n" +
                "I found this page in a Mirror Room. The Mirror Room was watching me back.");

        register(14, "The Sealing",
                "labyrinth_centre",
                "The sigil works only when the Crownless is already broken \u2014 below a quarter of what he has left. Until then he holds his shape; below that, the shape forgets to hold him.\n\n" +
                "Sealing him does not kill him. It binds him to a CROWN \u2014 a second body, an unbinding. The shape moves out of the Labyrinth and into the world above. It walks toward whoever sealed it. It does not stop walking.\n\n" +
                "The Crownless asked us not to. The Crownless was wrong about many things. This time he was begging.");

        // Page 15 opens the sealed_stone pair and matches UNBOUND_TAB_START.
        register(15, "The Mark",
                "sealed_stone",
                "Whoever seals the Crownless wears the Mark. The Mark is not a scar. The Mark is the Crown's compass.\n\n" +
                "The Crown roams. The Crown follows. The Crown was made to find the one who unmade the Crownless \u2014 and it has no other purpose now. Even if I die, even if I leave the world, even if I sleep for years, the Crown remembers the shape of where I last was. It walks toward those coordinates and waits.\n\n" +
                "The sun does not behave properly while the Crown is unbound. It blinks. The Crown likes the blinks. The Crown is STRONGER when the sun forgets itself, and WEAKER when the sun pretends to remember. We have a window. We have a narrow, narrow window.");

        register(16, "The Fracture",
                "sealed_stone",
                "Soulwax. A Crown Shard. A Mirror Heart. A Mourner's Tear. Performed during a Solar Flicker, at the Ritual Altar, with the Crown at one-tenth of its remaining will, by someone who was THERE when the Crownless fell.\n\n" +
                "The world breaks once. The world heals once. The Crown becomes a tower of stone. The tower stays. The world remembers what we did even when we forget.\n\n" +
                "Anything less than this \u2014 anything less than the full ritual under the flickering sun \u2014 and the Crown comes back to a quarter of itself. There is no half-measure.\n\n" +
                "If you are reading this, you may already wear the Mark. Then you already know. The window is narrow. Find the ones who fought beside you. Bring the offerings. Wait for the sun to forget.\n\n" +
                "Do not miss.");

        // Page 17 is the last page and the only stitched page; its number equals TOTAL_PAGES.
        register(17, "The Stitched",
                "stitched",
                "We buried Vasquez twice. The first time, the ground gave him back by morning \u2014 not dug up, just returned, folded neat at the mouth of the tunnel like something had carried him home. The second time we did not look closely enough to see the seams.\n\n" +
                "Kenji noticed before I did. He kept saying the stitches were not in the skin. I thought the dark had finally taken the last of his sense. Then I put my hand on the thing wearing Vasquez's face and felt the thread underneath, pulled tight through something that was not flesh, holding a shape that wanted very badly to come apart.\n\n" +
                "It does not hunt the way the others hunt. It waits to be mistaken for someone you lost. It lets you do the recognizing. That is the worst of it \u2014 you walk toward it on your own.\n\n" +
                "If the thread ever loosens, do not be there to see what it was holding closed.");
    }

    /**
     * Stores the page under its own number. A repeated number would replace the earlier page's
     * record. The page would still be listed where the first one was, because LinkedHashMap keeps
     * a key's original position when it is put again.
     */
    private static void register(int pageNumber, String title, String structureSource, String text) {
        PAGES.put(pageNumber, new LorePage(pageNumber, title, structureSource, text));
    }

    /**
     * Direct map lookup. Any number that was never registered, such as 0 or 18, returns null
     * instead of throwing, so callers must check the result.
     */
    public static LorePage getPage(int pageNumber) {
        return PAGES.get(pageNumber);
    }

    /**
     * Returns a read-only view over the map's values, not a copy, in registration order. Calling
     * add, remove or clear on it throws UnsupportedOperationException.
     */
    public static Collection<LorePage> getAllPages() {
        return Collections.unmodifiableCollection(PAGES.values());
    }

    /**
     * Scans every page in order and keeps those whose structureSource equals the argument exactly,
     * so case matters. For example, "echo_shrine" yields pages 9 and 10, while an unknown id or
     * null yields an empty list. A null argument does not throw, because equals is called on the
     * page's own field. Each call builds a new mutable list that the caller may change freely.
     */
    public static List<LorePage> getPagesForStructure(String structureId) {
        List<LorePage> result = new ArrayList<>();
        for (LorePage page : PAGES.values()) {
            if (page.structureSource().equals(structureId)) {
                result.add(page);
            }
        }
        return result;
    }

    /**
     * Immutable carrier for one page. pageNumber repeats the map key, so a page taken from
     * getAllPages still knows its own number.
     */
    public record LorePage(
            int pageNumber,
            String title,
            String structureSource,
            String text
    ) {}
}
