/*
 * Declares the mod's effect compositions as static ResourceLocation fields and groups them into
 * two arrays, ALL and PROJECTILES. Each field is built by passing a lowercase path, such as
 * fire_slash, to SensoryAbyss.id. All fields and both arrays are filled once, in textual order,
 * when the class is first initialized. Code that wants one effect reads its field, while code that
 * must see every id has to walk both arrays, since each declared id is listed in exactly one of
 * them. Neither array follows declaration order, so an index into an array says nothing about
 * where the field is declared.
 */
package net.drarerix.sensoryabyss.vfx;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;

/**
 * Ids of the mod's visual effect compositions.
 */
public final class VfxEffects {
    /**
     * The class is final and its only constructor is private and empty, and every member is
     * static, so no instance is ever made and each id is read as VfxEffects.NAME.
     */
    private VfxEffects() {
    }

    /**
     * None of these fields is a compile-time constant, because each value comes from a method
     * call. Reading any one of them first runs class initialization, which calls SensoryAbyss.id
     * for all 490 fields in textual order and then builds both arrays. If one call throws,
     * initialization fails with ExceptionInInitializerError and every later use of the class fails
     * with NoClassDefFoundError. FIRE_SLASH is ALL[0].
     */
    public static final ResourceLocation FIRE_SLASH = SensoryAbyss.id("fire_slash");
    /**
     * ARCANE_ORBIT, VORTEX_PULL and YIN_YANG follow FIRE_SLASH as ALL[1] to ALL[3], in declared
     * order. These four paths carry no family prefix such as sight_ or song_, so selecting ids by
     * path prefix leaves them out.
     */
    public static final ResourceLocation ARCANE_ORBIT = SensoryAbyss.id("arcane_orbit");
    /**
     * ResourceLocation compares by namespace and path, so two fields given the same path string
     * would be equal values and would collide as keys in any map or set filled from ALL and
     * PROJECTILES. A new field needs a path that no other field here uses.
     */
    public static final ResourceLocation VORTEX_PULL = SensoryAbyss.id("vortex_pull");
    public static final ResourceLocation YIN_YANG = SensoryAbyss.id("yin_yang");
    /**
     * Though its name ends in BOLT, this id is ALL[4] and is not in PROJECTILES; which array names
     * an id is the only thing that makes it a projectile here.
     */
    public static final ResourceLocation SIGHT_SEARING_BOLT = SensoryAbyss.id("sight_searing_bolt");
    /**
     * Every path here is lowercase words joined by underscores. ResourceLocation paths allow only
     * lowercase letters, digits and a few punctuation characters (underscore, hyphen, dot and
     * slash), so a new path must keep to that set.
     */
    public static final ResourceLocation SIGHT_BOLT_IMPACT_LIGHT = SensoryAbyss.id("sight_bolt_impact_light");
    /**
     * The 51 sight ids declared from SIGHT_SEARING_BOLT through SIGHT_DOMINION sit in ALL as one
     * run in this same order, ALL[4] to ALL[54]. Declaring a new field inside this run does not
     * change ALL; the array has to be edited on its own.
     */
    public static final ResourceLocation SIGHT_SHADOW_PIERCE = SensoryAbyss.id("sight_shadow_pierce");
    /**
     * SIGHT_BOLT_IMPACT_DARK is declared two fields after SIGHT_BOLT_IMPACT_LIGHT, with
     * SIGHT_SHADOW_PIERCE between them. ALL keeps that spacing, so the light and dark impact ids
     * are not neighbours in either place.
     */
    public static final ResourceLocation SIGHT_BOLT_IMPACT_DARK = SensoryAbyss.id("sight_bolt_impact_dark");
    public static final ResourceLocation SIGHT_PRISMATIC_BEAM = SensoryAbyss.id("sight_prismatic_beam");
    /**
     * This field and SIGHT_ORB_DARK are separate values whose paths share the stem sight_orb, and
     * nothing in this class maps a light id to its dark counterpart. They stay adjacent in ALL, at
     * ALL[9] and ALL[10].
     */
    public static final ResourceLocation SIGHT_ORB_LIGHT = SensoryAbyss.id("sight_orb_light");
    public static final ResourceLocation SIGHT_ORB_DARK = SensoryAbyss.id("sight_orb_dark");
    /**
     * This path starts with sight_spirit_orb, not with sight_orb, so a prefix match on sight_orb
     * does not pick it up. A match on sight_spirit would also take SIGHT_SPIRIT_STANCE.
     */
    public static final ResourceLocation SIGHT_SPIRIT_ORB_LIGHT = SensoryAbyss.id("sight_spirit_orb_light");
    public static final ResourceLocation SIGHT_SPIRIT_ORB_DARK = SensoryAbyss.id("sight_spirit_orb_dark");
    public static final ResourceLocation SIGHT_AURA_LIGHT = SensoryAbyss.id("sight_aura_light");
    public static final ResourceLocation SIGHT_AURA_DARK = SensoryAbyss.id("sight_aura_dark");
    /**
     * The aura stem has three ids, light, dark and twilight, declared in that order and kept in
     * that order in ALL. Code that expects only a light and a dark id per stem will not see this
     * one.
     */
    public static final ResourceLocation SIGHT_AURA_TWILIGHT = SensoryAbyss.id("sight_aura_twilight");
    public static final ResourceLocation SIGHT_GROUND_LIGHT = SensoryAbyss.id("sight_ground_light");
    public static final ResourceLocation SIGHT_GROUND_DARK = SensoryAbyss.id("sight_ground_dark");
    public static final ResourceLocation SIGHT_CONE_LIGHT = SensoryAbyss.id("sight_cone_light");
    public static final ResourceLocation SIGHT_CONE_DARK = SensoryAbyss.id("sight_cone_dark");
    public static final ResourceLocation SIGHT_NOVA_LIGHT = SensoryAbyss.id("sight_nova_light");
    public static final ResourceLocation SIGHT_NOVA_DARK = SensoryAbyss.id("sight_nova_dark");
    /**
     * SIGHT_ECLIPSE_IMPACT and SIGHT_ECLIPSE_ZONE are declared together, while
     * SIGHT_ECLIPSE_DETONATE comes later, after the mirror ids. ALL follows the declarations, so
     * the three eclipse ids are not a contiguous run there.
     */
    public static final ResourceLocation SIGHT_ECLIPSE_IMPACT = SensoryAbyss.id("sight_eclipse_impact");
    public static final ResourceLocation SIGHT_ECLIPSE_ZONE = SensoryAbyss.id("sight_eclipse_zone");
    /**
     * No SIGHT_BARRIER_DARK is declared, so the barrier stem has only this light id. The same
     * holds for SIGHT_BEAM_LIGHT and SIGHT_FLASH_LIGHT, which have no dark fields.
     */
    public static final ResourceLocation SIGHT_BARRIER_LIGHT = SensoryAbyss.id("sight_barrier_light");
    public static final ResourceLocation SIGHT_MARK_LIGHT = SensoryAbyss.id("sight_mark_light");
    public static final ResourceLocation SIGHT_MARK_DARK = SensoryAbyss.id("sight_mark_dark");
    public static final ResourceLocation SIGHT_SPIRIT_STANCE = SensoryAbyss.id("sight_spirit_stance");
    public static final ResourceLocation SIGHT_STRIKE_LIGHT = SensoryAbyss.id("sight_strike_light");
    public static final ResourceLocation SIGHT_STRIKE_DARK = SensoryAbyss.id("sight_strike_dark");
    public static final ResourceLocation SIGHT_STEP_LIGHT = SensoryAbyss.id("sight_step_light");
    public static final ResourceLocation SIGHT_STEP_DARK = SensoryAbyss.id("sight_step_dark");
    public static final ResourceLocation SIGHT_WARD_LIGHT = SensoryAbyss.id("sight_ward_light");
    public static final ResourceLocation SIGHT_WARD_DARK = SensoryAbyss.id("sight_ward_dark");
    public static final ResourceLocation SIGHT_BURST_LIGHT = SensoryAbyss.id("sight_burst_light");
    public static final ResourceLocation SIGHT_BURST_DARK = SensoryAbyss.id("sight_burst_dark");
    public static final ResourceLocation SIGHT_DECOY_LIGHT = SensoryAbyss.id("sight_decoy_light");
    public static final ResourceLocation SIGHT_DECOY_DARK = SensoryAbyss.id("sight_decoy_dark");
    public static final ResourceLocation SIGHT_BEAM_LIGHT = SensoryAbyss.id("sight_beam_light");
    /**
     * This field shares no stem with SIGHT_BEAM_LIGHT, declared just before it, so the two are
     * independent ids, not a light and dark pair. Likewise SIGHT_FEAR_DARK has no light field.
     */
    public static final ResourceLocation SIGHT_CHAIN_DARK = SensoryAbyss.id("sight_chain_dark");
    public static final ResourceLocation SIGHT_ZONE_LIGHT = SensoryAbyss.id("sight_zone_light");
    public static final ResourceLocation SIGHT_ZONE_DARK = SensoryAbyss.id("sight_zone_dark");
    public static final ResourceLocation SIGHT_MIRROR_LIGHT = SensoryAbyss.id("sight_mirror_light");
    /**
     * SIGHT_MIRROR_SWAP and SIGHT_MIRROR_LIGHT are declared together. SIGHT_MIRROR_SHATTER is
     * declared much later with the other late sight ids and appears in ALL in that later place.
     */
    public static final ResourceLocation SIGHT_MIRROR_SWAP = SensoryAbyss.id("sight_mirror_swap");
    public static final ResourceLocation SIGHT_ECLIPSE_DETONATE = SensoryAbyss.id("sight_eclipse_detonate");
    public static final ResourceLocation SIGHT_SHIELD_LIGHT = SensoryAbyss.id("sight_shield_light");
    public static final ResourceLocation SIGHT_SHIELD_DARK = SensoryAbyss.id("sight_shield_dark");
    public static final ResourceLocation SIGHT_FLASH_LIGHT = SensoryAbyss.id("sight_flash_light");
    public static final ResourceLocation SIGHT_FEAR_DARK = SensoryAbyss.id("sight_fear_dark");
    public static final ResourceLocation SIGHT_SUPERNOVA_LIGHT = SensoryAbyss.id("sight_supernova_light");
    public static final ResourceLocation SIGHT_SUPERNOVA_DARK = SensoryAbyss.id("sight_supernova_dark");
    public static final ResourceLocation SIGHT_ARMY_LIGHT = SensoryAbyss.id("sight_army_light");
    public static final ResourceLocation SIGHT_ARMY_DARK = SensoryAbyss.id("sight_army_dark");
    public static final ResourceLocation SIGHT_TWILIGHT_FORM = SensoryAbyss.id("sight_twilight_form");
    /**
     * SIGHT_DOMINION, at ALL[54], ends the sight run. Its companion SIGHT_DOMINION_AMBIENT, and
     * SIGHT_TWILIGHT_AMBIENT for SIGHT_TWILIGHT_FORM, are declared with the late sight ids and
     * listed in ALL with them, far from these entries.
     */
    public static final ResourceLocation SIGHT_DOMINION = SensoryAbyss.id("sight_dominion");
    /**
     * Three of the four smell_toxic_spit ids are in ALL: this one at ALL[55], plus the _SPLASH and
     * _CHARGE ids. SMELL_TOXIC_SPIT_BOLT is in PROJECTILES, so a pass over ALL alone sees the
     * spit, splash and charge ids but not the bolt.
     */
    public static final ResourceLocation SMELL_TOXIC_SPIT = SensoryAbyss.id("smell_toxic_spit");
    public static final ResourceLocation SMELL_TOXIC_SPIT_SPLASH = SensoryAbyss.id("smell_toxic_spit_splash");
    public static final ResourceLocation SMELL_TOXIC_SPIT_CHARGE = SensoryAbyss.id("smell_toxic_spit_charge");
    /**
     * This id is PROJECTILES[2], after SPORE_SEED_BOLT and SPORE_PLANT_SPIT, even though it is
     * declared before both; PROJECTILES does not follow declaration order either.
     */
    public static final ResourceLocation SMELL_TOXIC_SPIT_BOLT = SensoryAbyss.id("smell_toxic_spit_bolt");
    /**
     * The 20 ritual ids, ten _CHANNEL and _CLIMAX pairs, are declared here ahead of the Shardborn
     * ids but listed in ALL after SONG_BEAT_MISS. In ALL, SMELL_TOXIC_SPIT_CHARGE is followed
     * directly by SHARDBORN_STRIKE_ARM.
     */
    public static final ResourceLocation RITUAL_SIGHT_CHANNEL = SensoryAbyss.id("ritual_sight_channel");
    /**
     * For all ten pairs, from sight through labyrinth, each _CLIMAX id directly follows its
     * _CHANNEL id, both in the declarations and in ALL. Within the ritual run of ALL the entries
     * can therefore be read two at a time, channel first.
     */
    public static final ResourceLocation RITUAL_SIGHT_CLIMAX = SensoryAbyss.id("ritual_sight_climax");
    public static final ResourceLocation RITUAL_SOUND_CHANNEL = SensoryAbyss.id("ritual_sound_channel");
    public static final ResourceLocation RITUAL_SOUND_CLIMAX = SensoryAbyss.id("ritual_sound_climax");
    public static final ResourceLocation RITUAL_SMELL_CHANNEL = SensoryAbyss.id("ritual_smell_channel");
    public static final ResourceLocation RITUAL_SMELL_CLIMAX = SensoryAbyss.id("ritual_smell_climax");
    public static final ResourceLocation RITUAL_TOUCH_CHANNEL = SensoryAbyss.id("ritual_touch_channel");
    public static final ResourceLocation RITUAL_TOUCH_CLIMAX = SensoryAbyss.id("ritual_touch_climax");
    public static final ResourceLocation RITUAL_TASTE_CHANNEL = SensoryAbyss.id("ritual_taste_channel");
    public static final ResourceLocation RITUAL_TASTE_CLIMAX = SensoryAbyss.id("ritual_taste_climax");
    /**
     * The first five ritual pairs use the sense words sight, sound, smell, touch and taste. From
     * here on the pairs use other words (grimoire, enchant, reforge, cleanse and labyrinth), so
     * the ritual ids cannot be chosen by sense word alone.
     */
    public static final ResourceLocation RITUAL_GRIMOIRE_CHANNEL = SensoryAbyss.id("ritual_grimoire_channel");
    public static final ResourceLocation RITUAL_GRIMOIRE_CLIMAX = SensoryAbyss.id("ritual_grimoire_climax");
    public static final ResourceLocation RITUAL_ENCHANT_CHANNEL = SensoryAbyss.id("ritual_enchant_channel");
    public static final ResourceLocation RITUAL_ENCHANT_CLIMAX = SensoryAbyss.id("ritual_enchant_climax");
    public static final ResourceLocation RITUAL_REFORGE_CHANNEL = SensoryAbyss.id("ritual_reforge_channel");
    public static final ResourceLocation RITUAL_REFORGE_CLIMAX = SensoryAbyss.id("ritual_reforge_climax");
    public static final ResourceLocation RITUAL_CLEANSE_CHANNEL = SensoryAbyss.id("ritual_cleanse_channel");
    public static final ResourceLocation RITUAL_CLEANSE_CLIMAX = SensoryAbyss.id("ritual_cleanse_climax");
    public static final ResourceLocation RITUAL_LABYRINTH_CHANNEL = SensoryAbyss.id("ritual_labyrinth_channel");
    public static final ResourceLocation RITUAL_LABYRINTH_CLIMAX = SensoryAbyss.id("ritual_labyrinth_climax");
    /**
     * ALL resumes here after the three smell spit ids. It runs through the Shardborn, Monolith,
     * Shade, Radiant and Miasma ids in declared order; the spore ids that follow are reordered
     * within their own family.
     */
    public static final ResourceLocation SHARDBORN_STRIKE_ARM = SensoryAbyss.id("shardborn_strike_arm");
    public static final ResourceLocation SHARDBORN_STRIKE_HOLD = SensoryAbyss.id("shardborn_strike_hold");
    public static final ResourceLocation SHARDBORN_STRIKE_IMPACT = SensoryAbyss.id("shardborn_strike_impact");
    public static final ResourceLocation SHARDBORN_SHRAPNEL = SensoryAbyss.id("shardborn_shrapnel");
    public static final ResourceLocation MONOLITH_FORTIFY = SensoryAbyss.id("monolith_fortify");
    public static final ResourceLocation MONOLITH_ENCRUST = SensoryAbyss.id("monolith_encrust");
    public static final ResourceLocation MONOLITH_PETRIFY = SensoryAbyss.id("monolith_petrify");
    /**
     * The petrify stem has three ids: MONOLITH_PETRIFY, this _AMBIENT id and MONOLITH_PETRIFY_END.
     * They are declared together and are adjacent in ALL, and each is a separate path with no link
     * in this class to the others.
     */
    public static final ResourceLocation MONOLITH_PETRIFY_AMBIENT = SensoryAbyss.id("monolith_petrify_ambient");
    public static final ResourceLocation MONOLITH_PETRIFY_END = SensoryAbyss.id("monolith_petrify_end");
    /**
     * Although its prefix is SHARDBORN, this id is declared after the five Monolith ids, and ALL
     * keeps that placement. The Shardborn ids are therefore split by the Monolith run in both
     * places.
     */
    public static final ResourceLocation SHARDBORN_CATACLYSM = SensoryAbyss.id("shardborn_cataclysm");
    public static final ResourceLocation SHARDBORN_CATACLYSM_SLAM = SensoryAbyss.id("shardborn_cataclysm_slam");
    public static final ResourceLocation SHADE_STRIKE = SensoryAbyss.id("shade_strike");
    public static final ResourceLocation SHADE_STRIKE_IMPACT = SensoryAbyss.id("shade_strike_impact");
    public static final ResourceLocation SHADE_GATE_DEPART = SensoryAbyss.id("shade_gate_depart");
    public static final ResourceLocation SHADE_GATE_ARRIVE = SensoryAbyss.id("shade_gate_arrive");
    /**
     * SHADE_BLACKOUT and SHADE_BLACKOUT_AMBIENT pair an id with an _AMBIENT id, as do
     * SHADE_ZONE_PLANT and SHADE_ZONE_AMBIENT after them. Both pairs are declared together and
     * kept adjacent in ALL.
     */
    public static final ResourceLocation SHADE_BLACKOUT = SensoryAbyss.id("shade_blackout");
    public static final ResourceLocation SHADE_BLACKOUT_AMBIENT = SensoryAbyss.id("shade_blackout_ambient");
    public static final ResourceLocation SHADE_ZONE_PLANT = SensoryAbyss.id("shade_zone_plant");
    public static final ResourceLocation SHADE_ZONE_AMBIENT = SensoryAbyss.id("shade_zone_ambient");
    public static final ResourceLocation RADIANT_PULSE = SensoryAbyss.id("radiant_pulse");
    public static final ResourceLocation RADIANT_LANCE = SensoryAbyss.id("radiant_lance");
    public static final ResourceLocation RADIANT_WELL = SensoryAbyss.id("radiant_well");
    public static final ResourceLocation RADIANT_WELL_AMBIENT = SensoryAbyss.id("radiant_well_ambient");
    public static final ResourceLocation RADIANT_NOVA = SensoryAbyss.id("radiant_nova");
    /**
     * The seven miasma ids, MIASMA_INHALE to MIASMA_INFEST, are in ALL in declared order. They
     * share no prefix with SMELL_MIASMA_DRIFT, whose path starts with smell_.
     */
    public static final ResourceLocation MIASMA_INHALE = SensoryAbyss.id("miasma_inhale");
    public static final ResourceLocation MIASMA_EXHALE = SensoryAbyss.id("miasma_exhale");
    public static final ResourceLocation MIASMA_ZONE_SETTLE = SensoryAbyss.id("miasma_zone_settle");
    public static final ResourceLocation MIASMA_ZONE_AMBIENT = SensoryAbyss.id("miasma_zone_ambient");
    public static final ResourceLocation MIASMA_COLLAPSE = SensoryAbyss.id("miasma_collapse");
    public static final ResourceLocation MIASMA_CYCLE = SensoryAbyss.id("miasma_cycle");
    public static final ResourceLocation MIASMA_INFEST = SensoryAbyss.id("miasma_infest");
    /**
     * Of the 22 spore ids declared from here to SPORE_PLANT_CONE, 20 are in ALL and two,
     * SPORE_SEED_BOLT and SPORE_PLANT_SPIT, are in PROJECTILES. ALL lists SPORE_PLANT_SPIT_IMPACT,
     * ROOT_GRAB, NOVA and CONE right after SPORE_CATACLYSM_AMBIENT, before the trap, rite, patch
     * and land ids, so the order there differs from this block.
     */
    public static final ResourceLocation SPORE_CHANNEL = SensoryAbyss.id("spore_channel");
    /**
     * Its SPORE_PLANT prefix does not move it in ALL. It stays second in the spore run, next to
     * SPORE_CHANNEL, while the other SPORE_PLANT ids are moved ahead of the trap ids.
     */
    public static final ResourceLocation SPORE_PLANT_BREACH = SensoryAbyss.id("spore_plant_breach");
    public static final ResourceLocation SPORE_BLOOM = SensoryAbyss.id("spore_bloom");
    public static final ResourceLocation SPORE_BLOOM_TETHER = SensoryAbyss.id("spore_bloom_tether");
    public static final ResourceLocation SPORE_CATACLYSM = SensoryAbyss.id("spore_cataclysm");
    public static final ResourceLocation SPORE_CATACLYSM_AMBIENT = SensoryAbyss.id("spore_cataclysm_ambient");
    /**
     * This id is PROJECTILES[0] and is not in ALL. There, SPORE_CATACLYSM_AMBIENT, declared just
     * before it, is followed by SPORE_PLANT_SPIT_IMPACT.
     */
    public static final ResourceLocation SPORE_SEED_BOLT = SensoryAbyss.id("spore_seed_bolt");
    /**
     * The three trap ids are declared and listed in ALL as idle, mark, lure. SMELL_SPORE_TRAP and
     * SMELL_NOXIOUS_TRAP further down start with smell_, so a prefix on spore_trap does not reach
     * them.
     */
    public static final ResourceLocation SPORE_TRAP_IDLE = SensoryAbyss.id("spore_trap_idle");
    public static final ResourceLocation SPORE_TRAP_MARK = SensoryAbyss.id("spore_trap_mark");
    public static final ResourceLocation SPORE_TRAP_LURE = SensoryAbyss.id("spore_trap_lure");
    public static final ResourceLocation SPORE_RITE_CHANNEL = SensoryAbyss.id("spore_rite_channel");
    /**
     * The patch stem has four ids (claim, ambient, mark and reclaim), all in ALL in that order,
     * between SPORE_RITE_CHANNEL and SPORE_LAND_WAKES.
     */
    public static final ResourceLocation SPORE_PATCH_CLAIM = SensoryAbyss.id("spore_patch_claim");
    public static final ResourceLocation SPORE_PATCH_AMBIENT = SensoryAbyss.id("spore_patch_ambient");
    public static final ResourceLocation SPORE_PATCH_MARK = SensoryAbyss.id("spore_patch_mark");
    public static final ResourceLocation SPORE_PATCH_RECLAIM = SensoryAbyss.id("spore_patch_reclaim");
    /**
     * SPORE_LAND_WAKES and its _PULSE id close the spore run in ALL, even though SPORE_PLANT_SPIT
     * and four more SPORE_PLANT ids are declared after them.
     */
    public static final ResourceLocation SPORE_LAND_WAKES = SensoryAbyss.id("spore_land_wakes");
    public static final ResourceLocation SPORE_LAND_WAKES_PULSE = SensoryAbyss.id("spore_land_wakes_pulse");
    /**
     * The very next field, SPORE_PLANT_SPIT_IMPACT, is in ALL, so this id and its impact are read
     * from different arrays. TOUCH_SHARD_BOLT and TOUCH_SHARD_IMPACT are split the same way, as
     * are the taste, sound and smell bolt and impact ids.
     */
    public static final ResourceLocation SPORE_PLANT_SPIT = SensoryAbyss.id("spore_plant_spit");
    public static final ResourceLocation SPORE_PLANT_SPIT_IMPACT = SensoryAbyss.id("spore_plant_spit_impact");
    public static final ResourceLocation SPORE_PLANT_ROOT_GRAB = SensoryAbyss.id("spore_plant_root_grab");
    public static final ResourceLocation SPORE_PLANT_NOVA = SensoryAbyss.id("spore_plant_nova");
    public static final ResourceLocation SPORE_PLANT_CONE = SensoryAbyss.id("spore_plant_cone");
    /**
     * In ALL, the nine CE ids and then the first five NECRO ids follow the spore run in declared
     * order, after which ALL jumps to TOUCH_CAST_CHARGE. The deaf, rider, harm and song ids
     * declared between them are therefore placed later in ALL.
     */
    public static final ResourceLocation CE_STANCE_SWITCH = SensoryAbyss.id("ce_stance_switch");
    public static final ResourceLocation CE_LUNGE = SensoryAbyss.id("ce_lunge");
    public static final ResourceLocation CE_KILLING_BLOW = SensoryAbyss.id("ce_killing_blow");
    public static final ResourceLocation CE_SWEEP = SensoryAbyss.id("ce_sweep");
    public static final ResourceLocation CE_SLAM = SensoryAbyss.id("ce_slam");
    public static final ResourceLocation CE_DRAIN = SensoryAbyss.id("ce_drain");
    public static final ResourceLocation CE_BLOOD_PULSE = SensoryAbyss.id("ce_blood_pulse");
    /**
     * Despite APEX in its name, its path begins with ce_, so by prefix it groups with the CE ids.
     * Nothing in this class ties it to the APEX_ ids near the end or to APEX_TRIAL_START and its
     * neighbours.
     */
    public static final ResourceLocation CE_APEX_FORM = SensoryAbyss.id("ce_apex_form");
    public static final ResourceLocation CE_APEX_AMBIENT = SensoryAbyss.id("ce_apex_ambient");
    /**
     * NECRO ids are declared in four places: these five, NECRO_SACRIFICE, the altar and graft ids,
     * and the mount, rite and spend ids at the end. ALL keeps each group beside its declared
     * neighbours, so gathering every necro id means filtering by the necro_ path prefix rather
     * than taking one range.
     */
    public static final ResourceLocation NECRO_RAISE = SensoryAbyss.id("necro_raise");
    public static final ResourceLocation NECRO_SOUL = SensoryAbyss.id("necro_soul");
    public static final ResourceLocation NECRO_DISMISS = SensoryAbyss.id("necro_dismiss");
    public static final ResourceLocation NECRO_CYCLE = SensoryAbyss.id("necro_cycle");
    public static final ResourceLocation NECRO_ARMY = SensoryAbyss.id("necro_army");
    /**
     * The four deaf ids are declared before the rider and harm ids but placed in ALL after
     * TOUCH_SUBZERO_RELEASE. The rider, harm and song runs follow them there in declared order.
     */
    public static final ResourceLocation DEAF_CONE = SensoryAbyss.id("deaf_cone");
    public static final ResourceLocation DEAF_PULSE = SensoryAbyss.id("deaf_pulse");
    public static final ResourceLocation DEAF_SLAM = SensoryAbyss.id("deaf_slam");
    public static final ResourceLocation DEAF_BURST = SensoryAbyss.id("deaf_burst");
    /**
     * The field name ends in _FX but the path is rider_dash, so the lowercased field name,
     * rider_dash_fx, is not the id. The path of RIDER_DASH_ARRIVE, rider_dash_arrive, begins with
     * this id's whole path.
     */
    public static final ResourceLocation RIDER_DASH_FX = SensoryAbyss.id("rider_dash");
    public static final ResourceLocation RIDER_DASH_ARRIVE = SensoryAbyss.id("rider_dash_arrive");
    public static final ResourceLocation RIDER_PULSE_CHAIN = SensoryAbyss.id("rider_pulse_chain");
    /**
     * Like RIDER_DASH_FX, the path rider_overcharge drops the field name's _FX. Renaming the field
     * leaves the id unchanged, while editing the string changes the id itself.
     */
    public static final ResourceLocation RIDER_OVERCHARGE_FX = SensoryAbyss.id("rider_overcharge");
    /**
     * Three of the five harm fields end in _FX while their paths do not: this one, HARM_BARRIER_FX
     * and HARM_FINALE_FX. The path harm_barrier belongs to HARM_BARRIER_FX and
     * harm_barrier_ambient to HARM_BARRIER_AMBIENT.
     */
    public static final ResourceLocation HARM_WAVE_FX = SensoryAbyss.id("harm_wave");
    public static final ResourceLocation HARM_BARRIER_FX = SensoryAbyss.id("harm_barrier");
    public static final ResourceLocation HARM_BARRIER_AMBIENT = SensoryAbyss.id("harm_barrier_ambient");
    /**
     * Its path begins with harm_, not song_, so by prefix it belongs with the harm ids even though
     * its name contains SONG. ALL also lists it among the harm ids, before SONG_VOICE_DRUM.
     */
    public static final ResourceLocation HARM_SONG_AURA = SensoryAbyss.id("harm_song_aura");
    public static final ResourceLocation HARM_FINALE_FX = SensoryAbyss.id("harm_finale");
    /**
     * The 50 song ids from here to SONG_BEAT_MISS form one contiguous run in the declarations and
     * in ALL, in the same order, after HARM_FINALE_FX. The line breaks inside ALL's initializer do
     * not affect order.
     */
    public static final ResourceLocation SONG_VOICE_DRUM = SensoryAbyss.id("song_voice_drum");
    public static final ResourceLocation SONG_VOICE_GUITAR = SensoryAbyss.id("song_voice_guitar");
    public static final ResourceLocation SONG_VOICE_WHISTLE = SensoryAbyss.id("song_voice_whistle");
    /**
     * Its name ends in _BOLT, yet both this id and SONG_BOLT_IMPACT are in ALL. Unlike the touch,
     * taste, sound and smell bolts, this bolt and its impact come from the same array.
     */
    public static final ResourceLocation SONG_BOLT = SensoryAbyss.id("song_bolt");
    public static final ResourceLocation SONG_BOLT_IMPACT = SensoryAbyss.id("song_bolt_impact");
    public static final ResourceLocation SONG_NOVA = SensoryAbyss.id("song_nova");
    public static final ResourceLocation SONG_GROUND = SensoryAbyss.id("song_ground");
    public static final ResourceLocation SONG_WAVE = SensoryAbyss.id("song_wave");
    public static final ResourceLocation SONG_TOUCH = SensoryAbyss.id("song_touch");
    public static final ResourceLocation SONG_HARM = SensoryAbyss.id("song_harm");
    public static final ResourceLocation SONG_SIPHON = SensoryAbyss.id("song_siphon");
    public static final ResourceLocation SONG_REVEAL = SensoryAbyss.id("song_reveal");
    public static final ResourceLocation SONG_SHROUD = SensoryAbyss.id("song_shroud");
    public static final ResourceLocation SONG_DRIVE = SensoryAbyss.id("song_drive");
    public static final ResourceLocation SONG_PULL = SensoryAbyss.id("song_pull");
    public static final ResourceLocation SONG_MEND = SensoryAbyss.id("song_mend");
    public static final ResourceLocation SONG_BLIGHT = SensoryAbyss.id("song_blight");
    public static final ResourceLocation SONG_BREAK = SensoryAbyss.id("song_break");
    public static final ResourceLocation SONG_FUSE = SensoryAbyss.id("song_fuse");
    public static final ResourceLocation SONG_LEAP = SensoryAbyss.id("song_leap");
    public static final ResourceLocation SONG_SLAM = SensoryAbyss.id("song_slam");
    public static final ResourceLocation SONG_HASTE = SensoryAbyss.id("song_haste");
    public static final ResourceLocation SONG_SLOW = SensoryAbyss.id("song_slow");
    public static final ResourceLocation SONG_SOLACE = SensoryAbyss.id("song_solace");
    public static final ResourceLocation SONG_WARD = SensoryAbyss.id("song_ward");
    public static final ResourceLocation SONG_CRACK = SensoryAbyss.id("song_crack");
    public static final ResourceLocation SONG_HUSH = SensoryAbyss.id("song_hush");
    public static final ResourceLocation SONG_SCREECH = SensoryAbyss.id("song_screech");
    public static final ResourceLocation SONG_DIN_BREAK = SensoryAbyss.id("song_din_break");
    /**
     * SONG_DIN_AMBIENT, SONG_STILL_AMBIENT and SONG_REFRAIN_AMBIENT are three _AMBIENT ids
     * declared in a row. Of their stems, only din also has a non-ambient id here, SONG_DIN_BREAK.
     */
    public static final ResourceLocation SONG_DIN_AMBIENT = SensoryAbyss.id("song_din_ambient");
    public static final ResourceLocation SONG_STILL_AMBIENT = SensoryAbyss.id("song_still_ambient");
    public static final ResourceLocation SONG_REFRAIN_AMBIENT = SensoryAbyss.id("song_refrain_ambient");
    public static final ResourceLocation SONG_RESONATE = SensoryAbyss.id("song_resonate");
    /**
     * This path starts with song_resonate, the whole path of SONG_RESONATE, so selecting ids by
     * prefix would take both. As ResourceLocation values the two are never equal.
     */
    public static final ResourceLocation SONG_RESONATE_PING = SensoryAbyss.id("song_resonate_ping");
    public static final ResourceLocation SONG_DAMPEN = SensoryAbyss.id("song_dampen");
    public static final ResourceLocation SONG_CHORALE = SensoryAbyss.id("song_chorale");
    public static final ResourceLocation SONG_LULLABY = SensoryAbyss.id("song_lullaby");
    public static final ResourceLocation SONG_TRITONE = SensoryAbyss.id("song_tritone");
    public static final ResourceLocation SONG_DISCORD = SensoryAbyss.id("song_discord");
    public static final ResourceLocation SONG_WAIL = SensoryAbyss.id("song_wail");
    public static final ResourceLocation SONG_FEEDBACK = SensoryAbyss.id("song_feedback");
    public static final ResourceLocation SONG_ECHO_GHOST = SensoryAbyss.id("song_echo_ghost");
    /**
     * This is the only song id ending in _CHARGE, and it is not one of the six _CAST_CHARGE ids
     * declared for the sense prefixes.
     */
    public static final ResourceLocation SONG_SYNCO_CHARGE = SensoryAbyss.id("song_synco_charge");
    public static final ResourceLocation SONG_SWELL = SensoryAbyss.id("song_swell");
    public static final ResourceLocation SONG_GLISSANDO = SensoryAbyss.id("song_glissando");
    public static final ResourceLocation SONG_CASCADE = SensoryAbyss.id("song_cascade");
    public static final ResourceLocation SONG_COUNTERPOINT = SensoryAbyss.id("song_counterpoint");
    public static final ResourceLocation SONG_CRESCENDO = SensoryAbyss.id("song_crescendo");
    /**
     * SONG_BEAT_HIT and SONG_BEAT_MISS close the song run, and in ALL they are followed directly
     * by RITUAL_SIGHT_CHANNEL.
     */
    public static final ResourceLocation SONG_BEAT_HIT = SensoryAbyss.id("song_beat_hit");
    public static final ResourceLocation SONG_BEAT_MISS = SensoryAbyss.id("song_beat_miss");
    /**
     * Of the 33 touch ids declared from here to TOUCH_SUBZERO_RELEASE, 31 are in ALL in this
     * order. The two left out, TOUCH_SHARD_BOLT and TOUCH_ARROW_BOLT, are in PROJECTILES.
     */
    public static final ResourceLocation TOUCH_CAST_CHARGE = SensoryAbyss.id("touch_cast_charge");
    /**
     * This id is PROJECTILES[4]. TOUCH_SHARD_IMPACT, declared next, is in ALL, so the bolt and its
     * impact are read from different arrays.
     */
    public static final ResourceLocation TOUCH_SHARD_BOLT = SensoryAbyss.id("touch_shard_bolt");
    public static final ResourceLocation TOUCH_SHARD_IMPACT = SensoryAbyss.id("touch_shard_impact");
    public static final ResourceLocation TOUCH_SPRAY = SensoryAbyss.id("touch_spray");
    public static final ResourceLocation TOUCH_PERMAFROST = SensoryAbyss.id("touch_permafrost");
    public static final ResourceLocation TOUCH_FREEZE_LOCK = SensoryAbyss.id("touch_freeze_lock");
    public static final ResourceLocation TOUCH_SHELL_APPLY = SensoryAbyss.id("touch_shell_apply");
    public static final ResourceLocation TOUCH_SHELL_AMBIENT = SensoryAbyss.id("touch_shell_ambient");
    public static final ResourceLocation TOUCH_SHATTER_SMALL = SensoryAbyss.id("touch_shatter_small");
    public static final ResourceLocation TOUCH_LAMP_PLACE = SensoryAbyss.id("touch_lamp_place");
    public static final ResourceLocation TOUCH_LAMP_AMBIENT = SensoryAbyss.id("touch_lamp_ambient");
    public static final ResourceLocation TOUCH_SLIDE_DASH = SensoryAbyss.id("touch_slide_dash");
    public static final ResourceLocation TOUCH_SLIDE_TRAIL = SensoryAbyss.id("touch_slide_trail");
    /**
     * This id is PROJECTILES[5]. As with the shard bolt, its impact id, TOUCH_ARROW_IMPACT, is in
     * ALL.
     */
    public static final ResourceLocation TOUCH_ARROW_BOLT = SensoryAbyss.id("touch_arrow_bolt");
    public static final ResourceLocation TOUCH_ARROW_IMPACT = SensoryAbyss.id("touch_arrow_impact");
    public static final ResourceLocation TOUCH_BURST = SensoryAbyss.id("touch_burst");
    public static final ResourceLocation TOUCH_PATH_RAISE = SensoryAbyss.id("touch_path_raise");
    public static final ResourceLocation TOUCH_WALL_RAISE = SensoryAbyss.id("touch_wall_raise");
    /**
     * The armor, cocoon and mimicry stems each have three ids declared together: _FORM, _AMBIENT
     * and then _END, with cocoon using _BURST in place of _END. ALL keeps each trio adjacent,
     * while their _SEQ ids are declared and listed elsewhere.
     */
    public static final ResourceLocation TOUCH_ARMOR_FORM = SensoryAbyss.id("touch_armor_form");
    public static final ResourceLocation TOUCH_ARMOR_AMBIENT = SensoryAbyss.id("touch_armor_ambient");
    public static final ResourceLocation TOUCH_ARMOR_END = SensoryAbyss.id("touch_armor_end");
    public static final ResourceLocation TOUCH_WARD_PLANT = SensoryAbyss.id("touch_ward_plant");
    public static final ResourceLocation TOUCH_WARD_AMBIENT = SensoryAbyss.id("touch_ward_ambient");
    /**
     * The storm stem is split three ways: TOUCH_STORM_BEGIN and TOUCH_STORM_AMBIENT here,
     * TOUCH_STORM_END among the late touch ids, and TOUCH_STORM_SEQ in the _SEQ run. ALL places
     * its four ids in those same three spots.
     */
    public static final ResourceLocation TOUCH_STORM_BEGIN = SensoryAbyss.id("touch_storm_begin");
    public static final ResourceLocation TOUCH_STORM_AMBIENT = SensoryAbyss.id("touch_storm_ambient");
    public static final ResourceLocation TOUCH_COCOON_FORM = SensoryAbyss.id("touch_cocoon_form");
    public static final ResourceLocation TOUCH_COCOON_AMBIENT = SensoryAbyss.id("touch_cocoon_ambient");
    public static final ResourceLocation TOUCH_COCOON_BURST = SensoryAbyss.id("touch_cocoon_burst");
    public static final ResourceLocation TOUCH_MIMICRY_FORM = SensoryAbyss.id("touch_mimicry_form");
    public static final ResourceLocation TOUCH_MIMICRY_AMBIENT = SensoryAbyss.id("touch_mimicry_ambient");
    public static final ResourceLocation TOUCH_MIMICRY_END = SensoryAbyss.id("touch_mimicry_end");
    /**
     * The subzero stem also has TOUCH_SUBZERO_AMBIENT among the late touch ids and
     * TOUCH_SUBZERO_SEQ opening the _SEQ run. Its four ids therefore sit in three places in ALL as
     * well.
     */
    public static final ResourceLocation TOUCH_SUBZERO_CHARGE = SensoryAbyss.id("touch_subzero_charge");
    public static final ResourceLocation TOUCH_SUBZERO_RELEASE = SensoryAbyss.id("touch_subzero_release");
    /**
     * The 19 _SEQ ids declared from here to SOUND_SHIELD_SEQ sit in ALL as one run right after
     * BLINDED_LOCUST_SWARM, in this declared order. They are not beside the touch, taste, smell
     * and sound ids that share their prefixes.
     */
    public static final ResourceLocation TOUCH_SUBZERO_SEQ = SensoryAbyss.id("touch_subzero_seq");
    public static final ResourceLocation TOUCH_ARMOR_SEQ = SensoryAbyss.id("touch_armor_seq");
    public static final ResourceLocation TOUCH_MIMICRY_SEQ = SensoryAbyss.id("touch_mimicry_seq");
    public static final ResourceLocation TOUCH_COCOON_SEQ = SensoryAbyss.id("touch_cocoon_seq");
    public static final ResourceLocation TOUCH_SHELL_SEQ = SensoryAbyss.id("touch_shell_seq");
    public static final ResourceLocation TOUCH_WARD_SEQ = SensoryAbyss.id("touch_ward_seq");
    public static final ResourceLocation TOUCH_STORM_SEQ = SensoryAbyss.id("touch_storm_seq");
    public static final ResourceLocation TASTE_ARMOR_SEQ = SensoryAbyss.id("taste_armor_seq");
    public static final ResourceLocation TASTE_AVATAR_SEQ = SensoryAbyss.id("taste_avatar_seq");
    /**
     * This id's stem matches TASTE_POOL_AMBIENT but not TASTE_BLOOD_POOL, whose path is
     * taste_blood_pool, so the pool ids do not share one common stem.
     */
    public static final ResourceLocation TASTE_POOL_SEQ = SensoryAbyss.id("taste_pool_seq");
    public static final ResourceLocation SMELL_MEND_SEQ = SensoryAbyss.id("smell_mend_seq");
    public static final ResourceLocation SMELL_DRIFT_SEQ = SensoryAbyss.id("smell_drift_seq");
    /**
     * Its path begins with smell_drift, like SMELL_DRIFT_SEQ and SMELL_DRIFT_AMBIENT. Telling the
     * drift ids apart needs the whole path, which is what ResourceLocation equality compares.
     */
    public static final ResourceLocation SMELL_DRIFT_ZONE_SEQ = SensoryAbyss.id("smell_drift_zone_seq");
    public static final ResourceLocation SMELL_APOTHEOSIS_SEQ = SensoryAbyss.id("smell_apotheosis_seq");
    public static final ResourceLocation SMELL_LURE_SEQ = SensoryAbyss.id("smell_lure_seq");
    public static final ResourceLocation SMELL_FLORA_SEQ = SensoryAbyss.id("smell_flora_seq");
    /**
     * The three sound _SEQ ids close the _SEQ run, and in ALL SOUND_SHIELD_SEQ is followed by
     * APEX_ADAPT.
     */
    public static final ResourceLocation SOUND_MARK_SEQ = SensoryAbyss.id("sound_mark_seq");
    public static final ResourceLocation SOUND_BARRIER_SEQ = SensoryAbyss.id("sound_barrier_seq");
    public static final ResourceLocation SOUND_SHIELD_SEQ = SensoryAbyss.id("sound_shield_seq");
    /**
     * The 21 pet ids from here to PET_TIER_UP are in ALL in this order, after
     * RITUAL_LABYRINTH_CLIMAX.
     */
    public static final ResourceLocation PET_FERAL_LUNGE = SensoryAbyss.id("pet_feral_lunge");
    public static final ResourceLocation PET_FERAL_MAUL = SensoryAbyss.id("pet_feral_maul");
    public static final ResourceLocation PET_FERAL_KILL_FEAST = SensoryAbyss.id("pet_feral_kill_feast");
    public static final ResourceLocation PET_ECHO_PULSE = SensoryAbyss.id("pet_echo_pulse");
    public static final ResourceLocation PET_ECHO_HOWL = SensoryAbyss.id("pet_echo_howl");
    public static final ResourceLocation PET_ECHO_RUSH = SensoryAbyss.id("pet_echo_rush");
    public static final ResourceLocation PET_ECHO_MIMIC = SensoryAbyss.id("pet_echo_mimic");
    public static final ResourceLocation PET_ECHO_BARRIER = SensoryAbyss.id("pet_echo_barrier");
    public static final ResourceLocation PET_ECHO_DODGE = SensoryAbyss.id("pet_echo_dodge");
    public static final ResourceLocation PET_SHADE_AMBUSH = SensoryAbyss.id("pet_shade_ambush");
    public static final ResourceLocation PET_SHADE_DISSOLVE = SensoryAbyss.id("pet_shade_dissolve");
    public static final ResourceLocation PET_SHADE_MELD = SensoryAbyss.id("pet_shade_meld");
    public static final ResourceLocation PET_SHADE_DODGE = SensoryAbyss.id("pet_shade_dodge");
    public static final ResourceLocation PET_WARDEN_SLAM = SensoryAbyss.id("pet_warden_slam");
    public static final ResourceLocation PET_WARDEN_FORTRESS = SensoryAbyss.id("pet_warden_fortress");
    public static final ResourceLocation PET_WARDEN_INTERCEPT = SensoryAbyss.id("pet_warden_intercept");
    public static final ResourceLocation PET_WARDEN_RETRIBUTION = SensoryAbyss.id("pet_warden_retribution");
    public static final ResourceLocation PET_TRACKER_MARK = SensoryAbyss.id("pet_tracker_mark");
    public static final ResourceLocation PET_TRACKER_HOWL = SensoryAbyss.id("pet_tracker_howl");
    public static final ResourceLocation PET_TRACKER_SPIT = SensoryAbyss.id("pet_tracker_spit");
    /**
     * This is the only pet id with no second family word. It ends the pet run both here and in
     * ALL, where TASTE_NEEDLE_STORM follows.
     */
    public static final ResourceLocation PET_TIER_UP = SensoryAbyss.id("pet_tier_up");
    /**
     * The 21 taste ids from here to TASTE_RITUAL_RELEASE are in ALL in this order. The taste id
     * ending in _BOLT, TASTE_NEEDLE_BOLT, is declared much further down and held in PROJECTILES.
     */
    public static final ResourceLocation TASTE_NEEDLE_STORM = SensoryAbyss.id("taste_needle_storm");
    public static final ResourceLocation TASTE_NEEDLE_EMBED = SensoryAbyss.id("taste_needle_embed");
    public static final ResourceLocation TASTE_NEEDLE_RIP = SensoryAbyss.id("taste_needle_rip");
    public static final ResourceLocation TASTE_NEEDLE_HEAL = SensoryAbyss.id("taste_needle_heal");
    public static final ResourceLocation TASTE_BLOOD_NEEDLE = SensoryAbyss.id("taste_blood_needle");
    public static final ResourceLocation TASTE_SIPHON_PULSE = SensoryAbyss.id("taste_siphon_pulse");
    public static final ResourceLocation TASTE_BLOOD_ARMOR = SensoryAbyss.id("taste_blood_armor");
    public static final ResourceLocation TASTE_ARMOR_SHATTER = SensoryAbyss.id("taste_armor_shatter");
    public static final ResourceLocation TASTE_COAGULATE = SensoryAbyss.id("taste_coagulate");
    public static final ResourceLocation TASTE_LANTERN = SensoryAbyss.id("taste_lantern");
    public static final ResourceLocation TASTE_CRIMSON_STEP = SensoryAbyss.id("taste_crimson_step");
    public static final ResourceLocation TASTE_SIPHON_BEAM = SensoryAbyss.id("taste_siphon_beam");
    public static final ResourceLocation TASTE_EXSANGUINATE = SensoryAbyss.id("taste_exsanguinate");
    public static final ResourceLocation TASTE_HEMORRHAGE = SensoryAbyss.id("taste_hemorrhage");
    /**
     * Its path begins with taste_, so it shares no prefix with the BEND_ ids at the end.
     * TASTE_BENDING_GRIP, declared later, has a stem of its own.
     */
    public static final ResourceLocation TASTE_BLOOD_BENDING = SensoryAbyss.id("taste_blood_bending");
    public static final ResourceLocation TASTE_TRANSFUSION = SensoryAbyss.id("taste_transfusion");
    public static final ResourceLocation TASTE_TETHER = SensoryAbyss.id("taste_tether");
    public static final ResourceLocation TASTE_AVATAR_FORM = SensoryAbyss.id("taste_avatar_form");
    public static final ResourceLocation TASTE_BLOOD_POOL = SensoryAbyss.id("taste_blood_pool");
    /**
     * Its path starts with taste_ritual, not ritual_taste, so it is not part of the ritual run.
     * RITUAL_TASTE_CHANNEL and RITUAL_TASTE_CLIMAX are separate ids in that run.
     */
    public static final ResourceLocation TASTE_RITUAL_FIELD = SensoryAbyss.id("taste_ritual_field");
    public static final ResourceLocation TASTE_RITUAL_RELEASE = SensoryAbyss.id("taste_ritual_release");
    /**
     * SOUND_NEEDLE, SOUND_NEEDLE_BOLT and SOUND_NEEDLE_IMPACT are three different paths. Only the
     * _BOLT one is in PROJECTILES; the other two are in ALL.
     */
    public static final ResourceLocation SOUND_NEEDLE = SensoryAbyss.id("sound_needle");
    public static final ResourceLocation SOUND_ECHO_BURST = SensoryAbyss.id("sound_echo_burst");
    public static final ResourceLocation SOUND_RESONANCE_AURA = SensoryAbyss.id("sound_resonance_aura");
    public static final ResourceLocation SOUND_ECHO_LIGHT = SensoryAbyss.id("sound_echo_light");
    public static final ResourceLocation SOUND_DASH = SensoryAbyss.id("sound_dash");
    public static final ResourceLocation SOUND_HARMONIC_SHIELD = SensoryAbyss.id("sound_harmonic_shield");
    /**
     * The ricochet stem is split the same way: this id and SOUND_RICOCHET_BOUNCE are in ALL, and
     * SOUND_RICOCHET_BOLT is in PROJECTILES.
     */
    public static final ResourceLocation SOUND_RICOCHET = SensoryAbyss.id("sound_ricochet");
    public static final ResourceLocation SOUND_CACOPHONY = SensoryAbyss.id("sound_cacophony");
    public static final ResourceLocation SOUND_BOOM = SensoryAbyss.id("sound_boom");
    public static final ResourceLocation SOUND_FREQ_SHIFT = SensoryAbyss.id("sound_freq_shift");
    public static final ResourceLocation SOUND_WAIL = SensoryAbyss.id("sound_wail");
    public static final ResourceLocation SOUND_HARMONIC_LINK = SensoryAbyss.id("sound_harmonic_link");
    public static final ResourceLocation SOUND_BANSHEE_WAIL = SensoryAbyss.id("sound_banshee_wail");
    public static final ResourceLocation SOUND_BARRIER_DOME = SensoryAbyss.id("sound_barrier_dome");
    public static final ResourceLocation SOUND_SHATTERPOINT = SensoryAbyss.id("sound_shatterpoint");
    public static final ResourceLocation SOUND_VELOCITY = SensoryAbyss.id("sound_velocity");
    /**
     * The 15 smell ids from here to SMELL_PREDATORS_STINGER are in ALL in this order. This path
     * begins with smell_, so despite the word spore it shares no prefix with the spore_ ids.
     */
    public static final ResourceLocation SMELL_SPORE_TRAP = SensoryAbyss.id("smell_spore_trap");
    public static final ResourceLocation SMELL_PHEROMONE_LURE = SensoryAbyss.id("smell_pheromone_lure");
    public static final ResourceLocation SMELL_HERBAL_MEND = SensoryAbyss.id("smell_herbal_mend");
    public static final ResourceLocation SMELL_BIOLUME_SPORE = SensoryAbyss.id("smell_biolume_spore");
    public static final ResourceLocation SMELL_MIASMA_DRIFT = SensoryAbyss.id("smell_miasma_drift");
    public static final ResourceLocation SMELL_NOXIOUS_TRAP = SensoryAbyss.id("smell_noxious_trap");
    public static final ResourceLocation SMELL_CORROSIVE_SPRAY = SensoryAbyss.id("smell_corrosive_spray");
    public static final ResourceLocation SMELL_PARASITIC_BLOOM = SensoryAbyss.id("smell_parasitic_bloom");
    public static final ResourceLocation SMELL_PHEROMONE_CONTROL = SensoryAbyss.id("smell_pheromone_control");
    public static final ResourceLocation SMELL_NATURES_REMEDY = SensoryAbyss.id("smell_natures_remedy");
    public static final ResourceLocation SMELL_TOXIC_FLORA = SensoryAbyss.id("smell_toxic_flora");
    public static final ResourceLocation SMELL_ANNIHILATION = SensoryAbyss.id("smell_annihilation");
    public static final ResourceLocation SMELL_APOTHEOSIS = SensoryAbyss.id("smell_apotheosis");
    public static final ResourceLocation SMELL_SERPENT_SNARE = SensoryAbyss.id("smell_serpent_snare");
    /**
     * SMELL_STINGER_BOLT and SMELL_STINGER_IMPACT, declared later, use the stem smell_stinger, not
     * this field's smell_predators_stinger. The three share only the smell_ prefix and the word
     * stinger.
     */
    public static final ResourceLocation SMELL_PREDATORS_STINGER = SensoryAbyss.id("smell_predators_stinger");
    /**
     * From here to VIAL_OVERFLOW, 32 unfed, necro, anos, vial and apex trial ids are declared
     * interleaved. ALL lists all 32 in exactly this sequence, after SMELL_PREDATORS_STINGER.
     */
    public static final ResourceLocation UNFED_ESSENCE_RIP = SensoryAbyss.id("unfed_essence_rip");
    public static final ResourceLocation UNFED_ESSENCE_CONSUME = SensoryAbyss.id("unfed_essence_consume");
    public static final ResourceLocation UNFED_GORGE = SensoryAbyss.id("unfed_gorge");
    public static final ResourceLocation UNFED_SATURATION_STEAL = SensoryAbyss.id("unfed_saturation_steal");
    /**
     * NECRO_SACRIFICE is declared alone among the unfed and anos ids, and ALL keeps it in that
     * spot, between UNFED_SATURATION_STEAL and ANOS_SCAR_VENT.
     */
    public static final ResourceLocation NECRO_SACRIFICE = SensoryAbyss.id("necro_sacrifice");
    public static final ResourceLocation ANOS_SCAR_VENT = SensoryAbyss.id("anos_scar_vent");
    public static final ResourceLocation ANOS_SCAR_CYCLE = SensoryAbyss.id("anos_scar_cycle");
    public static final ResourceLocation ANOS_SCAR_CLEANSE = SensoryAbyss.id("anos_scar_cleanse");
    /**
     * The vial ids are declared in three groups: these four, VIAL_BREW through VIAL_OVERFLOW, and
     * VIAL_BOLT at the end. The first two groups sit in ALL where they are declared.
     */
    public static final ResourceLocation VIAL_BOTTLE = SensoryAbyss.id("vial_bottle");
    public static final ResourceLocation VIAL_DRINK = SensoryAbyss.id("vial_drink");
    public static final ResourceLocation VIAL_THROW = SensoryAbyss.id("vial_throw");
    public static final ResourceLocation VIAL_SPLASH = SensoryAbyss.id("vial_splash");
    public static final ResourceLocation UNFED_ORB_MINOR = SensoryAbyss.id("unfed_orb_minor");
    public static final ResourceLocation UNFED_ORB_POTENT = SensoryAbyss.id("unfed_orb_potent");
    public static final ResourceLocation UNFED_ESSENCE_EQUIP = SensoryAbyss.id("unfed_essence_equip");
    public static final ResourceLocation UNFED_ESSENCE_PURGE = SensoryAbyss.id("unfed_essence_purge");
    public static final ResourceLocation UNFED_PERMANENT_STEAL = SensoryAbyss.id("unfed_permanent_steal");
    public static final ResourceLocation UNFED_STARVATION = SensoryAbyss.id("unfed_starvation");
    /**
     * These three trial and mutation ids share the apex_ prefix with the 17 APEX_ ids at the end.
     * They sit in the interleaved run above them, both here and in ALL.
     */
    public static final ResourceLocation APEX_TRIAL_START = SensoryAbyss.id("apex_trial_start");
    public static final ResourceLocation APEX_TRIAL_COMPLETE = SensoryAbyss.id("apex_trial_complete");
    public static final ResourceLocation APEX_MUTATION = SensoryAbyss.id("apex_mutation");
    public static final ResourceLocation NECRO_ALTAR_CLAIM = SensoryAbyss.id("necro_altar_claim");
    public static final ResourceLocation NECRO_ALTAR_AMBIENT = SensoryAbyss.id("necro_altar_ambient");
    public static final ResourceLocation NECRO_GRAFT = SensoryAbyss.id("necro_graft");
    public static final ResourceLocation ANOS_ADAPT_GAIN = SensoryAbyss.id("anos_adapt_gain");
    public static final ResourceLocation ANOS_ADAPT_IMMUNE = SensoryAbyss.id("anos_adapt_immune");
    public static final ResourceLocation ANOS_TOLERANCE_REJECT = SensoryAbyss.id("anos_tolerance_reject");
    public static final ResourceLocation ANOS_EMPOWER_SURGE = SensoryAbyss.id("anos_empower_surge");
    public static final ResourceLocation ANOS_TOXIC_GOD = SensoryAbyss.id("anos_toxic_god");
    public static final ResourceLocation VIAL_BREW = SensoryAbyss.id("vial_brew");
    public static final ResourceLocation VIAL_BELT_CYCLE = SensoryAbyss.id("vial_belt_cycle");
    public static final ResourceLocation VIAL_OVERFLOW = SensoryAbyss.id("vial_overflow");
    /**
     * Six _CAST_CHARGE ids exist: TOUCH_CAST_CHARGE declared earlier, this one, SOUND_CAST_CHARGE,
     * SMELL_CAST_CHARGE, and two sight ids with _LIGHT and _DARK suffixes. All six are in ALL.
     */
    public static final ResourceLocation TASTE_CAST_CHARGE = SensoryAbyss.id("taste_cast_charge");
    /**
     * This id is PROJECTILES[6]. TASTE_NEEDLE_IMPACT, declared next, is in ALL.
     */
    public static final ResourceLocation TASTE_NEEDLE_BOLT = SensoryAbyss.id("taste_needle_bolt");
    public static final ResourceLocation TASTE_NEEDLE_IMPACT = SensoryAbyss.id("taste_needle_impact");
    /**
     * The ambient ids for the armor, lantern, pool, tether and avatar stems are declared here
     * together, not beside TASTE_BLOOD_ARMOR, TASTE_LANTERN, TASTE_BLOOD_POOL, TASTE_TETHER and
     * TASTE_AVATAR_FORM. ALL keeps the same split, so no stem's ids are adjacent in either place.
     */
    public static final ResourceLocation TASTE_ARMOR_AMBIENT = SensoryAbyss.id("taste_armor_ambient");
    public static final ResourceLocation TASTE_LANTERN_AMBIENT = SensoryAbyss.id("taste_lantern_ambient");
    public static final ResourceLocation TASTE_POOL_AMBIENT = SensoryAbyss.id("taste_pool_ambient");
    public static final ResourceLocation TASTE_TETHER_AMBIENT = SensoryAbyss.id("taste_tether_ambient");
    public static final ResourceLocation TASTE_AVATAR_AMBIENT = SensoryAbyss.id("taste_avatar_ambient");
    public static final ResourceLocation TASTE_AVATAR_END = SensoryAbyss.id("taste_avatar_end");
    public static final ResourceLocation TASTE_STEP_DEPART = SensoryAbyss.id("taste_step_depart");
    public static final ResourceLocation TASTE_STEP_ARRIVE = SensoryAbyss.id("taste_step_arrive");
    public static final ResourceLocation TASTE_HEMORRHAGE_RUPTURE = SensoryAbyss.id("taste_hemorrhage_rupture");
    public static final ResourceLocation TASTE_BENDING_GRIP = SensoryAbyss.id("taste_bending_grip");
    public static final ResourceLocation SOUND_CAST_CHARGE = SensoryAbyss.id("sound_cast_charge");
    /**
     * This id is PROJECTILES[7]. SOUND_NEEDLE_IMPACT follows it in the declarations and is in ALL.
     */
    public static final ResourceLocation SOUND_NEEDLE_BOLT = SensoryAbyss.id("sound_needle_bolt");
    public static final ResourceLocation SOUND_NEEDLE_IMPACT = SensoryAbyss.id("sound_needle_impact");
    /**
     * This id is PROJECTILES[8]. It is declared just after SOUND_NEEDLE_IMPACT, and
     * SOUND_RICOCHET_BOUNCE, declared after it, is in ALL.
     */
    public static final ResourceLocation SOUND_RICOCHET_BOLT = SensoryAbyss.id("sound_ricochet_bolt");
    public static final ResourceLocation SOUND_RICOCHET_BOUNCE = SensoryAbyss.id("sound_ricochet_bounce");
    public static final ResourceLocation SOUND_MARK_AMBIENT = SensoryAbyss.id("sound_mark_ambient");
    public static final ResourceLocation SOUND_SHIELD_AMBIENT = SensoryAbyss.id("sound_shield_ambient");
    public static final ResourceLocation SOUND_SHIELD_BREAK = SensoryAbyss.id("sound_shield_break");
    public static final ResourceLocation SOUND_BARRIER_AMBIENT = SensoryAbyss.id("sound_barrier_ambient");
    public static final ResourceLocation SOUND_VELOCITY_AMBIENT = SensoryAbyss.id("sound_velocity_ambient");
    public static final ResourceLocation SOUND_LINK_AMBIENT = SensoryAbyss.id("sound_link_ambient");
    public static final ResourceLocation SOUND_DASH_ARRIVE = SensoryAbyss.id("sound_dash_arrive");
    public static final ResourceLocation SOUND_ECHO_LIGHT_AMBIENT = SensoryAbyss.id("sound_echo_light_ambient");
    public static final ResourceLocation SMELL_CAST_CHARGE = SensoryAbyss.id("smell_cast_charge");
    /**
     * This id is PROJECTILES[3], ahead of TOUCH_SHARD_BOLT and the taste and sound bolts, although
     * it is declared after all of them.
     */
    public static final ResourceLocation SMELL_STINGER_BOLT = SensoryAbyss.id("smell_stinger_bolt");
    public static final ResourceLocation SMELL_STINGER_IMPACT = SensoryAbyss.id("smell_stinger_impact");
    public static final ResourceLocation SMELL_TRAP_TRIGGER = SensoryAbyss.id("smell_trap_trigger");
    public static final ResourceLocation SMELL_LURE_AMBIENT = SensoryAbyss.id("smell_lure_ambient");
    public static final ResourceLocation SMELL_MEND_AMBIENT = SensoryAbyss.id("smell_mend_ambient");
    public static final ResourceLocation SMELL_BIOLUME_AMBIENT = SensoryAbyss.id("smell_biolume_ambient");
    public static final ResourceLocation SMELL_DRIFT_AMBIENT = SensoryAbyss.id("smell_drift_ambient");
    public static final ResourceLocation SMELL_FLORA_AMBIENT = SensoryAbyss.id("smell_flora_ambient");
    public static final ResourceLocation SMELL_APOTHEOSIS_AMBIENT = SensoryAbyss.id("smell_apotheosis_ambient");
    public static final ResourceLocation SMELL_APOTHEOSIS_END = SensoryAbyss.id("smell_apotheosis_end");
    public static final ResourceLocation SMELL_SNARE_GRIP = SensoryAbyss.id("smell_snare_grip");
    /**
     * The sight cast charge has two fields, _LIGHT and _DARK, while every other sense prefix has
     * one. Both are in ALL, after SMELL_SNARE_GRIP.
     */
    public static final ResourceLocation SIGHT_CAST_CHARGE_LIGHT = SensoryAbyss.id("sight_cast_charge_light");
    public static final ResourceLocation SIGHT_CAST_CHARGE_DARK = SensoryAbyss.id("sight_cast_charge_dark");
    /**
     * Unlike SIGHT_DECOY_LIGHT and SIGHT_DECOY_DARK, this id carries no variant suffix, and
     * neither do SIGHT_WARD_TRIGGER and SIGHT_MIRROR_SHATTER declared next to it.
     */
    public static final ResourceLocation SIGHT_DECOY_SHATTER = SensoryAbyss.id("sight_decoy_shatter");
    public static final ResourceLocation SIGHT_WARD_TRIGGER = SensoryAbyss.id("sight_ward_trigger");
    public static final ResourceLocation SIGHT_MIRROR_SHATTER = SensoryAbyss.id("sight_mirror_shatter");
    public static final ResourceLocation SIGHT_TWILIGHT_AMBIENT = SensoryAbyss.id("sight_twilight_ambient");
    public static final ResourceLocation SIGHT_DOMINION_AMBIENT = SensoryAbyss.id("sight_dominion_ambient");
    /**
     * These five touch ids are declared after the late sight ids and placed in ALL in that same
     * spot, after SIGHT_DOMINION_AMBIENT, apart from the main touch run.
     */
    public static final ResourceLocation TOUCH_WALL_CRUMBLE = SensoryAbyss.id("touch_wall_crumble");
    public static final ResourceLocation TOUCH_PERMAFROST_AMBIENT = SensoryAbyss.id("touch_permafrost_ambient");
    public static final ResourceLocation TOUCH_FREEZE_SHATTER = SensoryAbyss.id("touch_freeze_shatter");
    public static final ResourceLocation TOUCH_STORM_END = SensoryAbyss.id("touch_storm_end");
    public static final ResourceLocation TOUCH_SUBZERO_AMBIENT = SensoryAbyss.id("touch_subzero_ambient");
    /**
     * The nine blinded ids are in ALL in this order, after TOUCH_SUBZERO_AMBIENT. There they are
     * followed by the _SEQ run, not by WOUND_SPRAY.
     */
    public static final ResourceLocation BLINDED_MOTE_HEART = SensoryAbyss.id("blinded_mote_heart");
    public static final ResourceLocation BLINDED_MOTE_HEART_MINI = SensoryAbyss.id("blinded_mote_heart_mini");
    public static final ResourceLocation BLINDED_MOTE_BURST = SensoryAbyss.id("blinded_mote_burst");
    public static final ResourceLocation BLINDED_MOTE_POP = SensoryAbyss.id("blinded_mote_pop");
    public static final ResourceLocation BLINDED_MOTE_SWAT = SensoryAbyss.id("blinded_mote_swat");
    public static final ResourceLocation BLINDED_LANTERN_STEP = SensoryAbyss.id("blinded_lantern_step");
    public static final ResourceLocation BLINDED_FALSE_SUN_RISE = SensoryAbyss.id("blinded_false_sun_rise");
    public static final ResourceLocation BLINDED_FALSE_SUN_AMBIENT = SensoryAbyss.id("blinded_false_sun_ambient");
    /**
     * This is the last id declared before the wound ids. In ALL it is followed by
     * TOUCH_SUBZERO_SEQ, the first of the _SEQ run.
     */
    public static final ResourceLocation BLINDED_LOCUST_SWARM = SensoryAbyss.id("blinded_locust_swarm");

