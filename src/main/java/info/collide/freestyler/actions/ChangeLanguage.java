/*
 * Abstract radio action for one fixed locale: running it switches the program's language, stores
 * the language code in the settings, reloads the text bundles and relabels the menus and toolbars.
 */
package info.collide.freestyler.actions;

import info.collide.archive.dialogs.ArchiveProp;
import info.collide.freestyler.coupling.FSCouplingProp;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.resources.FreestylerProp;
import info.collide.locale.LocaleManager;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractButton;

/**
 * Base of the Language menu's actions: switches the program's language,
 * relabels the menus and keeps the choice in the settings.
 */
public abstract class ChangeLanguage extends FSAction {

	private static final long serialVersionUID = 1L;

	private Locale locale;

	public ChangeLanguage(FreeStyler fs, String actionID, Locale locale) {
		super(fs, actionID);
		this.locale = locale;
		// Shown as a radio item; update() selects it when its locale's language is the default
		// locale's language.
		type = TYPE_RADIO;
	}

	public Locale getLocale() {
		return locale;
	}

	public void actionPerformed(ActionEvent e) {
		LocaleManager.getLocaleManager().changeLanguage(locale);
		// Stores only the language code, for example "el" for the Greek action.
		FreeStylerProperties.setProperty("language", locale.getLanguage());
		// The bundles are reloaded before the menus are relabelled, so the relabelling reads texts
		// of the new language.
		FSCouplingProp.reloadBundle();
		FreestylerProp.reloadBundle();
		ArchiveProp.reloadBundle();
		freeStyler.getMenubar().updateMenuLanguage();
		freeStyler.getMenubar().updateMenuItemStates();
		freeStyler.getDrawtoolbar().update();
		freeStyler.getLayertoolbar().update();
	}

	public void update(AbstractButton button) {
		// Compares languages only, so a default locale such as de_AT still selects the German
		// item.
		button.setSelected(Locale.getDefault().getLanguage().equals(
				locale.getLanguage()));
	}
}
