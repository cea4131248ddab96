package info.collide.locale;

import java.util.EventListener;

/**
 * Abstraction of a listener who wants to be informed when the application's
 * Locale changes.
 */
public interface LocaleListener extends EventListener
{
	/**
	 * Called after the default Locale has already been replaced, so Locale.getDefault() returns
	 * the new Locale.
	 */
	public void localeChanged( LocaleEvent e);
}
