/*
 * Turns the player's class, corruption and sanity capability data into a scrollable, read-only
 * character sheet. m_7856_ fixes the panel size first and then calls buildLines, which flattens
 * every section into one ordered list of Line entries (text with § formatting codes plus a color);
 * buildLines must come after the width because wrapping depends on panelWidth. m_88315_ walks that
 * list at a fixed LINE_HEIGHT pitch, shifted by scrollOffset, and draws a scrollbar only when
 * totalContentHeight exceeds the panel height. m_6050_ moves scrollOffset three rows per unit of
 * delta. The list is only rebuilt in m_7856_, so the sheet shows capability values as they were at
 * that call.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.theme.GuiTheme;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Character stats / progression screen.
 * Shows the player's full RPG build: computed combat stats, identity, level,
 * all stat picks, subclass passive, augments, spec path, deepened senses,
 * maladies, mastery, ultimate and transcendence choices.
 */
@OnlyIn(Dist.CLIENT)
public class PlayerStatScreen extends HubReturnScreen {

    /**
     * Set in m_7856_ before buildLines runs; buildLines derives the wrap width from panelWidth,
     * and the close button and m_88315_ use both fields, so the width must be computed first.
     */
    private int panelWidth;
    private int panelX;

    /**
     * Used both as the left text inset inside the panel and as the top offset of the first row;
     * the usable text width everywhere is panelWidth - 2 * MARGIN.
     */
    private static final int MARGIN     = 12;
    /**
     * Row pitch for every Line, including blank spacers and wrapped continuations, so
     * totalContentHeight and the scroll step are both multiples of it.
     */
    private static final int LINE_HEIGHT = 11;
    private static final int SECTION_GAP = 8;

    // Colors
    private static final int C_HEADER   = 0xFFA82820;
    private static final int C_LABEL    = 0xFF6F6F6F;
    private static final int C_VALUE    = 0xFFA0A0A0;
    private static final int C_SECTION  = 0xFFCFCFCF;
    private static final int C_STAT     = 0xFFA82820;
    private static final int C_COMBAT   = 0xFF8E1C14;
    private static final int C_SUBCLASS = 0xFF7A3868;
    private static final int C_AUGMENT  = 0xFF4E5A40;
    private static final int C_CORRUPT  = 0xFFC02818;
    private static final int C_DIM      = 0xFF454545;
    private static final int C_EMPTY    = 0xFF252525;
    private static final int C_GOLD     = 0xFFA82820;
    private static final int C_PINK     = 0xFF7A3868;
    private static final int C_SOURCE   = 0xFF6E6868;

    // Pre-built scroll content
    private final List<Line> lines = new ArrayList<>();
    /**
     * Pixels the content is shifted upward; reset to 0 in m_7856_ and clamped in m_6050_ to
     * 0..max(0, totalContentHeight - (height - 40)).
     */
    private int scrollOffset  = 0;
    /**
     * Written only by buildLines and compared against the panel height (height - 40) to decide
     * whether the scrollbar is drawn and how far scrolling may go.
     */
    private int totalContentHeight = 0;

    public PlayerStatScreen() {
        super(Component.m_237113_("Character Sheet"));
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new PlayerStatScreen());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Starting from the top matters because the list is rebuilt below and may be shorter than
        // it was, which would leave a stale offset past the end.
        scrollOffset = 0;

        // Three quarters of the screen width, clamped to 300..450; e.g. width 480 gives 360 and
        // panelX 60, width 320 gives 240 which is raised to 300, width 800 gives 600 which is
        // capped at 450.
        panelWidth = Math.min(450, Math.max(300, (int)(this.f_96543_ * 0.75f)));
        panelX     = (this.f_96543_ - panelWidth) / 2;

        // Must follow the width calculation, since every wrapped description is split against
        // panelWidth - 2 * MARGIN.
        buildLines();

