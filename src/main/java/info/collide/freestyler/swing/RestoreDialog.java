/*
 * Offers recovery of archive files. Every candidate file is opened once up front to collect its
 * authors, page count, modification time and size, and files that fail to open are left out of the
 * list. While reading, an ownerless progress dialog is shown and then disposed. If no file can be
 * read, the dialog disposes itself without appearing. Otherwise the modal dialog opens, the
 * selection listener fills the property labels from the per-file maps, and the buttons restore,
 * delete or cancel.
 */
package info.collide.freestyler.swing;

import info.collide.archive.ArchiveService;
import info.collide.archive.FileSystemQuery;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PagePane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;

public class RestoreDialog extends JDialog implements ActionListener, ListSelectionListener {

	private JButton cancel;

	private JButton delete;

	private JButton restore;

	private JList fileList;

	/**
	 * Candidate files in their given order. Deleting one replaces this array with a copy that
	 * lacks it, and buildListModel reads the current array each time.
	 */
	private File[] files;

	private FreeStyler fs;

	private JLabel lbPageCountValue;

	private JLabel lbAuthorValue;

	private JLabel lbDateCreatedValue;
	private JLabel lbSizeValue;

	/**
	 * The four display maps are keyed by File and filled by readFile only for files that open; a
	 * corrupt file appears just in file2Status.
	 */
	private Map<File, String> file2Authors;

	private Map<File, String> file2PageCount;

	private Map<File, String> file2CreationDate;
	private Map<File, String> file2Size;

	private enum Status {
		valid, corrupt;
	};

	/**
	 * Gets an entry for each file read, because readFile records a status on both its normal and
	 * its exception path.
	 */
	private Map<File, Status> file2Status;

	protected final Logger log = Logger.getLogger("info.collide.freestyler");

	private IsSearchingDialog searchDialog;

