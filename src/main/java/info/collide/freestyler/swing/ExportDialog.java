/*
 * Builds a modal dialog that collects export options (page range, target file, snapshot size and
 * image format) and hands them to a background export thread. The constructor lays out four
 * labelled option rows above a bottom button row, then sets the first field states and texts.
 * actionPerformed handles every button. Format radios rewrite the file name's extension, range and
 * size radios toggle their text fields, and OK calls save, which starts one of three ExportThread
 * subclasses chosen by DialogType. fileNameStart and fileNameEnding are shared state:
 * readOutFileName fills them and save reads them. The dialog passes itself to the thread, and
 * setStatusText, close and setEnabled queue their work on the Swing event thread.
 */
package info.collide.freestyler.swing;

import info.collide.freestyler.export.ExportPageThread;
import info.collide.freestyler.export.ExportPageZipThread;
import info.collide.freestyler.export.ExportReplayThread;
import info.collide.freestyler.export.ExportThread;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Displays options, how a replay or the page(s) of the replay should be
 * compiled, shows the progress for saving the replay/the pages in a file.
 */
public class ExportDialog extends JDialog implements ActionListener, LocaleListener {

	/**
	 * Supplies page counts, the current page size, the parent frame and the error display.
	 */
	private FreeStyler freeStyler;
	/** User-defined Filename w/o filename extension */
	private String fileNameStart;
	/** File name ending (depending on selected filetype) */
	private String fileNameEnding;

	/**
	 * Holds OK and Close while idle, and the status label, progress bar and Cancel while an export
	 * runs.
	 */
	private JPanel generalPanel;
	private JProgressBar generalProgressBar;
	private JLabel generalStatusLabel;

	/**
	 * OK starts an export, Close hides the dialog and Cancel interrupts the running export thread.
	 */
	private JButton okButton;
	private JButton cancelButton;
	private JButton closeButton;

	/*
	 * Range Panel
	 */
	private ButtonGroup rangeButtons;
	/**
	 * Choosing all pages disables the from and to fields; choosing a range enables them.
	 */
	private JRadioButton rangeAll;
	private JRadioButton rangeRange;
	/** TextField containing the replay's first page */
	private JTextField rangeFromTextField;
	/** TextField containing the replay's last page */
	private JTextField rangeToTextField;
	private JLabel rangeFromLabel;
	private JLabel rangeToLabel;
	private JLabel rangeLabel;

	/*
	 * File Panel
	 */
	private JTextField fileName;
	private JButton fileBrowse;
	private JLabel fileLabel;

	/*
	 * Size Panel
	 */
	private ButtonGroup sizeButtons;
	private JRadioButton sizeOriginal;
	private JRadioButton sizeAuto;
	private JRadioButton sizeManual;
	private JTextField sizeWidth;
	private JTextField sizeHeight;
	private JLabel sizeLabel;

	/*
	 * Format Panel
	 */
	private ButtonGroup formatButtons;
	private JRadioButton formatPNG;
	private JRadioButton formatJPEG;
	private JRadioButton formatSVG;
	private JRadioButton formatPDFMultipleFiles;
	private JRadioButton formatPDFSingleFile;
	private JLabel formatLabel;

	private JPanel centerPanel;

	/**
	 * Set by each save; Cancel calls interrupt on it, and Cancel stays hidden until
	 * setEnabled(false) shows it.
	 */
	private ExportThread et;

	/**
	 * Decides the default file name, the browse filter, which export thread save creates and the
	 * title.
	 */
	private DialogType dialogType;

	public enum DialogType {
		EXPORT_REPLAY, EXPORT_PAGE, EXPORT_ZIP
	}

