/*
 * Client-side screen where the player assembles a necromancer build from the mobs in the cached
 * discovery log: one base mob, a capped list of grafts, and a counted set of fuel mobs. It can
 * then send that build to the server as a SealVialBuildPacket. Each render pass rebuilds the
 * clickable row rectangles and the seal-button rectangle, and the mouse handlers test against
 * those, so a click acts on whatever was last drawn. The mastery map from the player's class-data
 * capability limits how many of each mob can be committed. The preview hands stat, budget and
 * verdict math to NecroBuildMath and NecroOfferings.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.UnfedClass;
import net.drarerix.sensoryabyss.classes.necro.NecroBuildMath;
import net.drarerix.sensoryabyss.classes.necro.NecroOfferings;
import net.drarerix.sensoryabyss.classes.subclasses.taste.NecromancerSubclass;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.item.NecromancersVialItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SealVialBuildPacket;
import net.drarerix.sensoryabyss.unfed.EssenceItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The necromancer's table. Pick from the tasted taxonomy and assemble one build:
 * BASE (the mob that rises), GRAFTS (dominant-stat adoptions, up to your branch's
 * slot count), and THE PYRE (fuel units that judge the rite). The live verdict
 * predicts whether the thing will rise clean/hollow/surging/unbound.
 *
 * Mastery is a spendable resource: one mastery of a mob = one essence-worth; you
 * can't commit more of a mob across base+grafts+fuel than you've actually tasted.
 */
@OnlyIn(Dist.CLIENT)
public class NecromancerBuildScreen extends HubReturnScreen {

    /**
     * Panel size in unscaled units; it is multiplied by the factor from GuiUtils.computeScale and
     * then centered on screen.
     */
    private static final int PANEL_W = 340, PANEL_H = 230;
    private static final int ROW_H = 14;

    // the build under assembly
    private String baseMob = "";
    /**
     * Through leftClick a mob holds only one role at a time (base, graft or fuel), because every
     * branch there removes the old role before adding the new one.
     */
    private final List<String> graftMobs = new ArrayList<>();
    /**
     * Units of fuel per mob name, kept in insertion order; that order is copied into the seal
     * packet.
     */
    private final Map<String, Integer> fuelUnits = new LinkedHashMap<>();

    /**
     * Rebuilt every frame by the render method; m_6375_ checks these rectangles in draw order and
     * the first hit wins.
     */
    private final List<Object[]> rowHits = new ArrayList<>(); // {mob, x,y,w,h}
    /**
     * Null unless the last frame judged the build sealable, so a click on a disabled button falls
     * through to the rows and the superclass.
     */
    private int[] sealButton;
    /**
     * Pixel offset subtracted from each row's y; it is clamped by m_6050_.
     */
    private int scroll = 0;
    /**
     * Number of discovered mobs from the last frame, used by m_6050_ to bound scrolling.
     */
    private int rowCount = 0;

    public NecromancerBuildScreen() {
        super(Component.m_237113_("The Necromancer's Table"));
    }

    /**
     * Returns false so the screen does not pause the game.
     */
    @Override
    public boolean m_7043_() { return false; }

    // ---- render ----
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Clearing the hit state first keeps rows culled by scrolling, and a seal button that is
        // no longer allowed, from receiving clicks.
        rowHits.clear();
        sealButton = null;
        float s = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // The scaled panel is centered: at width 640 and scale 1, pw is 340 and px is (640-340)/2
        // = 150.
        int pw = (int)(PANEL_W * s), ph = (int)(PANEL_H * s);
        int px = (this.f_96543_ - pw) / 2, py = (this.f_96544_ - ph) / 2;

        RitualChrome.rect(g, px, py, pw, ph, 0xEE060606);
        RitualChrome.drawGrandFrame(g, px, py, pw, ph, 0xFF8E1C14);

        int x = px + (int)(10 * s), y = py + (int)(8 * s);
        int innerW = pw - (int)(20 * s);
        // The left list takes 48% of the inner width and the preview takes the rest after a
        // 12-unit gap: innerW 320 at scale 1 gives colW 153 and rightW 155.
        int colW = (int)(innerW * 0.48f);
        int rightX = x + colW + (int)(12 * s), rightW = innerW - colW - (int)(12 * s);