    /** Wound blood: the spray of a blow that opens the skin, and the drip from an open wound. */
    public static final ResourceLocation WOUND_SPRAY = SensoryAbyss.id("wound_spray");
    /**
     * WOUND_SPRAY and WOUND_DRIP sit in ALL directly after SHARD_STORM and before RES_LOAD,
     * although they are declared ahead of the APEX_ ids.
     */
    public static final ResourceLocation WOUND_DRIP = SensoryAbyss.id("wound_drip");
    /**
     * Ability ids named by AbilityVfxBuiltins and the Shardborn arsenal. VIAL_BOLT and
     * SHARD_PIN_BOLT are in PROJECTILES, the rest in ALL.
     */
    public static final ResourceLocation APEX_ADAPT = SensoryAbyss.id("apex_adapt");
    /**
     * From APEX_ADAPT to VIAL_BOLT the fields are declared in alphabetical order of name, across
     * the APEX_, CAST_, NECRO_, SHARD_ and VIAL_ prefixes. ALL lists the 34 of them that it holds
     * in the same order, right after SOUND_SHIELD_SEQ.
     */
    public static final ResourceLocation APEX_ASCENDANT = SensoryAbyss.id("apex_ascendant");
    public static final ResourceLocation APEX_BELLOW = SensoryAbyss.id("apex_bellow");
    /**
     * This id ends in _BOLT but is listed in ALL, between APEX_BELLOW and APEX_BILE_IMPACT, not in
     * PROJECTILES. Together with SPORE_PLANT_SPIT it shows the suffix failing in both directions.
     */
    public static final ResourceLocation APEX_BILE_BOLT = SensoryAbyss.id("apex_bile_bolt");
    public static final ResourceLocation APEX_BILE_IMPACT = SensoryAbyss.id("apex_bile_impact");
    public static final ResourceLocation APEX_BILE_SPIT = SensoryAbyss.id("apex_bile_spit");
    public static final ResourceLocation APEX_BRACE = SensoryAbyss.id("apex_brace");
    public static final ResourceLocation APEX_FEAST = SensoryAbyss.id("apex_feast");
    public static final ResourceLocation APEX_HOOK = SensoryAbyss.id("apex_hook");
    public static final ResourceLocation APEX_HUSK = SensoryAbyss.id("apex_husk");
    public static final ResourceLocation APEX_LATCH = SensoryAbyss.id("apex_latch");
    public static final ResourceLocation APEX_LUNGE = SensoryAbyss.id("apex_lunge");
    public static final ResourceLocation APEX_LURE = SensoryAbyss.id("apex_lure");
    public static final ResourceLocation APEX_POUNCE = SensoryAbyss.id("apex_pounce");
    public static final ResourceLocation APEX_SCRAMBLE = SensoryAbyss.id("apex_scramble");
    public static final ResourceLocation APEX_STORED_BURN = SensoryAbyss.id("apex_stored_burn");
    public static final ResourceLocation APEX_SWALLOW = SensoryAbyss.id("apex_swallow");
    /**
     * The three cast ids have no sense prefix, and in ALL they follow APEX_SWALLOW in declared
     * order.
     */
    public static final ResourceLocation CAST_BACKFIRE = SensoryAbyss.id("cast_backfire");
    public static final ResourceLocation CAST_CANCEL = SensoryAbyss.id("cast_cancel");
    public static final ResourceLocation CAST_INTERRUPT = SensoryAbyss.id("cast_interrupt");
    /**
     * These four necro ids are the fourth necro group. ALL places them after CAST_INTERRUPT and
     * before SHARD_AUTO_FANG.
     */
    public static final ResourceLocation NECRO_MOUNT = SensoryAbyss.id("necro_mount");
    public static final ResourceLocation NECRO_RITE_COMPLETE = SensoryAbyss.id("necro_rite_complete");
    public static final ResourceLocation NECRO_RITE_REFUSE = SensoryAbyss.id("necro_rite_refuse");
    public static final ResourceLocation NECRO_SPEND = SensoryAbyss.id("necro_spend");
    /**
     * Its prefix is shard_, and shardborn_ paths do not start with shard_ because the character
     * after shard is b. A prefix test on shard_ therefore picks up only the SHARD_ ids, not the
     * SHARDBORN_ ones.
     */
    public static final ResourceLocation SHARD_AUTO_FANG = SensoryAbyss.id("shard_auto_fang");
    public static final ResourceLocation SHARD_AUTO_MAUL = SensoryAbyss.id("shard_auto_maul");
    public static final ResourceLocation SHARD_AUTO_THROW = SensoryAbyss.id("shard_auto_throw");
    public static final ResourceLocation SHARD_AUTO_TWIN = SensoryAbyss.id("shard_auto_twin");
    public static final ResourceLocation SHARD_CROSSCUT = SensoryAbyss.id("shard_crosscut");
    public static final ResourceLocation SHARD_LUNGE = SensoryAbyss.id("shard_lunge");
    public static final ResourceLocation SHARD_OVERSTRIKE = SensoryAbyss.id("shard_overstrike");
    /**
     * SHARD_PIN is in ALL, where SHARD_SLAM follows it directly, with no entry in the position
     * where SHARD_PIN_BOLT is declared.
     */
    public static final ResourceLocation SHARD_PIN = SensoryAbyss.id("shard_pin");
    /**
     * This id is the last entry of PROJECTILES, PROJECTILES[10] of 11.
     */
    public static final ResourceLocation SHARD_PIN_BOLT = SensoryAbyss.id("shard_pin_bolt");
    public static final ResourceLocation SHARD_SLAM = SensoryAbyss.id("shard_slam");
    public static final ResourceLocation SHARD_STORM = SensoryAbyss.id("shard_storm");
    /**
     * This id is PROJECTILES[9]; it is declared after SHARD_PIN_BOLT yet placed before it in that
     * array.
     */
    public static final ResourceLocation VIAL_BOLT = SensoryAbyss.id("vial_bolt");
    /**
     * The 18 RES ids, ten plain and eight RES_RIDER_, are in ALL after WOUND_DRIP in this declared
     * order. That order is not alphabetical, unlike the block just above.
     */
    public static final ResourceLocation RES_LOAD = SensoryAbyss.id("res_load");
    public static final ResourceLocation RES_SHATTER = SensoryAbyss.id("res_shatter");
    public static final ResourceLocation RES_TEAR = SensoryAbyss.id("res_tear");
    public static final ResourceLocation RES_BURST = SensoryAbyss.id("res_burst");
    public static final ResourceLocation RES_KNIT = SensoryAbyss.id("res_knit");
    public static final ResourceLocation RES_DISRUPT = SensoryAbyss.id("res_disrupt");
    public static final ResourceLocation RES_SILENCE = SensoryAbyss.id("res_silence");
    public static final ResourceLocation RES_SPREAD = SensoryAbyss.id("res_spread");
    public static final ResourceLocation RES_REVEAL = SensoryAbyss.id("res_reveal");
    public static final ResourceLocation RES_NUDGE = SensoryAbyss.id("res_nudge");
    /**
     * Its path starts with res_rider_, so by prefix it is a RES id. Beyond the word rider, it has
     * nothing in common with RIDER_DASH_FX and the other rider_ paths.
     */
    public static final ResourceLocation RES_RIDER_DRIVE = SensoryAbyss.id("res_rider_drive");
    public static final ResourceLocation RES_RIDER_GRIND = SensoryAbyss.id("res_rider_grind");
    public static final ResourceLocation RES_RIDER_CARRY = SensoryAbyss.id("res_rider_carry");
    public static final ResourceLocation RES_RIDER_AMPLIFY = SensoryAbyss.id("res_rider_amplify");
    public static final ResourceLocation RES_RIDER_FEAR = SensoryAbyss.id("res_rider_fear");
    public static final ResourceLocation RES_RIDER_KIN = SensoryAbyss.id("res_rider_kin");
    public static final ResourceLocation RES_RIDER_SHATTER = SensoryAbyss.id("res_rider_shatter");
    public static final ResourceLocation RES_RIDER_CRUSH = SensoryAbyss.id("res_rider_crush");
    /**
     * The nine BEND ids are the last entries of ALL, in this declared order. A field declared
     * after them is in neither array until it is added by hand.
     */
    public static final ResourceLocation BEND_RAISE = SensoryAbyss.id("bend_raise");
    public static final ResourceLocation BEND_SEND = SensoryAbyss.id("bend_send");
    public static final ResourceLocation BEND_LAND = SensoryAbyss.id("bend_land");
    public static final ResourceLocation BEND_SHATTER = SensoryAbyss.id("bend_shatter");
    public static final ResourceLocation BEND_CAGE = SensoryAbyss.id("bend_cage");
    public static final ResourceLocation BEND_DOME = SensoryAbyss.id("bend_dome");
    public static final ResourceLocation BEND_ABSORB = SensoryAbyss.id("bend_absorb");
    public static final ResourceLocation BEND_COLLAPSE = SensoryAbyss.id("bend_collapse");
    /**
     * BEND_HAUL is also the final element of ALL. With 479 entries, it is ALL[478], which
     * ALL[ALL.length - 1] also yields.
     */
    public static final ResourceLocation BEND_HAUL = SensoryAbyss.id("bend_haul");