	/**
	 * Reads the page count and the current page size once, so the default range and manual size
	 * reflect the state when the dialog is built.
	 */
	public ExportDialog(FreeStyler freeStyler, DialogType dialogType) {
		super();
		this.freeStyler = freeStyler;
		this.dialogType = dialogType;
		switch (dialogType) {
		case EXPORT_PAGE:
		case EXPORT_REPLAY:
		case EXPORT_ZIP:
			break;
		default:
			Logger.getLogger("info.collide.freestyler").log(Level.SEVERE, "Unknown DialogType, aborting");
			return;
		}
		// Registering makes localeChanged relabel the dialog whenever the locale changes.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		// UI related
		setModal(true);

		// 'Range' Panel
		this.rangeAll = new JRadioButton();
		this.rangeRange = new JRadioButton();
		this.rangeButtons = new ButtonGroup();
		rangeButtons.add(rangeAll);
		rangeButtons.add(rangeRange);
		// All pages is the default selection.
		rangeButtons.setSelected(rangeAll.getModel(), true);
		this.rangeFromTextField = new JTextField("1", 4);
		// The to field starts at the page count, so the default range covers every page, e.g. 1 to
		// 7 for seven pages.
		int i = freeStyler.getPageComposer().getPagePane().getPageCount();
		this.rangeToTextField = new JTextField(Integer.toString(i), 4);
		this.rangeFromLabel = new JLabel();
		this.rangeToLabel = new JLabel();
		JPanel rangePanel = new JPanel();
		rangePanel.add(rangeAll);
		rangePanel.add(rangeRange);
		rangePanel.add(rangeFromLabel);
		rangePanel.add(rangeFromTextField);
		rangePanel.add(rangeToLabel);
		rangePanel.add(rangeToTextField);

		// 'File' Panel
		this.fileName = new JTextField(25);
		// Builds the bundle key export.page, export.replay or export.zip, whose localized value is
		// the default file name.
		String s = "export.";
		if (dialogType == DialogType.EXPORT_PAGE) {
			s += "page";
		} else if (dialogType == DialogType.EXPORT_REPLAY) {
			s += "replay";
		} else if (dialogType == DialogType.EXPORT_ZIP) {
			s += "zip";
		}
		// The default file sits in the user's home directory and has no extension yet.
		fileName.setText(System.getProperty("user.home") + File.separator + FreeStylerProperties.langBundle().getString(s));
		this.fileBrowse = new JButton();
		JPanel filePanel = new JPanel();
		filePanel.add(fileName);
		filePanel.add(fileBrowse);

		// 'Size' Panel
		this.sizeOriginal = new JRadioButton();
		this.sizeAuto = new JRadioButton();
		this.sizeManual = new JRadioButton();
		this.sizeButtons = new ButtonGroup();
		sizeButtons.add(sizeOriginal);
		sizeButtons.add(sizeAuto);
		sizeButtons.add(sizeManual);
		sizeButtons.setSelected(sizeOriginal.getModel(), true);
		// Manual width and height start at the current page's size.
		this.sizeWidth = new JTextField(Integer.toString(freeStyler.getPageComposer().getCurrentPage().getSize().width), 4);
		this.sizeHeight = new JTextField(Integer.toString(freeStyler.getPageComposer().getCurrentPage().getSize().height), 4);
		JPanel sizePanel = new JPanel();
		sizePanel.add(sizeOriginal);
		sizePanel.add(sizeAuto);
		sizePanel.add(sizeManual);
		sizePanel.add(sizeWidth);
		sizePanel.add(new JLabel("x"));
		sizePanel.add(sizeHeight);

		// 'Format' Panel
		this.formatPNG = new JRadioButton();
		this.formatJPEG = new JRadioButton();
		this.formatSVG = new JRadioButton();
		this.formatPDFMultipleFiles = new JRadioButton();
		this.formatPDFSingleFile = new JRadioButton();
		this.formatButtons = new ButtonGroup();
		formatButtons.add(formatPNG);
		formatButtons.add(formatJPEG);
		formatButtons.add(formatSVG);
		formatButtons.add(formatPDFMultipleFiles);
		formatButtons.add(formatPDFSingleFile);
		// PNG is the default format, so the first updateFileNameTextField call at the end of the
		// constructor appends png to the default name.
		formatButtons.setSelected(formatPNG.getModel(), true);
		JPanel formatPanel = new JPanel();
		formatPanel.add(formatPNG);
		formatPanel.add(formatJPEG);
		formatPanel.add(formatSVG);
		formatPanel.add(formatPDFSingleFile);
		formatPanel.add(formatPDFMultipleFiles);

		this.okButton = new JButton();
		this.closeButton = new JButton();
		this.cancelButton = new JButton();
		// Cancel, the progress bar and the status label stay hidden until setEnabled(false) swaps
		// them in for OK and Close.
		cancelButton.setVisible(false);
		this.generalProgressBar = new JProgressBar();
		generalProgressBar.setIndeterminate(true);
		generalProgressBar.setVisible(false);
		// Gives the bar the OK button's height, so the bottom row keeps its height when the two
		// swap visibility.
		generalProgressBar.setPreferredSize(new Dimension(generalProgressBar.getPreferredSize().width, okButton.getPreferredSize().height));
		this.generalStatusLabel = new JLabel();
		generalStatusLabel.setVisible(false);
		generalPanel = new JPanel();
		generalPanel.add(okButton);
		generalPanel.add(closeButton);
		generalPanel.add(generalStatusLabel);
		generalPanel.add(generalProgressBar);
		generalPanel.add(cancelButton);
		centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		// leftRule puts each label in a single cell, and rightRule ends the row after its panel
		// with REMAINDER, so every label and panel pair forms one row. The insets add 5 pixels
		// above and 10 on the left.
		GridBagConstraints leftRule = new GridBagConstraints();
		leftRule.gridwidth = 1;
		leftRule.insets = new Insets(5, 10, 0, 0);
		leftRule.anchor = GridBagConstraints.WEST;
		GridBagConstraints rightRule = new GridBagConstraints();
		rightRule.gridwidth = GridBagConstraints.REMAINDER;
		rightRule.insets = new Insets(5, 10, 0, 10);
		rightRule.anchor = GridBagConstraints.WEST;
		this.rangeLabel = new JLabel();
		this.fileLabel = new JLabel();
		this.sizeLabel = new JLabel();
		this.formatLabel = new JLabel();
		centerPanel.add(rangeLabel, leftRule);
		centerPanel.add(rangePanel, rightRule);
		centerPanel.add(fileLabel, leftRule);
		centerPanel.add(filePanel, rightRule);
		centerPanel.add(sizeLabel, leftRule);
		centerPanel.add(sizePanel, rightRule);
		centerPanel.add(formatLabel, leftRule);
		centerPanel.add(formatPanel, rightRule);

		getContentPane().setLayout(new BorderLayout(2, 2));
		getContentPane().setBackground(Color.LIGHT_GRAY);
		add(centerPanel, BorderLayout.CENTER);
		add(generalPanel, BorderLayout.SOUTH);

		// add Listeners
		okButton.addActionListener(this);
		// The dialog is the only listener for all buttons and radios, and actionPerformed tells
		// them apart by event source.
		closeButton.addActionListener(this);
		cancelButton.addActionListener(this);
		fileBrowse.addActionListener(this);
		sizeOriginal.addActionListener(this);
		sizeAuto.addActionListener(this);
		sizeManual.addActionListener(this);
		rangeAll.addActionListener(this);
		rangeRange.addActionListener(this);
		formatPNG.addActionListener(this);
		formatJPEG.addActionListener(this);
		formatSVG.addActionListener(this);
		formatPDFSingleFile.addActionListener(this);
		formatPDFMultipleFiles.addActionListener(this);

		// apply properties
		updateFileNameTextField();
		// The range and size fields get enabled states that match the default radios.
		// localeChanged then fills every text and packs, so setLocationRelativeTo centres the
		// dialog at its final size.
		updateSizeFields();
		updateRangeField();
		localeChanged(null);
		setResizable(false);
		setLocationRelativeTo(freeStyler.getFrame());
	}

