package info.collide.archive.dialogs;

import java.util.Vector;

/**
 * Base of the controllers of a result view: a result the user chooses is
 * shown in the query view.
 */
public abstract class ResultController {

	protected QueryView queryView;

	protected ResultView resultView;

	protected ResultModel resultModel;

	public ResultController(QueryView queryView, ResultView resultView,
			ResultModel resultModel) {
		this.queryView = queryView;
		this.resultView = resultView;
		this.resultModel = resultModel;
	}

	/**
	 * Shows the first result chosen in the result view in the query view.
	 */
	protected void resultSelected() {
		// The entries are Integer indices into the result model. A view may return null when
		// nothing is chosen.
		Vector selected = resultView.getSelectedEntries();
		if (selected != null && !selected.isEmpty() && resultModel != null) {
			// Only the first entry chosen is shown, even when several are selected.
			queryView.setRequest(resultModel.getEntityAsRequest(((Integer) selected
					.firstElement()).intValue()));
		}
	}
}
