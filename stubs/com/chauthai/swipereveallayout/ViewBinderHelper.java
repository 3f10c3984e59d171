/*
 * Small working replacement for the SwipeRevealLayout library's binder: keeps each row's open
 * state by its key across rebinding, and with setOpenOnlyOne(true) opening a row closes the others.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openKeys = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String key) {
        layouts.values().remove(layout);
        layouts.put(key, layout);
        layout.stateListener = null;
        layout.setOpened(openKeys.contains(key));
        layout.stateListener = new SwipeRevealLayout.OnStateChanged() {
            @Override
            public void onStateChanged(SwipeRevealLayout changed, boolean opened) {
                if (!opened) {
                    openKeys.remove(key);
                    return;
                }
                if (openOnlyOne) {
                    for (String other : new HashSet<>(openKeys)) {
                        SwipeRevealLayout otherLayout = layouts.get(other);
                        if (otherLayout != null && otherLayout != changed)
                            otherLayout.close(true);
                        openKeys.remove(other);
                    }
                }
                openKeys.add(key);
            }
        };
    }
}
