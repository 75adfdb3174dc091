package net.drarerix.sensoryabyss.classes.deafened.resonance;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Classifies a block into a resonance type and depth band, approximated cheaply
 * from its vanilla break sound, hardness and blast resistance.
 *
 * <p>ORGANIC = break sounds of wood, plants and soft materials.
 * HEAVY = break sounds of stone, metal, ore and glass.
 * Anything else falls back to hardness: 1.5 or harder is HEAVY, softer is ORGANIC.
 *
 * <p>Air, fluid sources and unbreakable blocks return null.
 */
public final class ResonanceMaterials {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ResonanceMaterials() {}

    /** A resonance ring contribution: type, depth band, and whether it is a growth source. */
    public record Ring(ResonanceType type, int band, boolean growth) {}

    /**
     * Every key is tested as a substring of the break sound's path. A path that matches both this
     * list and ORGANIC is typed ORGANIC, because typeOf checks ORGANIC first.
     */
    private static final String[] HEAVY = {"deepslate", "stone", "metal", "basalt", "calcite", "tuff", "amethyst", "netherrack", "nether_brick", "nether_ore", "nether_gold_ore", "netherite", "ancient_debris", "lodestone", "chain", "anvil", "copper", "dripstone", "gilded_blackstone", "glass", "candle", "brick", "tile", "polished", "smithing", "grindstone", "bell", "iron", "gold_ore"};
    private static final String[] ORGANIC = {"wood", "grass", "gravel", "wool", "sand", "snow", "ladder", "slime", "honey", "coral", "bamboo", "scaffolding", "berry", "crop", "vine", "nether_wart", "wart_block", "stem", "nylium", "fungus", "roots", "shroomlight", "soul_sand", "soul_soil", "sprouts", "azalea", "moss", "dripleaf", "lily", "sculk", "froglight", "frogspawn", "mangrove", "mud", "petals", "lichen", "leaves", "cherry", "flower", "hay", "bone_block", "carpet", "cloth", "fungi", "shroom", "cake", "web"};
    private static final String[] DEEP = {"amethyst", "sculk", "soul_sand", "soul_soil", "bone_block", "wart_block", "nether_wart", "ancient_debris", "netherite", "chorus"};
    private static final String[] RICH = {"crop", "farmland", "hay", "shroom", "honey", "bamboo", "nylium", "fungus", "roots", "stem", "berry", "cave_vines", "dripleaf", "moss", "azalea", "froglight", "bell", "chain", "lodestone", "copper"};
    private static final String[] GROWTH = {"grass", "crop", "farmland", "leaves", "sapling", "flower", "azalea", "moss", "vine", "shroom", "bamboo", "nylium", "fungus", "roots", "sprouts", "dripleaf", "petals", "hay", "wart", "berry", "lily", "cherry", "stem", "cave_vines", "spore"};

    /** @return the ring this block contributes, or null for air, fluid sources
     *  and unbreakable blocks. */
    public static Ring classify(BlockGetter level, BlockPos pos, BlockState state) {
        if (state == null || state.m_60795_()) return null;
        // Any state whose fluid is a source returns null, including waterlogged blocks. Blocks
        // holding only flowing fluid are still classified.
        if (!state.m_60819_().m_76178_() && state.m_60819_().m_76170_()) return null;
        float hardness = state.m_60800_(level, pos);
        // A negative destroy speed is how vanilla marks a block that cannot be broken, such as
        // bedrock.
        if (hardness < 0f) return null; // unbreakable
        String sound = soundKey(state);
        ResonanceType type = typeOf(sound, hardness);
        int band = bandOf(sound, hardness, state.m_60734_().m_7325_());
        boolean growth = matches(sound, GROWTH);
        return new Ring(type, band, growth);
    }

    /**
     * Returns an empty string if the sound lookup throws. An empty key matches no list, so the
     * type and band fall back to hardness and resistance, and growth is false.
     */
    public static String soundKey(BlockState state) {
        try {
            SoundEvent s = state.m_60827_().m_56775_();
            return s.m_11660_().m_135815_().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }

    private static ResonanceType typeOf(String sound, float hardness) {
        if (matches(sound, ORGANIC)) return ResonanceType.ORGANIC;
        if (matches(sound, HEAVY)) return ResonanceType.HEAVY;
        // This is reached only when the sound matches neither list. For example, hardness 1.5
        // gives HEAVY and 1.4 gives ORGANIC.
        return hardness >= 1.5f ? ResonanceType.HEAVY : ResonanceType.ORGANIC;
    }

    private static int bandOf(String sound, float hardness, float resistance) {
        // The checks run deepest first, so a block that qualifies for band 3 never drops to 2. For
        // example, hardness 50 gives 3, hardness 4 gives 2, and hardness 2 with resistance 6 gives
        // 1.
        if (matches(sound, DEEP) || resistance >= 15f || hardness >= 10f) return 3;
        if (matches(sound, RICH) || hardness >= 3f) return 2;
        return 1;
    }

    private static boolean matches(String sound, String[] keys) {
        if (sound.isEmpty()) return false;
        // Only a yes or no is returned, so the order of keys within a list makes no difference.
        for (String k : keys) if (sound.contains(k)) return true;
        return false;
    }

    /** Depth band for an entity: projectiles, bosses, wardens and big bodies are deep, enemies mid. */
    public static int bodyBand(Entity entity) {
        // Projectiles are tested before the living check and are always band 3.
        if (entity instanceof Projectile) return 3;
        if (entity instanceof LivingEntity le) {
            // Any one of these makes a living entity deep: it cannot change dimensions, it has max
            // health of 80 or more, or it is a warden. A non-living entity that is not a
            // projectile is band 1.
            if (!le.m_6072_() || le.m_21233_() >= 80f || le instanceof Warden) return 3;
            if (le instanceof Enemy) return 2;
            return 1;
        }
        return 1;
    }
}