	/**
	 * Dispatches on the event source: OK, Close, Cancel, Browse, and any radio button of the three
	 * groups.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == okButton) {
			// if this is not a ZIP export
			if (dialogType != DialogType.EXPORT_ZIP) {
				// For a page or replay export, the extension typed by the user first selects the
				// matching format radio, so typing a.svg while PNG is selected exports SVG. A ZIP
				// export keeps the selected format because its file name always ends in zip.
				updateFileType();
			}
			// Rebuilds start and ending from the field, so save reads values that match the text
			// shown.
			updateFileNameTextField();
			this.save();

		} else if (o == closeButton) {
			setVisible(false);
		} else if (o == cancelButton) {
			// stop the export process
			et.interrupt();
		} else if (o == fileBrowse) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileFilter() {
				// Directories are always accepted so the user can navigate; files are matched on
				// their lowercased name.
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					} else {
						String name = f.getName().toLowerCase();
						if (dialogType != DialogType.EXPORT_ZIP) {
							if (name.endsWith(".png") || name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("svg")
									|| name.endsWith("pdf"))
								return true;
						} else {
							if (name.endsWith(".zip")) {
								return true;
							}
						}
					}
					return false;
				}

				public String getDescription() {
					if (dialogType != DialogType.EXPORT_ZIP) {
						return "*.png, *.jpg, *.jpeg, *.svg, *.pdf";
					} else {
						return "*.zip";
					}
				}
			});
			fileChooser.showDialog(this, FreeStylerProperties.langBundle().getString("generic.choose"));
			// readOutFileName splits the chosen path, then updateFileType lets its extension pick
			// the format radio. The field keeps the chosen path as typed until OK or a format
			// radio rewrites it.
			if (fileChooser.getSelectedFile() != null) {
				fileName.setText(fileChooser.getSelectedFile().getPath());
				readOutFileName();
				updateFileType();
			}
		} else if (o instanceof JRadioButton) {
			// Each radio belongs to exactly one of the three groups, so only one loop below finds
			// it.
			JRadioButton jRButton = (JRadioButton) o;
			// update fileName ending - if a formatButton has been pressed
			Enumeration<AbstractButton> e1 = formatButtons.getElements();
			while (e1.hasMoreElements()) {
				if (e1.nextElement() == jRButton) {
					// apply fileName extension
					updateFileNameTextField();
					break;
				}
			}
			// update rangeFields, if rangeButton has been pressed
			e1 = rangeButtons.getElements();
			while (e1.hasMoreElements()) {
				if (e1.nextElement() == jRButton) {
					updateRangeField();
					break;
				}
			}
			// update sizeFields, if sizeButton has been pressed
			e1 = sizeButtons.getElements();
			while (e1.hasMoreElements()) {
				if (e1.nextElement() == jRButton) {
					updateSizeFields();
					break;
				}
			}
		}
	}

	/**
	 * Parses size, then range, then format, and returns after showing an error as soon as a field
	 * is invalid; nothing is started in that case. The thread receives the file name parts that
	 * the preceding readOutFileName call filled.
	 */
	private void save() {
		/*
		 * Read out all data
		 */
		// first.) parse size/snapshots
		ExportThread.ExportSizeType sizeType;
		Dimension snapSize = null;
		// Only the manual option supplies a Dimension; AUTO and ORIGINAL leave snapSize null.
		if (sizeButtons.getSelection() == sizeManual.getModel()) {
			int width, height;
			try {
				width = Integer.parseInt(sizeWidth.getText());
				height = Integer.parseInt(sizeHeight.getText());
			} catch (NumberFormatException e) {
				freeStyler.userInterface
						.error(FreeStylerProperties.langBundle().getString("exportdialog.size.illegal"));
				return;
			}
			snapSize = new Dimension(width, height);
			sizeType = ExportThread.ExportSizeType.MANUAL;
		} else if (sizeButtons.getSelection() == sizeAuto.getModel()) {
			sizeType = ExportThread.ExportSizeType.AUTO;
		} else {
			sizeType = ExportThread.ExportSizeType.ORIGINAL;
		}

		// second.) parse range
		int fromIndex, toIndex;
		if (rangeButtons.getSelection() == rangeRange.getModel()) {
			// use range
			try {
				fromIndex = Integer.parseInt(rangeFromTextField.getText());
				toIndex = Integer.parseInt(rangeToTextField.getText());

				// The fields are one-based. A from below 1 or a to beyond the page count goes
				// through the same catch as unparsable text. For example, 2 to 5 in a five-page
				// replay passes and becomes indices 1 to 4.
				if (fromIndex < 1 || toIndex > freeStyler.getPageComposer().getNumberOfPages()) {
					throw new NumberFormatException();
				}
				// Converts to zero-based indices for the export thread.
				fromIndex--;
				toIndex--;

			} catch (NumberFormatException e) {
				freeStyler.userInterface.error(FreeStylerProperties.langBundle().getString(
						"exportdialog.range.illegal"));
				return;
			}
		} else {
			// use entire replay
			fromIndex = 0;
			// The whole replay covers indices 0 to page count minus 1.
			toIndex = freeStyler.getPageComposer().getNumberOfPages() - 1;
		}

		// third.) parse export type
		ExportThread.ExportFileType fileType;
		if (formatButtons.getSelection() == formatJPEG.getModel()) {
			fileType = ExportThread.ExportFileType.JPEG;
		} else if (formatButtons.getSelection() == formatPNG.getModel()) {
			fileType = ExportThread.ExportFileType.PNG;
		} else if (formatButtons.getSelection() == formatSVG.getModel()) {
			fileType = ExportThread.ExportFileType.SVG;
		} else if (formatButtons.getSelection() == formatPDFSingleFile.getModel()) {
			fileType = ExportThread.ExportFileType.PDF_SINGLE_FILE;
		} else {
			// The remaining radio, multiple PDF files, is the fallback.
			fileType = ExportThread.ExportFileType.PDF_MULTIPLE_FILES;
		}

		/*
		 * Now spawn the export ExportThread
		 */
		if (dialogType == DialogType.EXPORT_REPLAY) {
			// spawn ExportReplayThread
			et = new ExportReplayThread(freeStyler, sizeType, snapSize, fileNameStart, fileNameEnding, fileType,
					fromIndex, toIndex, this);
		} else if (dialogType == DialogType.EXPORT_PAGE) {
			// spawn ExportPageThread
			et = new ExportPageThread(freeStyler, sizeType, snapSize, fileNameStart, fileNameEnding, fileType, fromIndex,
					toIndex, this);
		} else if (dialogType == DialogType.EXPORT_ZIP) {
			// Entries are named with "jpg" for JPEG, "png" for PNG, "svg" for SVG, and "pdf" for
			// every other selected type.
			String entryFileNameEnding;
			if (fileType == ExportThread.ExportFileType.JPEG) {
				entryFileNameEnding = "jpg";
			} else if (fileType == ExportThread.ExportFileType.PNG) {
				entryFileNameEnding = "png";
			} else if (fileType == ExportThread.ExportFileType.SVG) {
				entryFileNameEnding = "svg";
			} else {
				entryFileNameEnding = "pdf";
			}
			// The archive is written to the full path plus ending, e.g. /home/u/pages.zip. Its
			// entries use only the base name pages with the entry ending.
			File f = new File(fileNameStart);
			String fileNameStartWithoutPath = f.getName();
			// The ZIP thread's constructor can throw IOException, which is reported; no thread
			// starts.
			try {
				et = new ExportPageZipThread(fileNameStart + "." + fileNameEnding, freeStyler, sizeType, snapSize,
						fileNameStartWithoutPath, entryFileNameEnding, fileType, fromIndex, toIndex, this);
			} catch (IOException e) {
				showErrorMessage(FreeStylerProperties.langBundle().getString("export.ioerror"));
				return;
			}
		}
		// The export runs on its own thread while the dialog stays open.
		et.start();
	}

