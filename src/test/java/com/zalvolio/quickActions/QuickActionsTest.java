/*
 * Drives quickActions through AirHost, with a newly launched app and extension for each test.
 * "setShortcutItems" turns a JSON array into dynamic shortcuts, read back from ShortcutManager.
 * Tapping a shortcut is imitated by building ShortcutHandlerActivity with the shortcut's intent.
 * The handler then finishes and starts AIRAppEntry. The shortcut's type reaches AIR as "onOpened
 * <type>", at once if the extension is live, or later on "initANE" if the tap came while it was
 * disposed.
 */
package com.zalvolio.quickActions;

import static air.com.ziwei001.zwmobilepro.AirHost.statusEvents;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import air.com.ziwei001.zwmobilepro.AIRAppEntry;
import air.com.ziwei001.zwmobilepro.AirHost;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickActionsTest {
    /**
     * Only the first item has an icon, yet both become shortcuts.
     */
    private static final String ITEMS = "[{\"type\":\"chart\",\"localizedTitle\":\"Chart\",\"icon\":\"ic_chart\"},"
            + "{\"type\":\"today\",\"localizedTitle\":\"Today\"}]";

    private Activity app;
    private AirHost air;

    @Before
    public void launch() throws Exception {
        app = AirHost.launchApp();
        air = new AirHost(new MyExtension());
    }

    private Map<String, ShortcutInfo> shortcuts() {
        // A TreeMap sorts by id, so the assertions do not depend on the manager's order.
        Map<String, ShortcutInfo> byId = new TreeMap<>();
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            byId.put(shortcut.getId(), shortcut);
        }
        return byId;
    }

    private SharedPreferences prefs() {
        // These preferences hold a tapped shortcut's type under SHORTCUT_KEY until AIR can be
        // told.
        return app.getSharedPreferences(MyExtension.ANE_NAME, Context.MODE_PRIVATE);
    }

    /** Opens ShortcutHandlerActivity as a tap on the shortcut does, and gives the activity it started. */
    private Intent tapShortcut(String id) {
        Activity handler = Robolectric.buildActivity(ShortcutHandlerActivity.class, shortcuts().get(id).getIntent()).setup().get();
        // The handler finishes itself once it has started the app.
        assertTrue(handler.isFinishing());
        return shadowOf(handler).getNextStartedActivity();
    }

    @Test
    public void shortcutItemsBecomeShortcutsToTheHandler() {
        assertNull(air.call("setShortcutItems", ITEMS));
        // Ids come from each item's "type".
        assertEquals(asList("chart", "today"), asList(shortcuts().keySet().toArray()));
        ShortcutInfo chart = shortcuts().get("chart");
        assertEquals("Chart", chart.getShortLabel());
        // Both the short and the long label come from localizedTitle.
        assertEquals("Chart", chart.getLongLabel());
        assertEquals(ShortcutHandlerActivity.class.getName(), chart.getIntent().getComponent().getClassName());
        // The type travels as the intent extra "type", which the handler passes on.
        assertEquals("chart", chart.getIntent().getStringExtra("type"));
    }

    @Test
    public void badShortcutItemsAreOnlyTraced() {
        air.call("setShortcutItems", ITEMS);
        air.call("setShortcutItems", "[{\"type\":");
        air.call("setShortcutItems", "[{\"type\":\"news\"}]");
        air.call("setShortcutItems");
        // Truncated JSON, an item without localizedTitle, and a missing argument all leave the two
        // shortcuts as they were.
        assertEquals(2, shortcuts().size());
        air.call("setShortcutItems", "[{\"type\":\"news\",\"localizedTitle\":\"News\"}]");
        // A valid list replaces the shortcuts rather than adding to them, so only "news" is left.
        assertEquals(asList("news"), asList(shortcuts().keySet().toArray()));
    }

    @Test
    public void clearShortcutItemsRemovesThem() {
        air.call("setShortcutItems", ITEMS);
        air.call("clearShortcutItems");
        assertTrue(shortcuts().isEmpty());
    }

    @Test
    public void shortcutTappedWhileAirIsDownIsSentOnInitANE() {
        air.call("setShortcutItems", ITEMS);
        // Disposing the extension stands for AIR being down when the shortcut is tapped.
        air.extension.dispose();
        Intent started = tapShortcut("today");
        assertEquals(AIRAppEntry.class.getName(), started.getComponent().getClassName());
        // The app is started with exactly these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        // Nothing is sent while AIR is down; the type waits in the preferences.
        assertTrue(statusEvents().isEmpty());

        air = new AirHost(new MyExtension());
        air.call("initANE");
        assertEquals(asList("onOpened today"), statusEvents());
        // initANE sends the stored type and then removes the key.
        assertFalse(prefs().contains(MyExtension.SHORTCUT_KEY));
        air.call("initANE");
        // A second initANE finds nothing stored, so the count stays at 1.
        assertEquals(1, statusEvents().size());
    }

    @Test
    public void shortcutTappedWhileAirIsUpIsSentAndBringsTheAppToFront() {
        air.call("setShortcutItems", ITEMS);
        Intent started = tapShortcut("chart");
        assertEquals(AIRAppEntry.class.getName(), started.getComponent().getClassName());
        // With AIR up, the launcher category brings the running app to the front; the event is
        // sent at once and nothing is stored.
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(asList("onOpened chart"), statusEvents());
        assertFalse(prefs().contains(MyExtension.SHORTCUT_KEY));
    }
}