    /** Every effect id except the projectile ones listed in {@link #PROJECTILES}. */
    public static final ResourceLocation[] ALL = {FIRE_SLASH, ARCANE_ORBIT, VORTEX_PULL, YIN_YANG,
            SIGHT_SEARING_BOLT, SIGHT_BOLT_IMPACT_LIGHT, SIGHT_SHADOW_PIERCE, SIGHT_BOLT_IMPACT_DARK,
            SIGHT_PRISMATIC_BEAM, SIGHT_ORB_LIGHT, SIGHT_ORB_DARK, SIGHT_SPIRIT_ORB_LIGHT, SIGHT_SPIRIT_ORB_DARK,
            SIGHT_AURA_LIGHT, SIGHT_AURA_DARK, SIGHT_AURA_TWILIGHT, SIGHT_GROUND_LIGHT, SIGHT_GROUND_DARK,
            SIGHT_CONE_LIGHT, SIGHT_CONE_DARK, SIGHT_NOVA_LIGHT, SIGHT_NOVA_DARK, SIGHT_ECLIPSE_IMPACT,
            SIGHT_ECLIPSE_ZONE, SIGHT_BARRIER_LIGHT, SIGHT_MARK_LIGHT, SIGHT_MARK_DARK, SIGHT_SPIRIT_STANCE,
            SIGHT_STRIKE_LIGHT, SIGHT_STRIKE_DARK, SIGHT_STEP_LIGHT, SIGHT_STEP_DARK, SIGHT_WARD_LIGHT,
            SIGHT_WARD_DARK, SIGHT_BURST_LIGHT, SIGHT_BURST_DARK, SIGHT_DECOY_LIGHT, SIGHT_DECOY_DARK,
            SIGHT_BEAM_LIGHT, SIGHT_CHAIN_DARK, SIGHT_ZONE_LIGHT, SIGHT_ZONE_DARK, SIGHT_MIRROR_LIGHT,
            SIGHT_MIRROR_SWAP,
            SIGHT_ECLIPSE_DETONATE, SIGHT_SHIELD_LIGHT, SIGHT_SHIELD_DARK, SIGHT_FLASH_LIGHT, SIGHT_FEAR_DARK,
            SIGHT_SUPERNOVA_LIGHT, SIGHT_SUPERNOVA_DARK, SIGHT_ARMY_LIGHT, SIGHT_ARMY_DARK, SIGHT_TWILIGHT_FORM,
            SIGHT_DOMINION, SMELL_TOXIC_SPIT, SMELL_TOXIC_SPIT_SPLASH, SMELL_TOXIC_SPIT_CHARGE, SHARDBORN_STRIKE_ARM,
            SHARDBORN_STRIKE_HOLD, SHARDBORN_STRIKE_IMPACT, SHARDBORN_SHRAPNEL, MONOLITH_FORTIFY, MONOLITH_ENCRUST,
            MONOLITH_PETRIFY, MONOLITH_PETRIFY_AMBIENT, MONOLITH_PETRIFY_END, SHARDBORN_CATACLYSM,
            SHARDBORN_CATACLYSM_SLAM, SHADE_STRIKE, SHADE_STRIKE_IMPACT, SHADE_GATE_DEPART, SHADE_GATE_ARRIVE,
            SHADE_BLACKOUT, SHADE_BLACKOUT_AMBIENT, SHADE_ZONE_PLANT, SHADE_ZONE_AMBIENT, RADIANT_PULSE,
            RADIANT_LANCE, RADIANT_WELL, RADIANT_WELL_AMBIENT, RADIANT_NOVA, MIASMA_INHALE, MIASMA_EXHALE,
            MIASMA_ZONE_SETTLE, MIASMA_ZONE_AMBIENT, MIASMA_COLLAPSE, MIASMA_CYCLE, MIASMA_INFEST,
            SPORE_CHANNEL, SPORE_PLANT_BREACH, SPORE_BLOOM, SPORE_BLOOM_TETHER, SPORE_CATACLYSM,
            SPORE_CATACLYSM_AMBIENT, SPORE_PLANT_SPIT_IMPACT, SPORE_PLANT_ROOT_GRAB, SPORE_PLANT_NOVA,
            SPORE_PLANT_CONE, SPORE_TRAP_IDLE, SPORE_TRAP_MARK, SPORE_TRAP_LURE, SPORE_RITE_CHANNEL,
            SPORE_PATCH_CLAIM, SPORE_PATCH_AMBIENT, SPORE_PATCH_MARK, SPORE_PATCH_RECLAIM,
            SPORE_LAND_WAKES, SPORE_LAND_WAKES_PULSE, CE_STANCE_SWITCH, CE_LUNGE, CE_KILLING_BLOW, CE_SWEEP, CE_SLAM, CE_DRAIN, CE_BLOOD_PULSE,
            CE_APEX_FORM, CE_APEX_AMBIENT, NECRO_RAISE, NECRO_SOUL, NECRO_DISMISS, NECRO_CYCLE, NECRO_ARMY, TOUCH_CAST_CHARGE,
            TOUCH_SHARD_IMPACT, TOUCH_SPRAY, TOUCH_PERMAFROST, TOUCH_FREEZE_LOCK, TOUCH_SHELL_APPLY, TOUCH_SHELL_AMBIENT, TOUCH_SHATTER_SMALL, TOUCH_LAMP_PLACE,
            TOUCH_LAMP_AMBIENT, TOUCH_SLIDE_DASH, TOUCH_SLIDE_TRAIL, TOUCH_ARROW_IMPACT, TOUCH_BURST, TOUCH_PATH_RAISE, TOUCH_WALL_RAISE,
            TOUCH_ARMOR_FORM, TOUCH_ARMOR_AMBIENT, TOUCH_ARMOR_END, TOUCH_WARD_PLANT, TOUCH_WARD_AMBIENT,
            TOUCH_STORM_BEGIN, TOUCH_STORM_AMBIENT, TOUCH_COCOON_FORM, TOUCH_COCOON_AMBIENT, TOUCH_COCOON_BURST,
            TOUCH_MIMICRY_FORM, TOUCH_MIMICRY_AMBIENT, TOUCH_MIMICRY_END,
            TOUCH_SUBZERO_CHARGE, TOUCH_SUBZERO_RELEASE, DEAF_CONE, DEAF_PULSE, DEAF_SLAM, DEAF_BURST,
            RIDER_DASH_FX, RIDER_DASH_ARRIVE, RIDER_PULSE_CHAIN, RIDER_OVERCHARGE_FX, HARM_WAVE_FX,
            HARM_BARRIER_FX, HARM_BARRIER_AMBIENT, HARM_SONG_AURA, HARM_FINALE_FX, SONG_VOICE_DRUM, SONG_VOICE_GUITAR,
            SONG_VOICE_WHISTLE, SONG_BOLT, SONG_BOLT_IMPACT, SONG_NOVA, SONG_GROUND, SONG_WAVE,
            SONG_TOUCH, SONG_HARM, SONG_SIPHON, SONG_REVEAL, SONG_SHROUD, SONG_DRIVE,
            SONG_PULL, SONG_MEND, SONG_BLIGHT, SONG_BREAK,
            SONG_FUSE, SONG_LEAP,
            SONG_SLAM, SONG_HASTE, SONG_SLOW, SONG_SOLACE, SONG_WARD, SONG_CRACK,
            SONG_HUSH, SONG_SCREECH, SONG_DIN_BREAK, SONG_DIN_AMBIENT, SONG_STILL_AMBIENT, SONG_REFRAIN_AMBIENT,
            SONG_RESONATE, SONG_RESONATE_PING, SONG_DAMPEN, SONG_CHORALE, SONG_LULLABY, SONG_TRITONE, SONG_DISCORD,
            SONG_WAIL, SONG_FEEDBACK, SONG_ECHO_GHOST, SONG_SYNCO_CHARGE,
            SONG_SWELL, SONG_GLISSANDO, SONG_CASCADE,
            SONG_COUNTERPOINT, SONG_CRESCENDO, SONG_BEAT_HIT, SONG_BEAT_MISS, RITUAL_SIGHT_CHANNEL, RITUAL_SIGHT_CLIMAX,
            RITUAL_SOUND_CHANNEL, RITUAL_SOUND_CLIMAX, RITUAL_SMELL_CHANNEL, RITUAL_SMELL_CLIMAX,
            RITUAL_TOUCH_CHANNEL, RITUAL_TOUCH_CLIMAX, RITUAL_TASTE_CHANNEL, RITUAL_TASTE_CLIMAX,
            RITUAL_GRIMOIRE_CHANNEL, RITUAL_GRIMOIRE_CLIMAX, RITUAL_ENCHANT_CHANNEL, RITUAL_ENCHANT_CLIMAX,
            RITUAL_REFORGE_CHANNEL, RITUAL_REFORGE_CLIMAX, RITUAL_CLEANSE_CHANNEL, RITUAL_CLEANSE_CLIMAX,
            RITUAL_LABYRINTH_CHANNEL, RITUAL_LABYRINTH_CLIMAX, PET_FERAL_LUNGE, PET_FERAL_MAUL,
            PET_FERAL_KILL_FEAST, PET_ECHO_PULSE, PET_ECHO_HOWL, PET_ECHO_RUSH, PET_ECHO_MIMIC, PET_ECHO_BARRIER,
            PET_ECHO_DODGE, PET_SHADE_AMBUSH, PET_SHADE_DISSOLVE, PET_SHADE_MELD, PET_SHADE_DODGE,
            PET_WARDEN_SLAM, PET_WARDEN_FORTRESS, PET_WARDEN_INTERCEPT, PET_WARDEN_RETRIBUTION,
            PET_TRACKER_MARK, PET_TRACKER_HOWL, PET_TRACKER_SPIT, PET_TIER_UP, TASTE_NEEDLE_STORM,
            TASTE_NEEDLE_EMBED, TASTE_NEEDLE_RIP, TASTE_NEEDLE_HEAL, TASTE_BLOOD_NEEDLE, TASTE_SIPHON_PULSE,
            TASTE_BLOOD_ARMOR, TASTE_ARMOR_SHATTER, TASTE_COAGULATE, TASTE_LANTERN,
            TASTE_CRIMSON_STEP, TASTE_SIPHON_BEAM,
            TASTE_EXSANGUINATE, TASTE_HEMORRHAGE, TASTE_BLOOD_BENDING, TASTE_TRANSFUSION,
            TASTE_TETHER, TASTE_AVATAR_FORM, TASTE_BLOOD_POOL, TASTE_RITUAL_FIELD, TASTE_RITUAL_RELEASE,
            SOUND_NEEDLE, SOUND_ECHO_BURST, SOUND_RESONANCE_AURA, SOUND_ECHO_LIGHT, SOUND_DASH, SOUND_HARMONIC_SHIELD,
            SOUND_RICOCHET, SOUND_CACOPHONY, SOUND_BOOM, SOUND_FREQ_SHIFT, SOUND_WAIL, SOUND_HARMONIC_LINK,
            SOUND_BANSHEE_WAIL, SOUND_BARRIER_DOME, SOUND_SHATTERPOINT, SOUND_VELOCITY,
            SMELL_SPORE_TRAP, SMELL_PHEROMONE_LURE, SMELL_HERBAL_MEND, SMELL_BIOLUME_SPORE, SMELL_MIASMA_DRIFT,
            SMELL_NOXIOUS_TRAP, SMELL_CORROSIVE_SPRAY, SMELL_PARASITIC_BLOOM, SMELL_PHEROMONE_CONTROL,
            SMELL_NATURES_REMEDY, SMELL_TOXIC_FLORA, SMELL_ANNIHILATION, SMELL_APOTHEOSIS, SMELL_SERPENT_SNARE,
            SMELL_PREDATORS_STINGER,
            UNFED_ESSENCE_RIP, UNFED_ESSENCE_CONSUME, UNFED_GORGE, UNFED_SATURATION_STEAL, NECRO_SACRIFICE,
            ANOS_SCAR_VENT, ANOS_SCAR_CYCLE, ANOS_SCAR_CLEANSE, VIAL_BOTTLE, VIAL_DRINK, VIAL_THROW, VIAL_SPLASH,
            UNFED_ORB_MINOR, UNFED_ORB_POTENT, UNFED_ESSENCE_EQUIP, UNFED_ESSENCE_PURGE, UNFED_PERMANENT_STEAL,
            UNFED_STARVATION, APEX_TRIAL_START, APEX_TRIAL_COMPLETE, APEX_MUTATION, NECRO_ALTAR_CLAIM, NECRO_ALTAR_AMBIENT,
            NECRO_GRAFT, ANOS_ADAPT_GAIN, ANOS_ADAPT_IMMUNE, ANOS_TOLERANCE_REJECT, ANOS_EMPOWER_SURGE,
            ANOS_TOXIC_GOD, VIAL_BREW, VIAL_BELT_CYCLE, VIAL_OVERFLOW,
            TASTE_CAST_CHARGE, TASTE_NEEDLE_IMPACT, TASTE_ARMOR_AMBIENT, TASTE_LANTERN_AMBIENT, TASTE_POOL_AMBIENT,
            TASTE_TETHER_AMBIENT, TASTE_AVATAR_AMBIENT, TASTE_AVATAR_END, TASTE_STEP_DEPART, TASTE_STEP_ARRIVE,
            TASTE_HEMORRHAGE_RUPTURE, TASTE_BENDING_GRIP,
            SOUND_CAST_CHARGE, SOUND_NEEDLE_IMPACT, SOUND_RICOCHET_BOUNCE, SOUND_MARK_AMBIENT, SOUND_SHIELD_AMBIENT,
            SOUND_SHIELD_BREAK, SOUND_BARRIER_AMBIENT, SOUND_VELOCITY_AMBIENT, SOUND_LINK_AMBIENT, SOUND_DASH_ARRIVE,
            SOUND_ECHO_LIGHT_AMBIENT,
            SMELL_CAST_CHARGE, SMELL_STINGER_IMPACT, SMELL_TRAP_TRIGGER, SMELL_LURE_AMBIENT, SMELL_MEND_AMBIENT,
            SMELL_BIOLUME_AMBIENT, SMELL_DRIFT_AMBIENT, SMELL_FLORA_AMBIENT, SMELL_APOTHEOSIS_AMBIENT,
            SMELL_APOTHEOSIS_END, SMELL_SNARE_GRIP,
            SIGHT_CAST_CHARGE_LIGHT, SIGHT_CAST_CHARGE_DARK, SIGHT_DECOY_SHATTER, SIGHT_WARD_TRIGGER,
            SIGHT_MIRROR_SHATTER, SIGHT_TWILIGHT_AMBIENT, SIGHT_DOMINION_AMBIENT, TOUCH_WALL_CRUMBLE, TOUCH_PERMAFROST_AMBIENT,
            TOUCH_FREEZE_SHATTER, TOUCH_STORM_END, TOUCH_SUBZERO_AMBIENT,
            BLINDED_MOTE_HEART, BLINDED_MOTE_HEART_MINI, BLINDED_MOTE_BURST, BLINDED_MOTE_POP,
            BLINDED_MOTE_SWAT, BLINDED_LANTERN_STEP,
            BLINDED_FALSE_SUN_RISE, BLINDED_FALSE_SUN_AMBIENT, BLINDED_LOCUST_SWARM,
            TOUCH_SUBZERO_SEQ, TOUCH_ARMOR_SEQ, TOUCH_MIMICRY_SEQ, TOUCH_COCOON_SEQ,
            TOUCH_SHELL_SEQ, TOUCH_WARD_SEQ, TOUCH_STORM_SEQ, TASTE_ARMOR_SEQ, TASTE_AVATAR_SEQ, TASTE_POOL_SEQ,
            SMELL_MEND_SEQ, SMELL_DRIFT_SEQ, SMELL_DRIFT_ZONE_SEQ, SMELL_APOTHEOSIS_SEQ, SMELL_LURE_SEQ,
            SMELL_FLORA_SEQ, SOUND_MARK_SEQ, SOUND_BARRIER_SEQ, SOUND_SHIELD_SEQ,
            APEX_ADAPT, APEX_ASCENDANT, APEX_BELLOW, APEX_BILE_BOLT, APEX_BILE_IMPACT, APEX_BILE_SPIT,
            APEX_BRACE, APEX_FEAST, APEX_HOOK, APEX_HUSK, APEX_LATCH, APEX_LUNGE, APEX_LURE,
            APEX_POUNCE, APEX_SCRAMBLE, APEX_STORED_BURN, APEX_SWALLOW, CAST_BACKFIRE, CAST_CANCEL,
            CAST_INTERRUPT, NECRO_MOUNT, NECRO_RITE_COMPLETE, NECRO_RITE_REFUSE, NECRO_SPEND,
            SHARD_AUTO_FANG, SHARD_AUTO_MAUL, SHARD_AUTO_THROW, SHARD_AUTO_TWIN, SHARD_CROSSCUT,
            SHARD_LUNGE, SHARD_OVERSTRIKE, SHARD_PIN, SHARD_SLAM, SHARD_STORM, WOUND_SPRAY, WOUND_DRIP,
            RES_LOAD, RES_SHATTER, RES_TEAR, RES_BURST, RES_KNIT, RES_DISRUPT, RES_SILENCE, RES_SPREAD, RES_REVEAL,
            RES_NUDGE, RES_RIDER_DRIVE, RES_RIDER_GRIND, RES_RIDER_CARRY, RES_RIDER_AMPLIFY, RES_RIDER_FEAR, RES_RIDER_KIN, RES_RIDER_SHATTER, RES_RIDER_CRUSH,
            BEND_RAISE, BEND_SEND, BEND_LAND, BEND_SHATTER, BEND_CAGE, BEND_DOME, BEND_ABSORB, BEND_COLLAPSE, BEND_HAUL};

    /**
     * PROJECTILES is the counterpart to ALL. Each id belongs in exactly one of the two arrays, and
     * nothing here checks that. Listing an id in both puts it in both sets; listing it in neither
     * leaves it out of both. With 490 ids declared above and these 11 here, ALL should hold the
     * other 479. Both arrays must stay below every constant they name. Java rejects a forward
     * reference by simple name in a static initializer, and writing VfxEffects.NAME above the
     * declaration would compile but store null in the array. Ten of the eleven entries end in
     * _BOLT, but SPORE_PLANT_SPIT does not. The suffix alone does not decide membership here.
     */
    public static final ResourceLocation[] PROJECTILES = {SPORE_SEED_BOLT, SPORE_PLANT_SPIT, SMELL_TOXIC_SPIT_BOLT,
            SMELL_STINGER_BOLT, TOUCH_SHARD_BOLT, TOUCH_ARROW_BOLT, TASTE_NEEDLE_BOLT, SOUND_NEEDLE_BOLT,
            SOUND_RICOCHET_BOLT, VIAL_BOLT, SHARD_PIN_BOLT};
}