	/**
	 * Splits the field into start and ending, then writes them back joined by a dot, which
	 * replaces or appends the extension for the selected format.
	 */
	private void updateFileNameTextField() {
		readOutFileName();
		fileName.setText(fileNameStart + "." + fileNameEnding);
	}

	/**
	 * The range fields are editable only while the range radio is selected.
	 */
	private void updateRangeField() {
		boolean b = true;
		if (rangeButtons.getSelection() == rangeAll.getModel()) {
			b = false;
		}
		rangeFromTextField.setEnabled(b);
		rangeToTextField.setEnabled(b);
	}

	/**
	 * Width and height are editable only with the manual size option.
	 */
	private void updateSizeFields() {
		boolean b = true;
		if (sizeButtons.getSelection() == sizeAuto.getModel() || sizeButtons.getSelection() == sizeOriginal.getModel()) {
			b = false;
		}
		sizeWidth.setEnabled(b);
		sizeHeight.setEnabled(b);
	}

	/**
	 * Maps the typed extension to a format radio; an unrecognised extension leaves the selection
	 * unchanged. For pdf the current PDF variant is kept, and any non-PDF selection becomes the
	 * multiple-files variant.
	 */
	private void updateFileType() {
		String fileName = this.fileName.getText().toLowerCase();
		ButtonModel bm = null;
		if (fileName.endsWith("jpg") || fileName.endsWith("jpeg")) {
			bm = formatJPEG.getModel();
		} else if (fileName.endsWith("png")) {
			bm = formatPNG.getModel();
		} else if (fileName.endsWith("svg")) {
			bm = formatSVG.getModel();
		} else if (fileName.endsWith("pdf")) {
			if (formatButtons.getSelection() == formatPDFSingleFile.getModel()) {
				bm = formatPDFSingleFile.getModel();
			} else {
				bm = formatPDFMultipleFiles.getModel();
			}
		}
		if (bm != null) {
			formatButtons.setSelected(bm, true);
		}
	}

