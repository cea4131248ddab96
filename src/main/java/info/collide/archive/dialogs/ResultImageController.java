package info.collide.archive.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Controller of a {@link ResultImageView}: an image chosen is shown in the
 * query view.
 */
public class ResultImageController extends ResultController implements
		ActionListener {

	public ResultImageController(QueryView queryView, ResultView resultView,
			ResultModel resultModel) {
		super(queryView, resultView, resultModel);
	}

	/**
	 * Every image button of the view fires this. With several buttons selected, the one with the
	 * lowest index is shown.
	 */
	public void actionPerformed(ActionEvent e) {
		resultSelected();
	}
}
