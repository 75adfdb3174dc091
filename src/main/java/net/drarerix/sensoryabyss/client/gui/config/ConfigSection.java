package net.drarerix.sensoryabyss.client.gui.config;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One heading the configuration hub shows: its path, a plain name, a breadcrumb, the comment
 * about it and the options it holds.
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigSection {

    private final List<String> path;
    private final String title;
    private final String breadcrumb;
    private final String comment;
    private final int depth;
    private final List<ConfigOption> options;

    ConfigSection(List<String> path, String title, String breadcrumb, String comment,
                  int depth, List<ConfigOption> options) {
        // Path and options are copied, so later changes to the caller's lists do not reach the
        // section. List.copyOf throws on null elements.
        this.path = List.copyOf(path);
        this.title = title;
        this.breadcrumb = breadcrumb;
        this.comment = comment;
        this.depth = depth;
        // The copy is unmodifiable, so callers of options() cannot alter the section's list.
        this.options = List.copyOf(options);
    }

    public List<String> path() { return path; }

    /** The human section name. */
    public String title() { return title; }

    /** The full trail leading to this section. */
    public String breadcrumb() { return breadcrumb; }

    /** The comment attached to this section. */
    public String comment() { return comment; }

    /** Depth below the root. */
    public int depth() { return depth; }

    public List<ConfigOption> options() { return options; }
}
