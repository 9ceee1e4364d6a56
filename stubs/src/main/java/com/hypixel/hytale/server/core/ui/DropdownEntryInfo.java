package com.hypixel.hytale.server.core.ui;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: an entry of a dropdown, shown as its label, chosen as its
 * value.
 */
public class DropdownEntryInfo {

    private final LocalizableString label;
    private final String value;

    /**
     * @param label What is shown
     * @param value What the dropdown's Value becomes
     */
    public DropdownEntryInfo(@Nonnull LocalizableString label, @Nonnull String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label + "=" + value;
    }
}
