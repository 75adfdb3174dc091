package net.drarerix.sensoryabyss.client.gui.config;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.config.ModConfig;

/**
 * A top-level config group (e.g. "horror", "visuals") — one navigation entry in
 * the menu. {@code owner} tells which spec ({@code COMMON} or {@code CLIENT})
 * the group came from.
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigGroup {

    private final ModConfig.Type owner;
    private final String key;
    private final String title;
    private final String comment;
    private final List<ConfigSection> sections;
    private final int optionCount;

    /**
     * optionCount is summed once here from the given sections. For example, sections with 3 and 4
     * options give 7.
     */
    ConfigGroup(ModConfig.Type owner, String key, String title, String comment, List<ConfigSection> sections) {
        this.owner = owner;
        this.key = key;
        this.title = title;
        this.comment = comment;
        // List.copyOf throws NullPointerException on a null section.
        this.sections = List.copyOf(sections);
        int n = 0;
        for (ConfigSection s : sections) {
            n += s.options().size();
        }
        this.optionCount = n;
    }

    public ModConfig.Type owner() {
        return owner;
    }

    public String key() {
        return key;
    }

    public String title() {
        return title;
    }

    public String comment() {
        return comment;
    }

    public List<ConfigSection> sections() {
        return sections;
    }

    public int optionCount() {
        return optionCount;
    }

    /** True when the group has options and none of them is editable. */
    public boolean isFullyLocked() {
        for (ConfigSection s : sections) {
            for (ConfigOption o : s.options()) {
                if (o.isEditable()) {
                    return false;
                }
            }
        }
        // A group with no options is not reported as locked, since there is nothing to lock.
        return optionCount > 0;
    }
}
