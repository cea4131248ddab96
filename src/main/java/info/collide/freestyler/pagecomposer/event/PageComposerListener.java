/*
 * Callbacks for pages being added or removed and for changes of the current page.
 */
package info.collide.freestyler.pagecomposer.event;

import java.util.EventListener;

public interface PageComposerListener extends EventListener {
	void pageAdded(PageEvent event);
	void pageRemoved(PageEvent event);
	void currentPageChanged(PageChangedEvent e);
}