	public RestoreDialog(File[] files, FreeStyler fs) {
		super(fs.getFrame(), FreeStylerProperties.langBundle().getString("recovery.dialog.title"), true);
		// The progress dialog shows itself in its own constructor and stays up until every file
		// below has been read.
		searchDialog = new IsSearchingDialog(fs);
		this.file2Authors = new HashMap<File, String>();
		this.file2PageCount = new HashMap<File, String>();
		this.file2CreationDate = new HashMap<File, String>();
		this.file2Size = new HashMap<File, String>();
		this.file2Status = new HashMap<File, Status>();
		this.files = files;
		this.fs = fs;
		boolean validFiles = false;
		// One readable file is enough to show the dialog. An empty array leaves validFiles false.
		for (File f : files) {
			readFile(f);
			if (file2Status.get(f).equals(Status.valid)) {
				validFiles = true;
			}
		}
		searchDialog.dispose();
		// The caller still receives a constructed object, but it is disposed and never appeared.
		if (!validFiles) {
			this.setVisible(false);
			this.dispose();
			return;
		}
		JLabel lbDateCreated = new JLabel(FreeStylerProperties.langBundle().getString("recovery.dialog.creationdate"));
		JLabel lbAuthor = new JLabel(FreeStylerProperties.langBundle().getString("recovery.dialog.author"));
		JLabel lbPageCount = new JLabel(FreeStylerProperties.langBundle().getString("recovery.dialog.pagecount"));
		JLabel lbPalettes = new JLabel(FreeStylerProperties.langBundle().getString("recovery.dialog.filesize"));
		Font font = lbPageCount.getFont().deriveFont(Font.BOLD);
		lbPageCount.setFont(font);
		lbAuthor.setFont(font);
		lbPalettes.setFont(font);
		lbDateCreated.setFont(font);
		lbPageCountValue = new JLabel();
		lbAuthorValue = new JLabel();
		lbDateCreatedValue = new JLabel();
		lbSizeValue = new JLabel();
		JLabel title = new JLabel(FreeStylerProperties.langBundle().getString("recovery.dialog.text"));

		fileList = new JList(buildListModel());
		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fileList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		fileList.addListSelectionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		this.restore = new JButton(FreeStylerProperties.langBundle().getString("recovery.dialog.restore"));
		this.restore.addActionListener(this);
		this.delete = new JButton(FreeStylerProperties.langBundle().getString("recovery.dialog.delete"));
		this.delete.addActionListener(this);
		this.cancel = new JButton(FreeStylerProperties.langBundle().getString("recovery.dialog.cancel"));
		this.cancel.addActionListener(this);

		buttonPanel.add(restore);
		buttonPanel.add(delete);
		buttonPanel.add(cancel);

		GridBagLayout gbl = new GridBagLayout();

		// Each heading sits in an even row anchored SOUTH, with its value in the next odd row
		// anchored NORTH, so each pair sits close together. From top to bottom the order is date,
		// author, page count and size.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0);
		gbl.setConstraints(lbDateCreated, gbc);
		gbc = new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		gbl.setConstraints(lbDateCreatedValue, gbc);

		gbc = new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		gbl.setConstraints(lbAuthor, gbc);
		gbc = new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		gbl.setConstraints(lbAuthorValue, gbc);

		gbc = new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		gbl.setConstraints(lbPageCount, gbc);
		gbc = new GridBagConstraints(0, 5, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		gbl.setConstraints(lbPageCountValue, gbc);

		gbc = new GridBagConstraints(0, 6, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		gbl.setConstraints(lbPalettes, gbc);
		gbc = new GridBagConstraints(0, 7, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		gbl.setConstraints(lbSizeValue, gbc);
		JPanel eastPanel = new JPanel(gbl);
		eastPanel.setBorder(BorderFactory.createTitledBorder(FreeStylerProperties.langBundle().getString("recovery.dialog.properties")));
		// The order of these add calls doesn't matter. Add without constraints keeps the
		// constraints already set on the layout, so each label keeps its row.
		eastPanel.add(lbPageCount);
		eastPanel.add(lbPageCountValue);
		eastPanel.add(lbAuthor);
		eastPanel.add(lbAuthorValue);
		eastPanel.add(lbDateCreated);
		eastPanel.add(lbDateCreatedValue);
		eastPanel.add(lbPalettes);
		eastPanel.add(lbSizeValue);
		this.setLayout(new BorderLayout(5, 5));
		this.add(title, BorderLayout.NORTH);
		((JComponent) this.getContentPane()).setBorder(new EmptyBorder(10, 10, 10, 10));
		this.add(fileList, BorderLayout.CENTER);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(buttonPanel, BorderLayout.SOUTH);
		this.setSize(500, 350);
		this.setMinimumSize(new Dimension(320, 200));
		this.setLocationRelativeTo(fs.getFrame());

		// Selecting index 0 fires valueChanged, so the labels show the first listed file. At least
		// one entry exists here because a valid file was found.
		fileList.setSelectedIndex(0);

		// This is a modal dialog, so this call blocks until actionPerformed or the window's close
		// button hides or disposes it.
		this.setVisible(true);
	}

	/**
	 * Cancel disposes the dialog. Delete and restore both need a selected file and show an error
	 * message when none is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(this.cancel)) {
			this.setVisible(false);
			this.dispose();
		} else {
			File selectedFile = (File) fileList.getSelectedValue();
			if (selectedFile == null) {
				JOptionPane.showMessageDialog(this, FreeStylerProperties.langBundle().getString("recovery.nofileselected.message"), FreeStylerProperties
						.langBundle().getString("recovery.nofileselected.title"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (e.getSource().equals(this.delete)) {
				// The boolean result of delete is not checked. The file then leaves the array and
				// list, but its map entries stay. Deleting the last entry leaves an empty list
				// with the dialog still open.
				selectedFile.delete();
				List<File> tmpFileList = new LinkedList<File>(Arrays.asList(files));
				// Removal matches by File equality, which compares paths.
				tmpFileList.remove(selectedFile);
				files = tmpFileList.toArray(new File[0]);
				ListModel model = buildListModel();
				// Replacing the model clears the selection, so valueChanged runs with no selected
				// file and the labels go blank.
				fileList.setModel(model);
			} else if (e.getSource().equals(this.restore)) {
				// The dialog is hidden and disposed first, so it is gone before the file loads.
				this.setVisible(false);
				this.dispose();
				fs.loadFile(selectedFile, false, true);
				if (FreeStylerProperties.deleteLoadedAutoSave()) {
					// With this setting on, the restored file is removed only when the JVM exits,
					// so it stays available while it is loaded.
					selectedFile.deleteOnExit();
				}
			}
		}
	}

	/**
	 * Opens f through the archive service and configures a throwaway PagePane from the returned
	 * XML just to count pages. The authors come from the service's metadata after that browse. Any
	 * exception marks the file corrupt and logs it, and because all puts come last, no display map
	 * gets an entry for it.
	 */
	private void readFile(File f) {
		try {

			final ArchiveService as;
			as = ArchiveService.getInstance(fs.getFrameController().getKnownPackages());
			final Element content = as.browse(new FileSystemQuery(f, false));
			PagePane pages = new PagePane();
			pages.configureByXML(content);
			int pageCount = pages.getPageCount();

			String authors;
			if (as.getMetaData().getAuthors().isEmpty()) {
				authors = "n/a";
			} else {
				authors = as.getMetaData().getAuthors().toString();
				// The list's toString, such as [a, b], loses its brackets here to give a, b.
				authors = authors.substring(1, authors.length() - 1);
			}
			// The creation date shown is the file's last-modified time.
			String creationDate = new Date(f.lastModified()).toString();
			// Converts bytes to mebibytes: 1,572,864 bytes give 1.5, which is shown as 1.50 Mb
			// with the default locale's decimal separator.
			double size = f.length() / 1024d / 1024d;
			String filesize = String.format("%.2f", size) + " Mb";
			file2Authors.put(f, authors);
			file2CreationDate.put(f, creationDate);
			file2PageCount.put(f, String.valueOf(pageCount));
			file2Size.put(f, filesize);
			file2Status.put(f, Status.valid);
		} catch (Exception e) {
			file2Status.put(f, Status.corrupt);
			log.log(Level.WARNING, "Problems reading file " + f.getName(), e);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Runs on every selection change, including when replacing the model clears the selection.
		// For a null file each lookup returns null, so every label shows nothing.
		File f = (File) fileList.getSelectedValue();
		lbAuthorValue.setText(file2Authors.get(f));
		lbPageCountValue.setText(file2PageCount.get(f));
		lbDateCreatedValue.setText(file2CreationDate.get(f));
		lbSizeValue.setText(file2Size.get(f));
	}

	/**
	 * Lists the files in array order and skips those marked corrupt. Every file in the array must
	 * already have a status, or the lookup here throws a NullPointerException.
	 */
	private ListModel buildListModel() {
		DefaultListModel model = new DefaultListModel();
		for (File f : files) {
			if (!file2Status.get(f).equals(Status.corrupt)) {
				model.addElement(f);
			}
		}
		return model;
	}

	/**
	 * Indeterminate progress dialog with no owner. It is shown non-modally from its own
	 * constructor, so reading continues after it appears. The window's close button does nothing,
	 * and the dialog goes away when the RestoreDialog constructor disposes it.
	 */
	class IsSearchingDialog extends JDialog {

		public IsSearchingDialog(FreeStyler freeStyler) {
			super();
			JProgressBar bar = new JProgressBar();
			bar.setIndeterminate(true);
			this.setLayout(new BorderLayout());
			JLabel label = new JLabel();
			label.setText(FreeStylerProperties.langBundle().getString("dialog.restore.searching") + "...");
			this.add(label, BorderLayout.NORTH);
			this.add(bar, BorderLayout.CENTER);
			this.pack();
			this.setLocationRelativeTo(freeStyler.getFrame());
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.setVisible(true);
		}
	}

}
