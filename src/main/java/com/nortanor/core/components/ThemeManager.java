package com.nortanor.core.components;

import com.nortanor.core.CoreTheme;

/**
 * Holds the theme every screen reads. Until a theme is set, the default CoreTheme (the light
 * theme) is in effect, so getTheme never returns null.
 */
public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();

    private CoreTheme theme = new CoreTheme();

    public static ThemeManager getInstance() {
        return instance;
    }

    public CoreTheme getTheme() {
        return theme;
    }

    public void setTheme(CoreTheme theme) {
        this.theme = theme != null ? theme : new CoreTheme();
    }
}
