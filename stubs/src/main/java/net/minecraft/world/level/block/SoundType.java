// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.SoundType: only what the mod calls (sounds do nothing here).
package net.minecraft.world.level.block;

/**
 * Every constant here has volume and pitch 1 and no sound events. The real constants each carry
 * their own five sound events, and some use other volume or pitch values.
 */
public class SoundType {
    public static final SoundType f_154653_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154654_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154655_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154656_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154657_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154658_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154663_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154664_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154665_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154666_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154667_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154668_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154669_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154670_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154671_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154672_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154673_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154674_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154676_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154677_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154678_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154679_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154680_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154681_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_222465_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_222467_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_222468_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_222469_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_222472_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_222473_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_222474_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_243772_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_244174_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_244244_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_271137_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_271239_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_271370_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_271497_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56710_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56711_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56712_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56713_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56714_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56715_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56716_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56717_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56719_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56720_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56722_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56723_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56724_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56725_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56726_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56727_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56728_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56729_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56730_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56739_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56740_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56741_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56745_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56746_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56747_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56748_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56749_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56750_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56751_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56752_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56753_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56754_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56755_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56756_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56757_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56758_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56759_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56760_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56761_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56762_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56763_ = new SoundType(1.0F, 1.0F);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    /**
     * Returns null here, while the real method returns the sound event the constant was built
     * with, so any caller that plays or checks it gets null.
     */
    public net.minecraft.sounds.SoundEvent m_56775_() {
        return null;
    }

    /**
     * Also null, where the real class gives a built-in sound event.
     */
    public net.minecraft.sounds.SoundEvent m_56776_() {
        return null;
    }
}
