/*
 * Reads simulation run files, one per table row, and pairs a value the user picks in a dialog with
 * that run's total biomass. The constructor asks for the field; getDataFromFiles parses each file
 * through the inner BioBlastRunData and fills column 0 from the chosen field and column 1 from
 * biomass. Failures are stored in errorMessage for getErrorMessage, and getColumnNames pairs the
 * chosen field with a biomass label.
 */
package info.collide.plugins.functions.importer;

import info.collide.plugins.functions.FunctionsProp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JOptionPane;

public class BioBlastImporter implements Importer {
	private String errorMessage;
	private String selectedField = "";
	/**
	 * The dialog offers only these two entries, with the first preselected.
	 */
	private Object[] possibleValues = {
			FunctionsProp.getProp("BioBlastImporter.2"),
			FunctionsProp.getProp("BioBlastImporter.5") };

	public BioBlastImporter() {

		// The dialog returns null when cancelled; the import then reports an error.
		selectedField = (String) JOptionPane.showInputDialog(null,
				FunctionsProp.getProp("BioBlastImporter.6"),
				FunctionsProp.getProp("BioBlastImporter.7"),
				JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
				possibleValues[0]);

	}

	@Override
	public Double[][] getDataFromFiles(File[] files) {

		if (selectedField == null) {
			errorMessage = FunctionsProp.getProp("BioBlastImporter.14");
			return null;
		}
		// A file that throws IOException leaves its row null: the message is stored and the loop
		// goes on, so a later error replaces an earlier one.
		Double[][] data = new Double[files.length][2];
		for (int i = 0; i < files.length; i++) {
			try {
				BioBlastRunData d = new BioBlastRunData(files[i]);
				double r = d.getRun();
				// run is -1 only when the file states it; a non-numeric run value leaves it at 0,
				// and the row is still filled with zeros.
				if (r == -1) {
					errorMessage = FunctionsProp
							.getProp("BioBlastImporter.8");
					return null;
				} else {
					// first column: the field chosen in the dialog
					if (selectedField
							.equals(FunctionsProp.getProp("BioBlastImporter.1"))) {
						data[i][0] = new Double(d.getRunLength());
					} else if (selectedField.equals(FunctionsProp
							.getProp("BioBlastImporter.2"))) {
						data[i][0] = new Double(d.getCarbonDioxide());
					} else if (selectedField.equals(FunctionsProp
							.getProp("BioBlastImporter.3"))) {
						data[i][0] = new Double(d.getGrowingArea());
					} else if (selectedField.equals(FunctionsProp
							.getProp("BioBlastImporter.4"))) {
						data[i][0] = new Double(d.getHarvest());
					} else if (selectedField.equals(FunctionsProp
							.getProp("BioBlastImporter.5"))) {
						data[i][0] = new Double(d.getLightning());
					} else {
						// A selection matching none of the five labels throws a RuntimeException,
						// which the IOException catch below does not stop.
						throw new RuntimeException(FunctionsProp
								.getProp("BioBlastImporter.14"));
					}
					// second column: total biomass
					data[i][1] = new Double(d.getTotalBiomass());
				}
			} catch (IOException e) {
				errorMessage = FunctionsProp
						.getProp("BioBlastImporter.15")
						+ e.getMessage();
			}
		}
		return data;
	}

	/**
	 * Single-file import is not offered; it only sets the error message.
	 */
	@Override
	public Double[][] getDataFromFile(File file) {
		errorMessage = FunctionsProp
				.getProp("BioBlastImporter.16");
		return null;
	}

	public class BioBlastRunData {
		int run = 0;
		int runLength = 0;
		int carbonDioxide = 0;
		String crop = "";
		int growingArea = 0;
		int firstPlantingDay = 0;
		int harvest = 0;
		int lightning = 0;
		int bioMass = 0;
		int edibleBiomass = 0;

		/**
		 * Expects eight tab-separated label and value lines in order (run, run length, carbon
		 * dioxide, crop, growing area, first planting day, harvest, lightning), then data rows.
		 */
		public BioBlastRunData(File file) throws IOException {

			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";

			line = reader.readLine();
			String[] parts = line.split("\t");
			// A first line without a tab is rejected with an IOException; a non-integer run value
			// returns early with every field at its default.
			if (parts.length > 1) {
				try {
					this.run = Integer.parseInt(parts[1]);
				} catch (NumberFormatException e) {
					return;
				}

				line = reader.readLine();
				parts = line.split("\t");
				this.runLength = Integer.parseInt(parts[1]);

				line = reader.readLine();
				parts = line.split("\t");
				this.carbonDioxide = Integer.parseInt(parts[1]);

				line = reader.readLine();
				parts = line.split("\t");
				this.crop = parts[1];

				line = reader.readLine();
				parts = line.split("\t");
				this.growingArea = Integer.parseInt(parts[1]);

				line = reader.readLine();
				parts = line.split("\t");
				this.firstPlantingDay = Integer.parseInt(parts[1]);

				line = reader.readLine();
				parts = line.split("\t");
				this.harvest = Integer.parseInt(parts[1]);

				line = reader.readLine();
				parts = line.split("\t");
				this.lightning = Integer.parseInt(parts[1]);

				// now read the rest of the lines,
				// skipping the "Day" header line
				while ((line = reader.readLine()) != null) {
					String[] foo = line.split("\t");
					// Each five-field row overwrites both biomass values, so the last such row
					// wins; a row with fields 12, 0, 0, 153.7 and 88.2 gives bioMass 153 and
					// edibleBiomass 88, since the cast truncates.
					if ((foo.length == 5) && (!foo[0].equals("Day"))) {
						// so far only the last row is used
						int bm = (int) (Double.parseDouble(foo[3]));
						this.bioMass = bm;
						int ebm = (int) (Double.parseDouble(foo[4]));
						this.edibleBiomass = ebm;
					}
				}
			} else {
				throw new IOException(
						FunctionsProp.getProp("BioBlastImporter.8"));
			}

		}

		public double getRun() {
			return run;
		}

		public int getBioMass() {
			return bioMass;
		}

		public int getCarbonDioxide() {
			return carbonDioxide;
		}

		public String getCrop() {
			return crop;
		}

		public int getFirstPlantingDay() {
			return firstPlantingDay;
		}

		public int getGrowingArea() {
			return growingArea;
		}

		public int getHarvest() {
			return harvest;
		}

		public int getLightning() {
			return lightning;
		}

		public int getRunLength() {
			return runLength;
		}

		/**
		 * Widens the int bioMass, so any fraction from the file is already gone.
		 */
		public double getTotalBiomass() {
			return bioMass;
		}

		public double getTotalEdibleBiomass() {
			return edibleBiomass;
		}

		@Override
		public String toString() {
			String foo = FunctionsProp.getProp("BioBlastImporter.29") + run
					+ "\n" + FunctionsProp.getProp("BioBlastImporter.31") + bioMass + "\n" + FunctionsProp.getProp("BioBlastImporter.33")
					+ edibleBiomass;
			return foo;
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String[] getColumnNames() {
		// selectedField is null here if the dialog was cancelled.
		String[] colnames = { selectedField,
				FunctionsProp.getProp("BioBlastImporter.34") };
		return colnames;
	}

}