	/**
	 * Fills fileNameStart/fileNameEnding with -> start: everything before the
	 * last seperating dot ending: everything after the seperating dot or - if
	 * there is no dot and/or this is a zip export -> depending on the type
	 */
	private void readOutFileName() {
		// The lowercased copy serves only the checks; the start written back keeps the user's
		// case.
		String enteredFileName = fileName.getText().toLowerCase();
		// fileNameEnding is set to the selected format's extension only when the name does not
		// already end with it. Otherwise it keeps the value from the previous call, and the dot
		// check below settles it.
		if (dialogType != DialogType.EXPORT_ZIP) {
			ButtonModel selectedButton = formatButtons.getSelection();
			if (selectedButton == formatPNG.getModel()) {
				if (!enteredFileName.endsWith("png")) {
					fileNameEnding = "png";
				}
			} else if (selectedButton == formatJPEG.getModel()) {
				if (!(enteredFileName.endsWith("jpg") || enteredFileName.endsWith("jpeg"))) {
					fileNameEnding = "jpg";
				}
			} else if (formatButtons.getSelection() == formatSVG.getModel()) {
				if (!enteredFileName.endsWith("svg")) {
					fileNameEnding = "svg";
				}
			} else {
				if (!enteredFileName.endsWith("pdf")) {
					fileNameEnding = "pdf";
				}
			}
		} else {
			if (!enteredFileName.endsWith("zip")) {
				fileNameEnding = "zip";
			}
		}
		// The dot test uses only the last path element, so a dot in a directory name does not
		// count as an extension.
		if (new File(fileName.getText()).getName().contains(".")) {
			String[] temp = new File(fileName.getText()).getName().split("\\.");
			// if .jpg is entered by the user and jpeg is selected or vice
			// versa, then the name should be saved without changes
			String oldEnding = temp[temp.length - 1];
			// The user's own spelling wins when it matches the format, including jpg versus jpeg.
			// For example, /home/u/Drawing.SVG with PNG selected keeps png, because SVG differs
			// from it.
			if (oldEnding.toLowerCase().equals(fileNameEnding.toLowerCase())) {
				fileNameEnding = oldEnding;
			} else if ((oldEnding.toLowerCase().equals("jpg") && fileNameEnding.toLowerCase().equals("jpeg"))
					|| (oldEnding.toLowerCase().equals("jpeg") && fileNameEnding.toLowerCase().equals("jpg"))) {
				fileNameEnding = oldEnding;
			}
			// Cuts the last dot and what follows from the full text and keeps the directory. In
			// the example the start becomes /home/u/Drawing, so the field later reads
			// /home/u/Drawing.png.
			fileNameStart = fileName.getText().substring(0, fileName.getText().length() - (oldEnding.length() + 1));
		} else {
			// Without a dot the whole text is the start, and the ending is appended when the field
			// is rebuilt.
			fileNameStart = fileName.getText();
		}
	}