        // Close button
        this.m_142416_(GuiTheme.closeButton(panelX, panelStartY(), panelWidth, this::m_7379_));
    }

    @Override
    public boolean m_7043_() { return false; }

    private void buildLines() {
        // Clearing first keeps a repeated m_7856_ call from appending a second copy of every
        // section.
        lines.clear();
        IPlayerClassData data = getData();
        // Without class data the sheet is a single dim row and the height is one row, so no
        // scrollbar appears and m_6050_ clamps the offset to 0.
        if (data == null) {
            lines.add(new Line("No class data available.", C_EMPTY));
            totalContentHeight = LINE_HEIGHT;
            return;
        }

        int level         = data.getClassLevel();
        IPlayerClassData.AfflictionClass cls = data.getAfflictionClass();
        IPlayerClassData.Subclass         sub = data.getSubclass();
        // Content width in pixels passed down to every wrapping call; e.g. a 360 px panel gives
        // 336.
        int cw = panelWidth - MARGIN * 2;

        lines.add(new Line("§l§bCHARACTER SHEET", C_HEADER));
        addSpacer();

        // --- Computed combat stats (everything collapsed: base + every source) ---
        addSection("Combat Stats");
        addComputedCombatStats(data, cw);
        addSpacer();

        // --- Core Info ---
        addSection("Identity");
        addRow("Class", cls != null ? cls.getName() : "None");
        addRow("Level", String.valueOf(level));
        // A null subclass and Subclass.NONE both read as "Not chosen".
        addRow("Subclass", sub != null && sub != IPlayerClassData.Subclass.NONE
                ? prettySubclassName(sub) : "Not chosen");
        net.drarerix.sensoryabyss.progression.CombatStyle style = data.getCombatStyle();
        addRow("Combat Style", style != null && style != net.drarerix.sensoryabyss.progression.CombatStyle.NONE
                ? style.displayName : "Not chosen");
        addSpacer();

        // --- Stat Choices (L2, L7, L12, L17) ---
        addSection("Stat Choices");
        int statCount = data.getStatChoiceCount();
        if (statCount == 0) {
            addDim("  No stats chosen yet");
        } else {
            for (int i = 0; i < statCount; i++) {
                net.drarerix.sensoryabyss.progression.StatBonus stat = data.getStatChoice(i);
                // A null choice is skipped without a row, but the slot index i still selects the
                // level tag, so later choices keep their own levels.
                if (stat != null) {
                    addChoiceRow("L" + getStatLevel(i), stat.displayName, stat.description, C_STAT, cw);
                }
            }
        }
        addSpacer();

        // --- Subclass Passive (L5) ---
        addSection("Subclass Passive (L5)");
        addChoiceFromData(data.getSubclassPassiveChoice(), OpenGuiPacket.GuiType.SUBCLASS_PASSIVE, cls, sub, "L5", C_SUBCLASS, cw);
        addSpacer();

        // --- Augments (L6, L10, L14, L18) ---
        addSection("Augments");
        int augCount = data.getAugmentCount();
        if (augCount == 0) {
            addDim("  No augments chosen yet");
        } else {
            // Augment slot i maps to the level at the same index; a fifth or later slot gets the
            // tag "L?".
            int[] augLevels = {6, 10, 14, 18};
            for (int i = 0; i < augCount; i++) {
                String augId = data.getAugment(i);
                if (augId != null && !augId.isEmpty()) {
                    String lvlTag = i < augLevels.length ? "L" + augLevels[i] : "L?";
                    // Ids with the "SC:" prefix are looked up in SubclassAugment after the three
                    // prefix characters are removed; an id that either lookup cannot resolve
                    // produces no row.
                    if (augId.startsWith("SC:")) {
                        // Subclass augment
                        net.drarerix.sensoryabyss.progression.SubclassAugment sa =
                                net.drarerix.sensoryabyss.progression.SubclassAugment.fromId(augId.substring(3));
                        if (sa != null) {
                            addChoiceRow(lvlTag, sa.displayName + " §8(Subclass)", sa.description, C_SUBCLASS, cw);
                        }
                    } else {
                        net.drarerix.sensoryabyss.progression.Augment aug =
                                net.drarerix.sensoryabyss.progression.Augment.fromId(augId);
                        if (aug != null) {
                            addChoiceRow(lvlTag, aug.displayName + " §8(T" + aug.tier + ")", aug.description, C_AUGMENT, cw);
                        }
                    }
                }
            }
        }
        addSpacer();

        // --- Ability Modifier (L9) ---
        addSection("Ability Modifier (L9)");
        addChoiceFromData(data.getAbilityModifierChoice(), OpenGuiPacket.GuiType.ABILITY_MODIFIER, cls, sub, "L9", C_STAT, cw);
        addSpacer();

        // --- Specialization Path (L11) ---
        addSection("Specialization (L11)");
        addChoiceFromData(data.getSpecPathChoice(), OpenGuiPacket.GuiType.SPEC_PATH_CHOICE, cls, sub, "L11", C_SUBCLASS, cw);
        addSpacer();

        // --- Deepened Senses ---
        addSection("Deepened Senses");
        // Client-side capability lookup
        net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData corrCap =
                (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
                        ? this.f_96541_.f_91074_.getCapability(
                                net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CORRUPTION_DATA)
                                .resolve().orElse(null)
                        : null;
        // The section stays a single dim row when the corruption capability is absent or reports
        // zero deepen picks.
        if (corrCap == null || corrCap.getTotalDeepenPicks() == 0) {
            addDim("  None deepened yet");
        } else {
            for (net.drarerix.sensoryabyss.sense.SenseType sense : net.drarerix.sensoryabyss.sense.SenseType.values()) {
                int depth = corrCap.getDeepenLevel(sense);
                if (depth <= 0) continue;
                // Each sense with depth above zero becomes one row; e.g. depth 2, corruption 37.6
                // and cap 50 render as "[×2]" with "38 / 50 corruption held".
                addChoiceRow("×" + depth, sense.getDisplayName(),
                        Math.round(corrCap.getCorruption(sense)) + " / " + Math.round(corrCap.getCap(sense))
                                + " corruption held", C_CORRUPT, cw);
            }
        }
        addSpacer();

        // --- Maladies of the Mind ---
        addSection("Maladies of the Mind");
        net.drarerix.sensoryabyss.capability.player.IPlayerSanityData sanCap =
                (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
                        ? this.f_96541_.f_91074_.getCapability(
                                net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_SANITY_DATA)
                                .resolve().orElse(null)
                        : null;
        // An absent sanity capability and an empty malady map produce the same dim row.
        if (sanCap == null || sanCap.getMaladies().isEmpty()) {
            addDim("  The mind holds. Nothing broken yet.");
        } else {
            for (java.util.Map.Entry<net.drarerix.sensoryabyss.sense.mind.Malady, Integer> me : sanCap.getMaladies().entrySet()) {
                net.drarerix.sensoryabyss.sense.mind.Malady mal = me.getKey();
                // The map value is the malady's tier, shown through romanTier, so 2 reads "II" and
                // anything above 3 shows as plain digits.
                addChoiceRow(romanTier(me.getValue()), mal.getDisplayName(),
                        mal.getFamily().getDisplayName() + " — lies low while sanity is kept high, "
                                + "wakes as it falls. Each has its own cleansing rite.", C_SUBCLASS, cw);
            }
        }
        addSpacer();

        // --- Mastery (L16) ---
        addSection("Mastery (L16)");
        addChoiceFromData(data.getMasteryChoice(), OpenGuiPacket.GuiType.MASTERY_CHOICE, cls, sub, "L16", C_SUBCLASS, cw);
        addSpacer();

        // --- Ultimate (L13) ---
        addSection("Ultimate Ability (L13)");
        // Only the unlocked flag is checked; the name, description and keybind row come from the
        // subclass switch below.
        if (!data.isUltimateUnlocked()) {
            addDim("  Not yet unlocked");
        } else {
            String ultName = getUltimateNameForSub(sub);
            String ultDesc = getUltimateDescriptionForSub(sub);
            addChoiceRow("L13", "⚡ " + ultName, ultDesc, C_STAT, cw);
            addDim("    §8Keybind: [U]");
        }
        addSpacer();

        // --- Transcendence (L20) ---
        addSection("Transcendence (L20)");
        addChoiceFromData(data.getTranscendenceChoice(), OpenGuiPacket.GuiType.TRANSCENDENCE_CHOICE, cls, sub, "L20", C_STAT, cw);

        // Row count times LINE_HEIGHT plus 16 px of slack; e.g. 60 rows give 676.
        totalContentHeight = lines.size() * LINE_HEIGHT + 16;
    }

    // ---- Computed combat stats ----

    /**
     * Builds the "Combat Stats" block: each value from its base plus every
     * source, with a per-source breakdown below it.
     *
     * Damage/Speed are percentage bonuses (shown as +x%); Armor/HP are flat
     * points (+2 HP per heart). Blinded's converted absorption is folded in.
     * Weapon base damage is read straight off the held stack.
     */
    private void addComputedCombatStats(IPlayerClassData data, int cw) {
        // dmgMult and spdMult are summed fractions (0.25 means +25%), armorFlat is armor points,
        // hpHearts counts hearts and hpFlat holds raw HP added without the heart doubling.
        float dmgMult = 0f, spdMult = 0f;
        int armorFlat = 0, hpHearts = 0;
        float hpFlat = 0f;
        // Numb: armor and hearts granted by stat choices and augments are
        // scaled by 1.5.
        boolean isNumb = net.drarerix.sensoryabyss.classes.ForsakenHelper.hasNumb(data.getAfflictionClass());
        // The 1.5 factor is applied only to armor and heart bonuses from stat choices and
        // augments; combat style armor and Blinded absorption are added unscaled.
        float tankMult = isNumb ? 1.5f : 1.0f;

        // Per-source rows (only emitted when a source actually deviates from base)
        java.util.List<String> dmgSrc = new java.util.ArrayList<>();
        java.util.List<String> spdSrc = new java.util.ArrayList<>();
        java.util.List<String> armSrc = new java.util.ArrayList<>();
        java.util.List<String> hpSrc  = new java.util.ArrayList<>();

        // L2/L7/L12/L17 stat choices
        for (int i = 0; i < data.getStatChoiceCount(); i++) {
            net.drarerix.sensoryabyss.progression.StatBonus s = data.getStatChoice(i);
            if (s == null) continue;
            String tag = "Stat L" + getStatLevel(i);
            if (s.damageMult != 0f) { dmgMult += s.damageMult; dmgSrc.add(tag + ": +" + pct(s.damageMult)); }
            if (s.speedMult  != 0f) { spdMult += s.speedMult;  spdSrc.add(tag + ": +" + pct(s.speedMult)); }
            // Scaled bonuses are rounded up per source before summing; e.g. armorBonus 3 under
            // Numb is ceil(4.5) = 5, and heartBonus 1 becomes ceil(1.5) = 2 hearts.
            if (s.armorBonus != 0)  { int a = (int) Math.ceil(s.armorBonus * tankMult);  armorFlat += a; armSrc.add(tag + ": +" + a); }
            if (s.heartBonus != 0)  { int h = (int) Math.ceil(s.heartBonus * tankMult);  hpHearts += h; hpSrc.add(tag + ": +" + h + "♥"); }
        }

        // Combat style
        net.drarerix.sensoryabyss.progression.CombatStyle style = data.getCombatStyle();
        if (style != null && style != net.drarerix.sensoryabyss.progression.CombatStyle.NONE) {
            // Combat style values go through signed so that a negative penalty shows as "-10%"
            // instead of a plus sign.
            if (style.damageMult != 0) { dmgMult += style.damageMult; dmgSrc.add(style.displayName + ": " + signed(style.damageMult)); }
            if (style.speedMult  != 0) { spdMult += style.speedMult;  spdSrc.add(style.displayName + ": " + signed(style.speedMult)); }
            if (style.armorBonus != 0) { armorFlat += style.armorBonus; armSrc.add(style.displayName + ": +" + style.armorBonus); }
        }

        // Augments (skip SC: subclass augments)
        for (int i = 0; i < data.getAugmentCount(); i++) {
            String augId = data.getAugment(i);
            // Subclass augments are skipped here because only Augment entries supply stat numbers;
            // they are listed later as active effects.
            if (augId == null || augId.isEmpty() || augId.startsWith("SC:")) continue;
            net.drarerix.sensoryabyss.progression.Augment a =
                    net.drarerix.sensoryabyss.progression.Augment.fromId(augId);
            if (a == null) continue;
            if (a.damageMult != 0) { dmgMult += a.damageMult; dmgSrc.add(a.displayName + ": " + signed(a.damageMult)); }
            if (a.speedMult  != 0) { spdMult += a.speedMult;  spdSrc.add(a.displayName + ": " + signed(a.speedMult)); }
            if (a.armorBonus != 0) { int av = (int) Math.ceil(a.armorBonus * tankMult); armorFlat += av; armSrc.add(a.displayName + ": +" + av); }
            if (a.heartBonus != 0) { int hv = (int) Math.ceil(a.heartBonus * tankMult); hpHearts += hv; hpSrc.add(a.displayName + ": +" + hv + "♥"); }
        }

        // Blinded's converted absorption, folded into the building blocks
        if (net.drarerix.sensoryabyss.classes.ForsakenHelper.hasBlinded(data.getAfflictionClass())) {
            float bDmg = data.getAccumulatedStat("damage_percent");
            float bSpd = data.getAccumulatedStat("movement_speed");
            float bArm = data.getAccumulatedStat("armor");
            float bHp  = data.getAccumulatedStat("max_health");
            if (bDmg != 0) { dmgMult += bDmg; dmgSrc.add("Absorption: +" + pct(bDmg)); }
            if (bSpd != 0) { spdMult += bSpd; spdSrc.add("Absorption: +" + pct(bSpd)); }
            if (bArm != 0) { int a = (int) Math.ceil(bArm); armorFlat += a; armSrc.add("Absorption: +" + a); }
            if (bHp  != 0) { hpFlat += bHp; hpSrc.add(String.format("Absorption: +%.0f HP", bHp)); }
        }

        // Weapon base damage (read off the held stack); display base = 1 + weapon.
        // Damage renders as a collapsed chain: (1 + weapon) × total → value
        float weaponDmg = 0f;
        String weaponName = "";
        net.minecraft.client.player.LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        // Nothing is read when there is no local player or m_41619_ reports the stack, so
        // weaponDmg stays 0 and the bare-hand format is used.
        if (lp != null && !lp.m_21205_().m_41619_()) {
            net.minecraft.world.item.ItemStack held = lp.m_21205_();
            weaponName = held.m_41786_().getString();
            com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier> mods =
                    held.m_41638_(net.minecraft.world.entity.EquipmentSlot.MAINHAND);
            for (net.minecraft.world.entity.ai.attributes.AttributeModifier mod
                    : mods.get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) {
                // Only ADDITION modifiers of the f_22281_ attribute are summed; modifiers with any
                // other operation are ignored.
                if (mod.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION)
                    weaponDmg += (float) mod.m_22218_();
            }
        }
        float baseDmg = 1.0f;
        // Worked example: a weapon adding 6 with dmgMult 0.25 gives (1 + 6) × 1.25 = 8.75, printed
        // as "(1 + 6 name) × 125% = 8.8".
        float totalDmg = (baseDmg + weaponDmg) * (1.0f + dmgMult);
        // The weapon name and bonus appear in the formula only when the summed bonus is positive;
        // otherwise the base of 1.0 is shown alone.
        if (weaponDmg > 0f) {
            lines.add(new Line(String.format("  §fDamage: §7(1 + %.0f %s) × §a%s §7= §f%.1f",
                    weaponDmg, weaponName, pct(1.0f + dmgMult), totalDmg), C_COMBAT));
        } else {
            lines.add(new Line(String.format("  §fDamage: §71.0 × §a%s §7= §f%.1f",
                    pct(1.0f + dmgMult), totalDmg), C_COMBAT));
        }
        for (String s : dmgSrc) lines.add(new Line("    §8└ §7" + s, C_SOURCE));

        // Speed: 0.10 base movement speed
        float totalSpd = 0.10f * (1.0f + spdMult);
        lines.add(new Line(String.format("  §fSpeed: §70.10 × §a%s §7= §f%.3f",
                pct(1.0f + spdMult), totalSpd), C_STAT));
        for (String s : spdSrc) lines.add(new Line("    §8└ §7" + s, C_SOURCE));

        // Armor has no base term here, so the displayed total always equals the summed bonus.
        lines.add(new Line(String.format("  §fArmor: §a+%d §7= §f%d", armorFlat, armorFlat), C_AUGMENT));
        for (String s : armSrc) lines.add(new Line("    §8└ §7" + s, C_SOURCE));

        // Hearts count 2 HP each on top of a 20 HP base; e.g. 3 hearts plus 4 absorbed HP adds 10,
        // giving 30 HP shown as 15.0♥.
        float hpAdded = 2.0f * hpHearts + hpFlat;
        float totalHP = 20.0f + hpAdded;
        lines.add(new Line(String.format("  §fMax HP: §720 + §a%.0f §7= §f%.0f §8(%.1f♥)",
                hpAdded, totalHP, totalHP / 2.0f), C_CORRUPT));
        for (String s : hpSrc) lines.add(new Line("    §8└ §7" + s, C_SOURCE));

        // ---- Active effects (only active-ability items; pure-passive stats excluded) ----
        boolean header = false;
        // Second pass over the augments that lists behavior rather than numbers; the "Active
        // Effects" header is added lazily, only before the first entry that qualifies.
        for (int i = 0; i < data.getAugmentCount(); i++) {
            String augId = data.getAugment(i);
            if (augId == null || augId.isEmpty()) continue;
            if (augId.startsWith("SC:")) {
                net.drarerix.sensoryabyss.progression.SubclassAugment sa =
                        net.drarerix.sensoryabyss.progression.SubclassAugment.fromId(augId.substring(3));
                if (sa == null) continue;
                if (!header) { lines.add(new Line("  §7Active Effects:", C_LABEL)); header = true; }
                addWrappedLine("    §d✦ §f" + sa.displayName + " §8— " + sa.description, C_SUBCLASS, cw);
            } else {
                net.drarerix.sensoryabyss.progression.Augment a =
                        net.drarerix.sensoryabyss.progression.Augment.fromId(augId);
                if (a == null) continue;
                // An augment with any stat number is treated as already covered by the totals and
                // skipped, unless it also has lifesteal or dodge; augments with no stat numbers
                // are always listed.
                boolean purePassiveStat = (a.damageMult != 0 || a.speedMult != 0 || a.armorBonus != 0 || a.heartBonus != 0)
                        && !a.lifesteal && !a.dodge;
                if (purePassiveStat) continue;
                if (!header) { lines.add(new Line("  §7Active Effects:", C_LABEL)); header = true; }
                addWrappedLine("    §a✦ §f" + a.displayName + " §8— " + a.description, C_AUGMENT, cw);
            }
        }
    }

    /**
     * Rounds a fraction to whole percent with no sign; e.g. 0.15 gives "15%" and 1.25 gives
     * "125%".
     */
    private static String pct(float mult) {
        return Math.round(mult * 100f) + "%";
    }

    /**
     * Like pct but adds "+" for zero and positive values, while negatives keep their minus sign;
     * e.g. -0.1 gives "-10%".
     */
    private static String signed(float mult) {
        return (mult >= 0 ? "+" : "") + Math.round(mult * 100f) + "%";
    }

    private static String romanTier(int tier) {
        switch (tier) { case 1: return "I"; case 2: return "II"; case 3: return "III"; default: return String.valueOf(tier); }
    }

    // ---- Line builders ----

    private void addSection(String title) {
        lines.add(new Line("§l" + title, C_SECTION));
    }

    private void addSpacer() {
        lines.add(new Line("", 0x00000000));
    }

    private void addDim(String text) {
        lines.add(new Line(text, C_EMPTY));
    }

    private void addRow(String label, String value) {
        lines.add(new Line("  §7" + label + ": §f" + value, C_VALUE));
    }

    /**
     * The name row carries the caller's color, and a non-empty description follows as dim wrapped
     * rows indented under it.
     */
    private void addChoiceRow(String levelTag, String name, String desc, int color, int cw) {
        lines.add(new Line("  §8[" + levelTag + "] §r" + name, color));
        if (desc != null && !desc.isEmpty()) {
            addWrappedLine("      §7" + desc, C_DIM, cw);
        }
    }

    /**
     * idx is an index into the option list for the given gui type, class and subclass; a negative
     * idx means no choice, and an idx at or beyond the list size adds nothing at all.
     */
    private void addChoiceFromData(int idx, OpenGuiPacket.GuiType type,
                                    IPlayerClassData.AfflictionClass cls,
                                    IPlayerClassData.Subclass sub, String tag, int color, int cw) {
        if (idx < 0) { addDim("  Not chosen yet"); return; }
        java.util.List<String[]> opts = SubclassOptionData.getChoiceOptions(type, cls, sub);
        if (idx < opts.size()) {
            String[] o = opts.get(idx);
            // Option arrays hold the name at 0 and description parts at 1 to 3; non-empty extra
            // parts are joined onto the description with single spaces.
            String desc = o.length > 1 ? o[1] : "";
            if (o.length > 2 && o[2] != null && !o[2].isEmpty()) desc += " " + o[2];
            if (o.length > 3 && o[3] != null && !o[3].isEmpty()) desc += " " + o[3];
            addChoiceRow(tag, o[0], desc, color, cw);
        }
    }

    /**
     * Greedy word wrap: words are appended until the measured width would exceed maxPx, then the
     * current row is emitted and a new one started.
     */
    private void addWrappedLine(String text, int color, int maxPx) {
        net.minecraft.client.gui.Font font = Minecraft.m_91087_().f_91062_;
        // Wrap on word boundaries
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String word : words) {
            String test = cur.length() > 0 ? cur + " " + word : word;
            // Formatting codes (§ plus one character) are stripped before measuring so they take
            // no width; a single word wider than maxPx still goes on its own row because a break
            // needs a non-empty row first.
            if (font.m_92895_(test.replaceAll("§.", "")) > maxPx && cur.length() > 0) {
                lines.add(new Line(cur.toString(), color));
                // Continuation rows always get a six-space indent and the §7 color code, whatever
                // prefix the first row had.
                cur = new StringBuilder("      §7" + word);
            } else {
                if (cur.length() > 0) cur.append(' ');
                cur.append(word);
            }
        }
        if (cur.length() > 0) lines.add(new Line(cur.toString(), color));
    }

    // ---- Helper methods ----

    private int getStatLevel(int slot) {
        // Stat choices are at levels 2, 7, 12, 17
        switch (slot) {
            case 0: return 2;
            case 1: return 7;
            case 2: return 12;
            case 3: return 17;
            // Slots past the fourth map to 0, so such a choice would be tagged "L0".
            default: return 0;
        }
    }

    /**
     * FREQUENCY_RIDER and HARMONIC share one name; any subclass not listed falls through to the
     * generic "Ultimate".
     */
    private String getUltimateNameForSub(IPlayerClassData.Subclass sub) {
        switch (sub) {
            case RADIANT:         return "The False Sun";
            case SHADE:           return "Murder of Shadows";
            case FREQUENCY_RIDER: return "Your Own Songs";
            case HARMONIC:        return "Your Own Songs";
            case SPOREWEAVER:     return "The Land Answers";
            case MIASMA_WALKER:   return "Catastrophic Reaction";
            case MONOLITH:        return "Petrify";
            case SHARDBORN:       return "Cataclysm";
            case CORPSE_EATER:    return "Apex Ascendant";
            case NECROMANCER:     return "The Dead March";
            default:              return "Ultimate";
        }
    }

    private String getUltimateDescriptionForSub(IPlayerClassData.Subclass sub) {
        switch (sub) {
            case RADIANT:         return "Plant a colossal mote overhead: 20s of a lit, readable region where every hostile burns and reads as a victim. It does NOT follow you. 240s base cooldown.";
            case SHADE:           return "Your shadows split into a flood: free swaps, panicking enemies retargeting the crowd, executes through every copy. Needs a shadow already out. 240s base cooldown.";
            case FREQUENCY_RIDER:
            case HARMONIC:        return "No curated ultimate — the instrument rework's ceiling is what you compose. Capstone (L16) and transcendence (L20) multiply your own songs.";
            case SPOREWEAVER:     return "Pour all remaining Nature's Health into a huge ~21×21 infusion of your selected spell — power scales with the Verdure poured. 240s base cooldown.";
            case MIASMA_WALKER:   return "Hurl the entire belt as one stacked splash — radius and potency scale with the vials spent. 240s base cooldown.";
            case MONOLITH:        return "Full body conversion into material for 15s. +60% DR, knockback immune, 3-block damage aura. 120s cooldown.";
            case SHARDBORN:       return "Massive 8-block material detonation + lingering element hazard zone for 6s. 120s cooldown.";
            case CORPSE_EATER:    return "~12s: every unlocked mutation usable at once, Glut locked Gorged, Frenzy maxed, cooldowns stopped. The whole trained body, unleashed. 240s base cooldown.";
            case NECROMANCER:     return "Raise a temporary swarm of shades that fight beside you, then crumble — no vial, no blood, no Soul Burden. 240s base cooldown.";
            default:              return "A powerful ability unique to your subclass.";
        }
    }

    /**
     * Turns the enum name into title case word by word, e.g. CORPSE_EATER gives "Corpse Eater";
     * null and NONE both give "None".
     */
    private static String prettySubclassName(IPlayerClassData.Subclass sub) {
        if (sub == null || sub == IPlayerClassData.Subclass.NONE) return "None";
        // Codename FREQUENCY_RIDER's player-facing name is "Dissonant".
        if (sub == IPlayerClassData.Subclass.FREQUENCY_RIDER) return "Dissonant";
        String[] words = sub.name().toLowerCase().split("_");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) out.append(' ');
            String w = words[i];
            if (!w.isEmpty()) {
                out.append(Character.toUpperCase(w.charAt(0)));
                if (w.length() > 1) out.append(w.substring(1));
            }
        }
        return out.toString();
    }

    /**
     * Panel top of 20 together with a height of screen height - 40 leaves 20 px above and below
     * the panel.
     */
    private int panelStartY() {
        return 20;
    }

    /**
     * Draws the panel, then the visible slice of the prebuilt lines, then the scrollbar, then
     * whatever the superclass draws.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int panelY = panelStartY();
        int panelH = this.f_96544_ - 40;

        GuiTheme.drawPanel(graphics, panelX, panelY, panelWidth, panelH, C_HEADER);

        // m_280588_ takes the panel rectangle inset 4 px top and bottom and m_280618_ follows the
        // line loop, so all rows are drawn between these two calls.
        graphics.m_280588_(panelX, panelY + 4, panelX + panelWidth, panelY + panelH - 4);

        // The first row sits MARGIN below the panel top, minus the scroll offset; every following
        // row adds LINE_HEIGHT.
        int y = panelY + MARGIN - scrollOffset;
        int lineMaxW = panelWidth - MARGIN * 2;
        for (Line line : lines) {
            // Rows more than one row height outside the panel are skipped, but y still advances
            // for them so later rows keep their positions.
            if (y > panelY - LINE_HEIGHT && y < panelY + panelH + LINE_HEIGHT) {
                GuiUtils.drawFitString(graphics, this.f_96547_, line.text,
                        panelX + MARGIN, y, lineMaxW, 1.0f, line.color, false);
            }
            y += LINE_HEIGHT;
        }

        graphics.m_280618_();

        // Scrollbar
        if (totalContentHeight > panelH) {
            // Thumb size and position follow the visible fraction; e.g. panelH 200 and content 400
            // give a 100 px thumb, and scrollOffset 100 of a possible 200 puts it 50 px down.
            float frac    = (float) scrollOffset / Math.max(1, totalContentHeight - panelH);
            int thumbH    = Math.max(10, (int)((float)panelH / totalContentHeight * panelH));
            int thumbY    = panelY + (int)(frac * (panelH - thumbH));
            graphics.m_280509_(panelX + panelWidth - 2, thumbY,
                          panelX + panelWidth,     thumbY + thumbH, 0x66AAAACC);
        }

        // The superclass is drawn last, so its widgets, including the close button added in
        // m_7856_, appear over the text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each unit of delta moves 33 px (three rows); a positive delta lowers the offset and
        // brings earlier content into view.
        scrollOffset -= (int)(delta * LINE_HEIGHT * 3);
        // Keeps scrollOffset within 0..max(0, totalContentHeight - (height - 40)), so content
        // shorter than the panel never scrolls.
        scrollOffset  = Math.max(0, Math.min(scrollOffset,
                Math.max(0, totalContentHeight - (this.f_96544_ - 40))));
        return true;
    }

    /**
     * Returns null when there is no local player or the class capability is not present;
     * buildLines handles that case with its single-row message.
     */
    private IPlayerClassData getData() {
        if (Minecraft.m_91087_().f_91074_ == null) return null;
        return Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .resolve().orElse(null);
    }

    /**
     * One row of the sheet: text that may embed § formatting codes, and an ARGB color passed to
     * the draw call; spacers use empty text with a fully transparent color.
     */
    private static class Line {
        final String text;
        final int    color;
        Line(String text, int color) { this.text = text; this.color = color; }
    }
}