        GuiUtils.drawScaledString(g, this.f_96547_, "THE TABLE", x, y, 1.1f * s, 0xFFCFCFCF);
        GuiUtils.drawFitRightString(g, this.f_96547_, vialStateLine(),
                px + pw - (int)(10 * s), y, (int)(innerW * 0.55f), 0.85f * s, 0xFF6F6F6F, false);
        y += GuiUtils.lineHeight(1.1f * s) + (int)(3 * s);
        RitualChrome.drawBoneDivider(g, x, y, innerW, 0xFF6E6868);
        y += (int)(5 * s);

        // The body stops 28 scaled units above the panel bottom, which leaves room for the seal
        // button and the hint line.
        int bodyTop = y, bodyBottom = py + ph - (int)(28 * s);
        int rowH = (int)(ROW_H * s);

        // LEFT — the tasted taxonomy
        IPlayerClassData data = classData();
        // Keyed by mob name; putIfAbsent keeps the first log entry for a repeated name, and
        // entries with an empty name are skipped.
        Map<String, CompoundTag> discovered = new LinkedHashMap<>();
        for (CompoundTag tag : ClientCache.unfedDiscoveryLog) {
            String name = tag.m_128461_("mob_name");
            if (!name.isEmpty()) discovered.putIfAbsent(name, tag);
        }
        // Without class data every mastery reads 0, so every row renders greyed and left-clicks
        // are refused.
        Map<String, Integer> mastery = data != null ? data.getMasteryMap() : Map.of();

        int line = 0;
        rowCount = discovered.size();
        for (var entry : discovered.entrySet()) {
            String mob = entry.getKey();
            CompoundTag tag = entry.getValue();
            // Every discovered mob advances the line counter even when culled, so a row's position
            // depends only on its index and the scroll.
            int ry = bodyTop + line * rowH - scroll;
            line++;
            // Rows are drawn, and made clickable, only if they lie within one row of the body's
            // top or bottom edge.
            if (ry < bodyTop - rowH || ry + rowH > bodyBottom + rowH) continue;

            int have = mastery.getOrDefault(mob, 0);
            int committed = committedFor(mob);
            boolean hover = hit(mouseX, mouseY, x, ry, colW, rowH);
            // The hover highlight appears only for mobs the player has mastery of.
            if (hover && have > 0) RitualChrome.rect(g, x, ry, colW, rowH, 0xFF252525);

            // role marks: ☠ base / ✚ graft / ♨ fuel
            String roleIcon = mob.equals(baseMob) ? "§d☠ " : graftMobs.contains(mob) ? "§5✚ "
                    : fuelUnits.containsKey(mob) ? "§6♨" : "§8· ";
            String units = fuelUnits.containsKey(mob) ? "×" + fuelUnits.get(mob) + " " : "";
            // The balance is shown as remaining/owned once anything is committed: owning 5 with 3
            // committed reads 2/5.
            String balance = have <= 0 ? "§8—"
                    : (committed > 0 ? "§e" + (have - committed) + "§8/" + have : "§7" + have);
            int potency = EssenceItem.potency(tag);
            GuiUtils.drawScaledString(g, this.f_96547_,
                    roleIcon + units + (have > 0 ? "§f" : "§8") + mob
                            + " §8" + potency + "p " + balance,
                    x + (int)(2 * s), ry + (int)(2 * s), 0.75f * s, 0xFFA0A0A0);
            // Rows with zero mastery are still clickable; leftClick refuses them and rightClick
            // can only remove roles.
            rowHits.add(new Object[]{mob, x, ry, colW, rowH});
        }
        if (discovered.isEmpty()) {
            GuiUtils.drawScaledString(g, this.f_96547_, "§8Nothing tasted yet. Devour first.",
                    x + (int)(2 * s), bodyTop, 0.85f * s, 0xFF454545);
        }

        // RIGHT — live preview / prediction
        drawPreview(g, rightX, bodyTop, rightW, rowH, s, discovered);