	/**
	 * Displays an error message to the user
	 */
	public void showErrorMessage(String message) {
		// Delegates to the main user interface's error display; save uses it when the ZIP file
		// cannot be opened.
		freeStyler.userInterface.error(message);
	}

	/**
	 * Sets the status text shown while exporting
	 */
	public void setStatusText(final String text) {
		// invokeLater lets this be called from the export thread; the label changes later on the
		// event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				generalStatusLabel.setText(text);
			}
		});
	}

	/**
	 * Closes the dialog
	 */
	public void close() {
		// Hides rather than disposes, also on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
			}
		});
	}

	/**
	 * Used to enable/disable all relevant fields, components, etc.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		// With false, every radio and button in the options area is disabled and the window
		// ignores its close button. The progress bar, status label and Cancel then replace OK and
		// Close. With true, the range and size fields are re-enabled only when their radio calls
		// for them.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				boolean b;
				if (enabled && rangeButtons.getSelection() == rangeRange.getModel()) {
					b = true;
				} else {
					b = false;
				}
				rangeFromTextField.setEnabled(b);
				rangeToTextField.setEnabled(b);

				if (enabled && sizeButtons.getSelection() == sizeManual.getModel()) {
					b = true;
				} else {
					b = false;
				}
				sizeWidth.setEnabled(b);
				sizeHeight.setEnabled(b);

				// Matches exact class names, so only plain JRadioButton and JButton instances are
				// switched; the text fields are handled above.
				ArrayList<String> types = new ArrayList<String>();
				types.add(JRadioButton.class.getName());
				types.add(JButton.class.getName());
				setEnabledForAllComponents(types, enabled, centerPanel);

				if (enabled) {
					setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				} else {
					setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				}

				generalProgressBar.setVisible(!enabled);
				generalStatusLabel.setVisible(!enabled);
				cancelButton.setVisible(!enabled);
				okButton.setVisible(enabled);
				closeButton.setVisible(enabled);
				// Packs because the set of visible bottom components changed.
				pack();
				repaint();
			}
		});
	}

	/**
	 * Walks the container tree depth first and enables or disables every component whose exact
	 * class name is in types.
	 */
	private void setEnabledForAllComponents(ArrayList<String> types, boolean b, Container container) {
		for (Component c : container.getComponents()) {
			for (String s : types) {
				if (s.equals(c.getClass().getName())) {
					c.setEnabled(b);
				}
				if (c instanceof Container) {
					setEnabledForAllComponents(types, b, (Container) c);
				}
			}
		}
	}

	/**
	 * Updates the language settings of this dialog
	 */
	public void localeChanged(LocaleEvent event) {
		// RangePanel
		rangeAll.setText(FreeStylerProperties.langBundle().getString("sendmail.pages.all"));
		// The event is not read; every text is re-read from the current bundle, which is why the
		// constructor can pass null to set the first texts.
		rangeRange.setText(FreeStylerProperties.langBundle().getString("sendmail.pages.range"));
		rangeFromLabel.setText(FreeStylerProperties.langBundle().getString("sendmail.pages.from"));
		rangeToLabel.setText(FreeStylerProperties.langBundle().getString("sendmail.pages.to"));
		// FilePanel
		fileBrowse.setText(FreeStylerProperties.langBundle().getString("generic.browse"));
		// Size Panel
		sizeOriginal.setText(FreeStylerProperties.langBundle().getString("sendmail.size.original"));
		sizeAuto.setText(FreeStylerProperties.langBundle().getString("sendmail.size.autocrop"));
		sizeManual.setText(FreeStylerProperties.langBundle().getString("exportdialog.size.manual"));
		// Format Panel
		formatPNG.setText(FreeStylerProperties.langBundle().getString("sendmail.format.png"));
		formatPNG.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.png.tooltip"));
		formatJPEG.setText(FreeStylerProperties.langBundle().getString("sendmail.format.jpeg"));
		formatJPEG.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.jpeg.tooltip"));
		formatSVG.setText(FreeStylerProperties.langBundle().getString("sendmail.format.svg"));
		formatSVG.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.svg.tooltip"));
		formatPDFMultipleFiles.setText(FreeStylerProperties.langBundle().getString("sendmail.format.pdf"));
		formatPDFMultipleFiles.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.pdf.tooltip"));
		formatPDFSingleFile.setText(FreeStylerProperties.langBundle().getString("sendmail.format.pdfmultipage"));
		formatPDFSingleFile.setToolTipText(FreeStylerProperties.langBundle()
				.getString("sendmail.format.pdfmultipage.tooltip"));
		// others
		okButton.setText(FreeStylerProperties.langBundle().getString("generic.save"));
		closeButton.setText(FreeStylerProperties.langBundle().getString("generic.close"));
		cancelButton.setText(FreeStylerProperties.langBundle().getString("generic.cancel"));
		rangeLabel.setText(FreeStylerProperties.langBundle().getString("sendmail.pages.range"));
		fileLabel.setText(FreeStylerProperties.langBundle().getString("exportdialog.file"));
		sizeLabel.setText(FreeStylerProperties.langBundle().getString("sendmail.size"));
		formatLabel.setText(FreeStylerProperties.langBundle().getString("sendmail.format.label"));
		// The title follows the dialog type, and the final pack fits the dialog to the new text
		// widths.
		switch (dialogType) {
		case EXPORT_PAGE:
			setTitle(FreeStylerProperties.langBundle().getString("exportdialog.title.page"));
			break;
		case EXPORT_REPLAY:
			setTitle(FreeStylerProperties.langBundle().getString("exportdialog.title.replay"));
			break;
		case EXPORT_ZIP:
			setTitle(FreeStylerProperties.langBundle().getString("exportdialog.title.zip"));
			break;
		}
		pack();
	}
}
