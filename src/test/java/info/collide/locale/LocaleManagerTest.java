/*
 * Checks that changeLanguage sets the default Locale and gives one LocaleEvent to the registered
 * LocaleListeners and to the classes registered with StaticLocaleManager, but skips a class whose
 * method is not static. It also checks that notifying goes on after a listener throws. setUp fixes
 * the default to English so the old Locale in each event is known. tearDown restores the default
 * and unregisters the recorder from the shared manager.
 */
package info.collide.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Switching the language through LocaleManager reaches instance and static
 * listeners with the old and the new Locale.
 */
public class LocaleManagerTest
{
    /**
     * The default Locale from before the test; tearDown puts it back because Locale.setDefault
     * changes it for the whole JVM.
     */
    private Locale saved;

    /**
     * Events that reached recorder, in arrival order; the tests count them, so one language change
     * must add exactly one.
     */
    private final List<LocaleEvent> received = new ArrayList<LocaleEvent>();

    private final LocaleListener recorder = new LocaleListener() {
        public void localeChanged(LocaleEvent e) {
            received.add(e);
        }
    };

    /** a static listener class as StaticLocaleManager expects it */
    public static class StaticListener
    {
        /**
         * Static, so it outlives a single test; setUp clears it before each test.
         */
        static final List<LocaleEvent> EVENTS = new ArrayList<LocaleEvent>();

        public static void staticLocaleChanged(LocaleEvent e) {
            EVENTS.add(e);
        }
    }

    /** a class whose method is not static: refused */
    public static class NotStatic
    {
        static int calls;

        public void staticLocaleChanged(LocaleEvent e) {
            calls++;
        }
    }

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        StaticListener.EVENTS.clear();
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so a listener left registered would also record the next
        // test's changes.
        LocaleManager.getLocaleManager().removeLocaleListener(recorder);
        Locale.setDefault(saved);
    }

    @Test
    public void changeLanguageReachesInstanceAndStaticListeners() {
        StaticLocaleManager slm = StaticLocaleManager.getStaticLocaleManager();
        slm.addStaticLocaleListener(StaticListener.class);
        slm.addStaticLocaleListener(NotStatic.class);
        LocaleManager.getLocaleManager().addLocaleListener(recorder);

        LocaleManager.getLocaleManager().changeLanguage(Locale.GERMAN);

        assertEquals(Locale.GERMAN, Locale.getDefault());
        assertEquals(1, received.size());
        assertEquals(Locale.ENGLISH, received.get(0).getOldLocale());
        assertEquals(Locale.GERMAN, received.get(0).getNewLocale());
        assertSame(LocaleManager.getLocaleManager(), received.get(0).getSource());
        assertEquals(1, StaticListener.EVENTS.size());
        assertEquals(Locale.ENGLISH, StaticListener.EVENTS.get(0).getOldLocale());
        assertEquals(Locale.GERMAN, StaticListener.EVENTS.get(0).getNewLocale());
        // NotStatic was registered as well, yet its instance method must not have run.
        assertEquals(0, NotStatic.calls);
    }

    @Test
    public void failingListenerDoesNotStopTheOthers() {
        LocaleListener failing = new LocaleListener() {
            public void localeChanged(LocaleEvent e) {
                throw new IllegalStateException("broken listener");
            }
        };
        // The recorder, added after this listener, must still get its event although this listener
        // throws.
        LocaleManager.getLocaleManager().addLocaleListener(failing);
        LocaleManager.getLocaleManager().addLocaleListener(recorder);
        try {
            LocaleManager.getLocaleManager().changeLanguage(new Locale("es"));
        } finally {
            // Removed in finally so the throwing listener does not stay on the shared manager,
            // even when changeLanguage fails.
            LocaleManager.getLocaleManager().removeLocaleListener(failing);
        }
        assertEquals(1, received.size());
        assertEquals(new Locale("es"), received.get(0).getNewLocale());
    }
}
