package info.collide.archive.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller of a {@link ResultTableView}: a row chosen is shown in the query
 * view.
 */
public class ResultTableController extends ResultController implements
		ListSelectionListener {

	public ResultTableController(QueryView queryView, ResultView resultView,
			ResultModel resultModel) {
		super(queryView, resultView, resultModel);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events fire while the selection is still changing, e.g. during a drag. Only
		// the final selection is shown.
		if (!e.getValueIsAdjusting()) {
			resultSelected();
		}
	}
}