        // SEAL button
        int btnW = (int)(90 * s), btnH = (int)(16 * s);
        int btnX = px + pw - btnW - (int)(10 * s), btnY = py + ph - btnH - (int)(7 * s);
        // Grafts are optional; sealing needs a base, at least one fuel entry, an unfilled vial in
        // the slot, and mastery covering the whole bill.
        boolean canSeal = !baseMob.isEmpty() && !fuelUnits.isEmpty() && vialReady()
                && billCovered(mastery);
        boolean hoverBtn = hit(mouseX, mouseY, btnX, btnY, btnW, btnH);
        RitualChrome.rect(g, btnX, btnY, btnW, btnH,
                canSeal ? (hoverBtn ? 0xFF8E1C14 : 0xFF252525) : 0xFF252525);
        GuiUtils.drawFitCenteredString(g, this.f_96547_,
                canSeal ? "§d⚗ SEAL THE BUILD" : "§8⚗ seal",
                btnX + btnW / 2, btnY + (int)(4 * s), btnW - 4, 0.85f * s, 0xFFCFCFCF, false);
        // The rectangle is only recorded when sealing is allowed, which is what gates the click
        // handler.
        if (canSeal) sealButton = new int[]{btnX, btnY, btnW, btnH};
        GuiUtils.drawScaledString(g, this.f_96547_,
                "§8left-click: base → graft → fuel (+1) · right-click: take back",
                x, btnY + (int)(4 * s), 0.7f * s, 0xFF454545);
    }

    /**
     * Draws the right column: the base's scaled stats, the graft list with each graft's trade-off,
     * then the pyre gauge built from NecroBuildMath.powerBudget, patternTier and judge.
     */
    private void drawPreview(GuiGraphics g, int x, int y, int w, int rowH, float s,
                             Map<String, CompoundTag> discovered) {
        if (baseMob.isEmpty()) {
            GuiUtils.drawScaledString(g, this.f_96547_, "§7Choose who rises.", x, y, 0.9f * s, 0xFF6F6F6F);
            GuiUtils.drawScaledString(g, this.f_96547_, "§8One mastery of a mob is one", x, y + rowH, 0.75f * s, 0xFF454545);
            GuiUtils.drawScaledString(g, this.f_96547_, "§8essence-worth burned. Keep it,", x, y + rowH * 2, 0.75f * s, 0xFF454545);
            GuiUtils.drawScaledString(g, this.f_96547_, "§8or feed it to the dead.", x, y + rowH * 3, 0.75f * s, 0xFF454545);
            return;
        }
        // A base name missing from this frame's discovery map leaves the preview blank.
        CompoundTag base = discovered.get(baseMob);
        if (base == null) return;

        int yy = y;
        GuiUtils.drawScaledString(g, this.f_96547_, "§d☠ " + base.m_128461_("mob_name"),
                x, yy, 0.95f * s, 0xFFCFCFCF); yy += rowH;
        // Displayed base stats are 60% of the logged values: mob_hp 20 shows as HP 12.
        float co = 0.60f;
        GuiUtils.drawScaledString(g, this.f_96547_, String.format(
                "§7HP §f%.0f §7Dmg §f%.1f §7Arm §f%.0f",
                base.m_128457_("mob_hp") * co, base.m_128457_("mob_damage") * co,
                base.m_128457_("mob_armor") * co), x, yy, 0.8f * s, 0xFFA0A0A0); yy += rowH;

        // Grafts absent from the discovery map are left out of both the list and the budget, so
        // the shown count can be lower than graftMobs.size().
        List<CompoundTag> grafts = new ArrayList<>();
        for (String gm : graftMobs) {
            CompoundTag t = discovered.get(gm);
            if (t != null) grafts.add(t);
        }
        int cap = graftCap();
        GuiUtils.drawScaledString(g, this.f_96547_, "§5✚ Grafts §8" + grafts.size() + "/" + cap,
                x, yy, 0.85f * s, 0xFF6F6F6F); yy += rowH;
        for (CompoundTag gft : grafts) {
            var stat = NecroBuildMath.dominantStat(gft);
            String tag = switch (stat) {
                case HP -> "§a+HP §8/ §c-speed";
                case SPEED -> "§a+speed §8/ §c-HP";
                case ARMOR -> "§a+armor §8/ §c-atk speed";
                case DAMAGE -> "§a+damage §8/ §c-takes more";
            };
            GuiUtils.drawScaledString(g, this.f_96547_, "§8· §f" + gft.m_128461_("mob_name") + " " + tag,
                    x + (int)(4 * s), yy, 0.75f * s, 0xFFA0A0A0); yy += rowH;
        }

        // THE VERDICT — the predictive heat gauge
        int budget = NecroBuildMath.powerBudget(base, grafts);
        // Fuel is the sum of potency times units: potency 3 at ×2 plus potency 5 at ×1 gives 11.
        int fuel = 0;
        boolean offered = false;
        // offered becomes true if any fuel mob's mob_id equals the id NecroOfferings prefers for
        // the base's mob_id.
        String preferred = NecroOfferings.preferredFor(base.m_128461_("mob_id"));
        for (var e : fuelUnits.entrySet()) {
            CompoundTag t = discovered.get(e.getKey());
            if (t == null) continue;
            fuel += EssenceItem.potency(t) * e.getValue();
            if (preferred.equals(t.m_128461_("mob_id"))) offered = true;
        }
        int tier = NecroBuildMath.patternTier(budget);
        // clean is passed to judge and picks the "field rite ×1.5" label over "consecrated ×1.0".
        boolean clean = tier <= 2; // pattern tiers up to 2 count as a field rite
        NecroBuildMath.Verdict v = NecroBuildMath.judge(fuel, budget, offered, clean, steadyHand());

        yy += (int)(2 * s);
        GuiUtils.drawScaledString(g, this.f_96547_,
                "§6♨ The Pyre §8(" + (clean ? "field rite ×1.5" : "consecrated ×1.0") + ")",
                x, yy, 0.85f * s, 0xFF6F6F6F); yy += rowH;

        // heat bar: demand at center, tolerance band, needle = fuel position
        int barW = w - (int)(4 * s), barH = (int)(7 * s);
        RitualChrome.rect(g, x, yy, barW, barH, 0xFF252525);
        float center = 0.5f;
        // The green band spans tolerance × bar width around the center: tolerance 0.2 on a
        // 100-pixel bar gives bandHalf 10, a band from 40 to 60.
        int bandHalf = (int)(v.tolerance() * barW * 0.5f);
        g.m_280509_(x + (int)(center * barW) - bandHalf, yy,
               x + (int)(center * barW) + bandHalf, yy + barH, 0x6040A040);
        // needle: the verdict's offset from demand, around the center
        float frac = v.demand() <= 0 ? 0 : Math.max(0, Math.min(1, 0.5f + v.off() * 0.5f));
        int needleX = x + (int)(frac * barW);
        if (offered) {
            // an offering SHARPENS the needle: the reading is precise
            g.m_280509_(needleX - 1, yy - 1, needleX + 1, yy + barH + 1, 0xFFF0E0C0);
        } else {
            // no offering: the dead won't say — the reading is a fog smear
            int smear = (int)(barW * 0.08f);
            // Without an offering the needle becomes a translucent smear reaching 8% of the bar
            // width to each side.
            g.m_280509_(needleX - smear, yy, needleX + smear, yy + barH, 0x80C0B090);
        }
        yy += barH + (int)(3 * s);
        // Both readings show the same numbers; only the wording and the question marks differ with
        // offered.
        String reading = offered
                ? "§7fuel §f" + fuel + " §8/ wants §f" + Math.round(v.demand())
                : "§7fuel §f~" + fuel + "? §8/ wants §f~" + Math.round(v.demand()) + "? §8(no offering — fuzzy)";
        GuiUtils.drawScaledString(g, this.f_96547_, reading,
                x, yy, 0.75f * s, 0xFFA0A0A0); yy += rowH;
        String outcome = switch (v.outcome()) {
            case CLEAN -> "§aClean rise.";
            case HOLLOW -> "§7Rises Hollow — decaying.";
            case SURGE -> "§dSurge — the overflow lashes back.";
            case UNBOUND -> "§4THE BINDING WILL SNAP.";
        };
        GuiUtils.drawScaledString(g, this.f_96547_, outcome, x, yy, 0.85f * s, 0xFFCFCFCF); yy += rowH;
        GuiUtils.drawScaledString(g, this.f_96547_, offered ? "§aOffering accepted."
                : "§8It wants something on its pyre...", x, yy, 0.75f * s, 0xFF454545); yy += rowH;
        // One star is drawn per pattern tier; the altar note appears once the tier passes 2.
        GuiUtils.drawScaledString(g, this.f_96547_, "§7Pattern tier: §6" + "✦".repeat(tier)
                + (clean ? "" : " §8needs a ringed altar"), x, yy, 0.8f * s, 0xFF6F6F6F);
    }

    // ---- assembly logic ----

    /** Total mastery of a mob committed to this build: base(1) + graft(1) + fuel. */
    private int committedFor(String mob) {
        // Example: a mob that is the base and has 2 fuel units counts 3.
        int n = 0;
        if (mob.equals(baseMob)) n++;
        if (graftMobs.contains(mob)) n++;
        n += fuelUnits.getOrDefault(mob, 0);
        return n;
    }

    /**
     * Sums the mastery the whole build needs per mob and fails if any mob's owned mastery is below
     * it: base plus 2 fuel units of one mob needs mastery 3.
     */
    private boolean billCovered(Map<String, Integer> mastery) {
        Map<String, Integer> bill = new LinkedHashMap<>();
        if (!baseMob.isEmpty()) bill.merge(baseMob, 1, Integer::sum);
        for (String gm : graftMobs) bill.merge(gm, 1, Integer::sum);
        for (var e : fuelUnits.entrySet()) bill.merge(e.getKey(), e.getValue(), Integer::sum);
        for (var e : bill.entrySet()) {
            if (mastery.getOrDefault(e.getKey(), 0) < e.getValue()) return false;
        }
        return true;
    }

    /**
     * Left-clicks step a mob base → graft → fuel, then add fuel units. Zero-mastery mobs are
     * ignored. The fuel wallet is clamped afterwards.
     */
    private void leftClick(String mob) {
        IPlayerClassData data = classData();
        int have = data == null ? 0 : data.getMastery(mob);
        if (have <= 0) return;
        if (mob.equals(baseMob)) {
            // already base → demote to graft if there is room, else to fuel
            baseMob = "";
            // committedFor runs after the base is cleared, so it counts only this mob's fuel; with
            // mastery 1 and nothing else committed, 1 >= 0+1 and it becomes a graft if a slot is
            // free.
            if (graftMobs.size() < graftCap() && have >= committedFor(mob) + 1) graftMobs.add(mob);
            else fuelUnits.merge(mob, 1, Integer::sum);
        } else if (graftMobs.contains(mob)) {
            graftMobs.remove(mob);
            fuelUnits.merge(mob, 1, Integer::sum);
        } else if (fuelUnits.containsKey(mob)) {
            // A unit is only added while owned mastery exceeds what is already committed, so
            // repeated clicks stop at the wallet limit.
            if (have > committedFor(mob)) fuelUnits.merge(mob, 1, Integer::sum);
        } else {
            // fresh taste: fill base → grafts → fuel
            if (baseMob.isEmpty()) baseMob = mob;
            else if (graftMobs.size() < graftCap()) graftMobs.add(mob);
            else fuelUnits.merge(mob, 1, Integer::sum);
        }
        // Trims fuel counts that the demote and fresh-taste branches may have pushed beyond owned
        // mastery.
        clampToWallet();
    }

    /**
     * Takes back the role leftClick would have given, one fuel unit at a time, removing the entry
     * when it reaches zero.
     */
    private void rightClick(String mob) {
        if (fuelUnits.containsKey(mob)) {
            int n = fuelUnits.get(mob) - 1;
            if (n <= 0) fuelUnits.remove(mob); else fuelUnits.put(mob, n);
        } else if (graftMobs.contains(mob)) {
            graftMobs.remove(mob);
        } else if (mob.equals(baseMob)) {
            baseMob = "";
        }
    }

    /**
     * Limits each fuel entry to owned mastery minus one for each base or graft role of that mob:
     * mastery 3 with that mob as base allows 2 units. Entries left with no room are removed. Does
     * nothing without class data.
     */
    private void clampToWallet() {
        IPlayerClassData data = classData();
        if (data == null) return;
        Iterator<Map.Entry<String, Integer>> it = fuelUnits.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            int have = data.getMastery(e.getKey());
            int nonFuel = (e.getKey().equals(baseMob) ? 1 : 0) + (graftMobs.contains(e.getKey()) ? 1 : 0);
            // Math.max keeps a mob whose non-fuel roles already use all its mastery at 0, which
            // removes the entry instead of leaving a negative count.
            int maxFuel = Math.max(0, have - nonFuel);
            if (maxFuel <= 0) it.remove();
            else if (e.getValue() > maxFuel) e.setValue(maxFuel);
        }
    }

    private String vialStateLine() {
        ItemStack vial = slottedVial();
        // Checked in the same order as vialReady, but the item type is not tested here.
        if (vial.m_41619_()) return "§8no vial in the slot";
        if (NecromancersVialItem.isFilled(vial))
            return "§8slotted vial already sealed";
        return "§5⚗ vial ready";
    }

    /**
     * Ready means slot 7 holds a NecromancersVialItem that is not yet filled.
     */
    private boolean vialReady() {
        ItemStack vial = slottedVial();
        return !vial.m_41619_()
                && vial.m_41720_() instanceof NecromancersVialItem
                && !NecromancersVialItem.isFilled(vial);
    }

    private ItemStack slottedVial() {
        Minecraft mc = Minecraft.m_91087_();
        // With no client player both helpers return an empty stack or null, which the callers
        // treat as no vial and no data.
        if (mc.f_91074_ == null) return ItemStack.f_41583_;
        return mc.f_91074_.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA)
                .map(a -> a.getSlot(7)).orElse(ItemStack.f_41583_);
    }

    private IPlayerClassData classData() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return null;
        return mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
    }

    /** Branch-aware graft cap from the player's tier and existing choice. */
    private int graftCap() {
        IPlayerClassData data = classData();
        // Falls back to one graft slot without class data; otherwise the cap depends on the tier
        // derived from essences consumed and on whether passive choice 0 was taken.
        if (data == null) return 1;
        return NecromancerSubclass.graftSlots(
                UnfedClass.getTier(data.getEssencesConsumed()),
                data.getSubclassPassiveChoice() == 0);
    }

    /**
     * Passive choice 1 is forwarded to judge as the steady-hand flag.
     */
    private boolean steadyHand() {
        IPlayerClassData data = classData();
        return data != null && data.getSubclassPassiveChoice() == 1;
    }

    // ---- input ----
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The seal button is checked before the rows, and only a left click seals.
        if (sealButton != null && button == 0
                && hit((int) mx, (int) my, sealButton[0], sealButton[1], sealButton[2], sealButton[3])) {
            // The graft list and fuel map are copied, so clearing the local build right after does
            // not empty the packet's contents.
            ModNetworking.sendToServer(
                    new SealVialBuildPacket(
                            baseMob, new ArrayList<>(graftMobs), new LinkedHashMap<>(fuelUnits)));
            // clear the local build once it has been sent
            baseMob = "";
            graftMobs.clear();
            fuelUnits.clear();
            return true;
        }
        for (Object[] row : rowHits) {
            if (hit((int) mx, (int) my, (int) row[1], (int) row[2], (int) row[3], (int) row[4])) {
                // Buttons other than left and right still consume the click over a row without
                // changing anything.
                if (button == 0) leftClick((String) row[0]);
                else if (button == 1) rightClick((String) row[0]);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        float s = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        int rowH = (int)(ROW_H * s);
        // Scrolling stops once the list's bottom is 150 scaled units past the top: 20 rows of 14
        // at scale 1 give a maximum of 280-150 = 130.
        int maxScroll = Math.max(0, rowCount * rowH - (int)(150 * s));
        // Each notch moves two rows, and a positive delta lowers the offset toward the top of the
        // list.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int)(delta * rowH * 2)));
        return true;
    }

    /**
     * Half-open bounds: a point on the right or bottom edge misses, so adjacent rows never both
     * match.
     */
    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
