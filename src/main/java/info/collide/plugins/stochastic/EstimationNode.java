package info.collide.plugins.stochastic;

import info.collide.graph.AbstractModel;
import info.collide.graph.AbstractNode;
import info.collide.graph.dnd.DragImage;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.Synchronizable;
import info.collide.util.ClassLoaderUtility;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class EstimationNode extends AbstractNode implements Filter,
		Synchronizable, SyncListener, NodeListener, DragImage, LocaleListener {

	private static double SHRINK_FACTOR = 1;

	public static final ImageIcon ICON = new ImageIcon(ClassLoaderUtility
			.getClassLoader().getResource(
					"info/collide/plugins/stochastic/resources/img/estimation_drag.gif"));

	private EstimationView view;

	private Vector entityArrays = new Vector();

	private Vector frequencyArrays = new Vector();

	private int[] totalElements = {};

	private boolean[] putBackFlags = {};

	private int[] drawingWeights = {};

	protected Prop prop;

	private Hashtable filterModels = new Hashtable();

	protected boolean infoMode = false;

	/**
	 * Creates a new Estimation Node
	 */
	public EstimationNode() {
		// The delegated constructor builds the view, so view is non-null in the steps below.
		this(new EstimationModel());
		if (SHRINK_FACTOR != 1) {
			Dimension size = view.getPreferredSize();
			double width = size.getWidth() * SHRINK_FACTOR;
			double height = size.getHeight() * SHRINK_FACTOR;
			size = new Dimension((int) width, (int) height);
			view.setSize(size);
			view.updateUI();
		}
		// Placeholder content shown until a drawing model and filters are set; 0.352 renders as
		// "35.2 %" and a ratio of about 1:2.84.
		view.setContent(getProbabilityString(0.352));
		view.setToolTipText(Prop.getProp("Estimation.tip"));
	}

	/**
	 * @param model
	 *            the EstimationModel for this new DrawingNode
	 */
	public EstimationNode(EstimationModel model) {
		super();
		this.model = model;

		this.initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		addPopupAction(new HTMLHelpPopAct());

	}

	/**
	 * Creates a new EstimationNode for use in a drawing block. This kind of
	 * Node is not connected directly with an EstimationModel
	 * 
	 * @param createModel
	 *            true if a new EstimationModel is to be created for this node
	 */
	public EstimationNode(boolean createModel) {
		// Passing false to the superclass and skipping initView leaves view null, so
		// setDrawingModel, setFilterModels and localeChanged must not be called on a node built
		// this way.
		super(false);
		if (createModel) {
			this.model = new EstimationModel();
		}
		addPopupAction(new HTMLHelpPopAct());
	}

	/**
	 * Reloads the resource bundle and creates the view of this node
	 */
	public void initView() {
		Prop.reloadBundle();
		view = new EstimationView(this);
		this.setResizeable(true);
		updateBorder();
	}

	public JComponent getUI() {
		return view;
	}

	public Vector getEntities() {
		return entityArrays;
	}

	public Vector getFrequencies() {
		return frequencyArrays;
	}

	public int[] getTotalElements() {
		return totalElements;
	}

	public boolean[] getPutBackFlags() {
		return putBackFlags;
	}

	public int[] getDrawingWeights() {
		return drawingWeights;
	}

	public Hashtable getFilterModels() {
		return filterModels;
	}

	private int min(int a, int b) {
		if (b < a) {
			return b;
		}
		return a;
	}

	/* Calculates a * (a+1) * (a+2) * ... * (b) */
	private double product(int a, int b) {
		if (a > b) {
			return 1;
		}
		double p = a;
		for (int f = a + 1; f <= b; f++) {
			p *= f;
		}
		return p;
	}

	/* Calculates n "over" k */
	private double nOverK(int n, int k) {
		if (k == 0 || k == n) {
			return 1;
		}
		// Falling product over rising product, e.g. n=5, k=2: (4*5)/(2) = 10; k=1 gives
		// product(2,1) = 1 as the divisor.
		return product(n - k + 1, n) / product(2, k);
	}

	/* Calculates n choose k (wähle k aus n) [ n choose k ] */
	private double nChooseK(int n, int k) {
		if (k == 0 || k == n) {
			return 1;
		}
		// factorial accumulates in an int, so this result is only exact while n stays small enough
		// for n! to fit in an int.
		return factorial(n) / (factorial(k) * factorial(n - k));
	}

	/* Calculates 1 * 2 * 3 * ... * factor */
	private double factorial(int factor) {
		// The int accumulator overflows past 12!, so larger arguments give wrong values.
		int n = 1;
		for (int i = 1; i <= factor; i++) {
			n *= i;
		}
		return n;
	}

	/**
	 * Only the first urn and the first filter model from the Hashtable enumeration are used; the
	 * Hashtable order decides which filter applies when several are present.
	 */
	protected String calculateEstimation() {

		if (entityArrays.size() == 0) {
			return "<font size=+2>0 </font>["
					+ Prop.getProp("Estimation.noUrn") + "]";
		}

		Enumeration fmodels = filterModels.elements();

		if (!fmodels.hasMoreElements()) {
			return Prop.getProp("Estimation.noFilter");
		}

		AbstractModel fmodel = (AbstractModel) fmodels.nextElement();

		if (fmodel instanceof EqualizationModel) {
			return calcEqualizationEstimate(((EqualizationModel) fmodel)
					.getValue(), ((EqualizationModel) fmodel)
					.getEqualization(), ((EqualizationModel) fmodel)
					.getDelimiter());
		}

		if (fmodel instanceof GuessingModel) {
			return calcGuessingEstimate((GuessingModel) fmodel);
		}

		return Prop.getProp("Estimation.filterNotSupported");
	}

	private String calcEqualizationEstimate(int filter_value,
			int equalizationMode, int delimiterMode) {

		// Only urn 0 is evaluated, and entities is the number of distinct entities in it.
		int entities = ((Object[]) entityArrays.elementAt(0)).length;
		// Wieviele Elemente auf Urne

		// Drawing Weight (Wieviel auf einmal)

		if (totalElements[0] > entities) {
			return Prop.getProp("Estimation.urnNotSupported");
		}

		int weight = drawingWeights[0];

		if (weight < 2) {
			return Prop.getProp("Estimation.dwstt");
		}

		if (weight > entities) {
			return Prop.getProp("Estimation.mdte");
		}

		// Without put-back all drawn elements differ, so the largest group of equal elements is 1.
		if (!putBackFlags[0]) {
			boolean certain = (delimiterMode == 0 && filter_value <= 1)
					|| (delimiterMode == 1 && filter_value >= 1)
					|| (delimiterMode == 2 && filter_value == 1);
			if (!certain) {
				return "<font size=+2>0 </font>["
						+ Prop.getProp("Estimation.NoPutBack") + "]";
			} else {
				return "<font size=+1>1:1 </font>["
						+ Prop.getProp("Estimation.NoPutBack") + "]";
			}
		}
		System.out.println("");
		System.out.println("####### NEW CALCULATION #########");
		System.out.println("Filter " + filter_value + " ### Entities : "
				+ entities + " ### Weight " + weight);
		System.out.println("delimiter Mode " + delimiterMode
				+ " ### equalisation Mode " + equalizationMode);

		double p = 0.00;

		// Nur gleichheit berücksichtigen
		if (equalizationMode == 0) {
			// at least
			if (delimiterMode == 0) {
				// At least: the probabilities q(entities, weight, i) that exactly i drawn elements
				// are equal, for i from filter_value up to weight, are added together.
				for (int i = filter_value; i <= weight; i++) {
					double temp = q(entities, weight, i);
					System.out.println("AT LEAST: " + entities + ", " + weight
							+ "," + i + " = " + temp);
					p = p + temp;
				}
			}
			// maximal
			if (delimiterMode == 1) {
				// Maximal: the probabilities that exactly i drawn elements are equal, for i from 1
				// (all different) up to filter_value, are added together.
				for (int i = 1; i <= filter_value; i++) {
					double temp = q(entities, weight, i);
					System.out.println("MAXIMAL: " + entities + ", " + weight
							+ "," + i + " = " + temp);
					// Any equalizationMode other than 0, or any delimiterMode outside 0..2, leaves
					// p at 0.
					p = p + temp;
				}
			}
			// exactly
			if (delimiterMode == 2) {
				p = q(entities, weight, filter_value);
			}
		}

		System.out.println("Wahrscheinlichkeit = " + p);
		return getProbabilityString(p);
	}

	/*
	 * Berechnet die Wahrscheinlichkeit, dass bei der Ziehung von k Elementen
	 * aus einer Urne mit m bekannten Elementen mindestens p Elemente gleich
	 * sind
	 * 
	 * p(m,k,p) = 1 - summationsindex von "i=1" bis "i<p" von {q(m,k,i)}
	 */
	private double p(double m, double k, double p) {
		// Returns 1 minus the sum of q(m,k,i) for i below p; when p <= 1 the sum is empty and the
		// result is 1.
		double result = 0;

		for (int i = 1; i < p; i++) {
			result += q(m, k, i);
		}
		result = 1 - result;

		return result;
	}

	/*
	 * Berechnet die Wahrscheinlichkeit, dass bei der Ziehung von k Elementen
	 * aus einer Urne mit m Elementen (mit Zurücklegen) die größte Gruppe
	 * gleicher Elemente genau p Elemente hat.
	 */
	private double q(double m, double k, double p) {

		// Recursion ends here once m drops below 1 while k is below p.
		if (k < p && m < 1) {
			return 0;
		}

		double result;
		if (p == 1) {
			result = 1;
			// p == 1 gives the chance that all k draws are distinct, e.g. m=3, k=2: 1 * (1 - 1/3)
			// = 0.667.
			for (int i = 0; i < k; i++) {
				result *= (1 - i / m);
			}
		} else {
			result = 0;
			// i counts the groups of p equal elements that fit into k draws; a remainder left over
			// after those groups is expanded recursively over the smaller group sizes j < p.
			for (int i = 1; i <= Math.floor(k / p); i++) {
				if ((p * i) < k) {
					double resultAdd = 0;
					for (int j = 1; j < p; j++) {
						resultAdd += q(m - i, k - p * i, j);
					}
					result += q(m, k, p, i) * resultAdd;
				} else {
					result += q(m, k, p, i);
				}
			}
		}
		return result;
	}

	/*
	 * Hilfsfunktion
	 */
	private double q(double m, double k, double p, double i) {
		double result = 0;
		// The falling product over k and the factorial of p both enter the loops below.
		result = x_toThePowerOf_m((1 - i / m), k - p * i);

		double temp = 1;
		for (int j = 1; j <= p * i; j++) {
			temp *= (k - j + 1) / m;
		}
		result *= temp;

		temp = 1;
		for (int j = 1; j <= i; j++) {
			temp *= (m - j + 1) / (j * factorial(p));
		}
		result *= temp;

		return result;
	}

	// x hoch m (m ganzzahlig)
	private double x_toThePowerOf_m(double x, double m) {
		if (m == 0) {
			return 1;
		}
		if (m == 1) {
			return x;
		}
		double x_start = x;
		// m is truncated by the loop, so a non-integer exponent acts like its floor; m below 0
		// returns x unchanged.
		for (int i = 2; i <= m; i++) {
			x *= x_start;
		}
		return x;
	}

	private int factorial(double factor) {
		// The int accumulator overflows past 12!.
		int n = 1;
		for (int i = 1; i <= factor; i++) {
			n *= i;
		}
		return n;
	}

	@Deprecated
	private double binomial(int n_count, int k_count, double p_probability) {
		// (n K) := n_choose_k
		// Wahrscheinlichkeit, dass von n Elementen, k Elemente 'zutreffend' sind

		double n_choose_k = nChooseK(n_count, k_count);

		// p hoch k
		double p_up_k = pUpK(p_probability, k_count);

		// 1-p hoch n-k
		double inverseP_up_n_k = pUpK(1 - p_probability, n_count - k_count);
		return n_choose_k * p_up_k * inverseP_up_n_k;
	}

	/**
	 * The loop multiplies k more times onto p, so the result is p to the power k+1 for k >= 1;
	 * binomial, the only caller, is deprecated.
	 */
	private double pUpK(double p, int k) {
		if (k == 0) {
			return 1;
		}
		double p_start = p;
		for (int i = 1; i <= k; i++) {
			p *= p_start;
		}
		return p;
	}

	private String calcGuessingEstimate(GuessingModel fmodel) {

		int entities = ((Object[]) entityArrays.elementAt(0)).length;

		if (totalElements[0] > entities) {
			return Prop.getProp("Estimation.urnNotSupported");
		}

		// Unterteilen ob mit oder ohne zurücklegung der Kugel
		if (putBackFlags[0]) {
			return calcGuessingPutBack(fmodel, entities);
		} else {
			return calcGuessingNoPutBack(fmodel, entities);
		}

	}

	private String calcGuessingNoPutBack(GuessingModel fmodel, int entities) {
		int weight = drawingWeights[0];

		if (weight < 1) {
			return "<font size=+2>0 </font>["
					+ Prop.getProp("Estimation.dwsto") + "]";
		}

		if (weight > entities) {
			return Prop.getProp("Estimation.mdte");
		}

		int[] bets = fmodel.getBets();
		int noOfBets = 0; // 'bets' (Array) besteht aus nullen und einsen
		for (int i = 0; i < bets.length; i++) {
			// Each bet must be 0 or 1, and the count of ones must equal the drawing weight.
			if (bets[i] > 1) {
				return Prop.getProp("Estimation.glo");
			}
			if (bets[i] == 1) {
				noOfBets++;
			}
		}
		if (noOfBets != weight) {
			return Prop.getProp("Estimation.wnog");
		}
		// Only a hit relation of 2 is evaluated here.
		if (fmodel.getHitRelation() != 2) {
			return Prop.getProp("Estimation.rns");
		}
		int filter_value = fmodel.getHitValue();
		if (filter_value < 0 || filter_value > weight) {
			return Prop.getProp("Estimation.hvi");
		}

		// Hypergeometrische Verteilung:
		// p = (g über f) * (n - g über g - f) / (n über g)
		// mit n := entities, g := weight, f := filter_value.
		double p = nOverK(weight, filter_value)
				* nOverK(entities - weight, weight - filter_value);
		p /= nOverK(entities, weight);

		return getProbabilityString(p);
	}

	private String calcGuessingPutBack(GuessingModel fmodel, int entities) {
		return Prop.getProp("Estimation.underConstruction");
	}

	private String getProbabilityString(double p) {

		// p of 0 makes this "Infinity"; substring(0, len) then keeps it within six characters.
		String rf = "" + (1 / p);

		int ac = rf.indexOf(".");
		int len;
		// Integer digits beyond four are kept whole; otherwise the ratio is cut to six characters,
		// and any exponent suffix is added back.
		if (ac > 4) {
			len = ac;
		} else {
			len = min(6, rf.length());
		}

		int ex = rf.indexOf("E");
		String exp = "";
		if (ex > 0) {
			exp = rf.substring(ex);
		}

		rf = (rf.substring(0, len)) + exp;
		String pt = "" + (100 * p);

		ex = pt.indexOf("E");
		exp = "";
		if (ex > 0) {
			exp = pt.substring(ex);
		}

		// The percent is cut to six characters the same way, and any exponent is added back.
		pt = (pt.substring(0, min(6, pt.length()))) + exp;
		return "<font size=+1>" + pt + " %</font><br> = 1:" + rf;
	}

	/**
	 * The arrays are kept by reference and are indexed in parallel per urn.
	 */
	public void setDrawingModel(Vector entityArrays, Vector frequencyArrays,
			int[] totalElements, boolean[] putBackFlags, int[] drawingWeights,
			AbstractNode sender) {
		this.entityArrays = entityArrays;
		this.frequencyArrays = frequencyArrays;
		this.totalElements = totalElements;
		this.putBackFlags = putBackFlags;
		this.drawingWeights = drawingWeights;
		view.updateContent();
	}

	public void setFilterModels(Hashtable models, AbstractNode sender) {
		this.filterModels = models;
		view.updateContent();
	}

	public void fireFilterModelChanged(AbstractNode sender) {
		view.updateContent();
	}

	/**
	 * returns an image which is used during drag&drop operation for visual
	 * representation of the object
	 * 
	 * @return Image (used as drag image)
	 */
	public Image getDragImage() {
		return ICON.getImage();
	}

	// ----- Synchronizable interface ---------------------------------------

	public void objectDeleted(SyncEvent e) {
	}

	public void objectCreated(SyncEvent e) {
	}

	public void actionExecuted(SyncActionEvent e) {
	}

	public void objectChanged(SyncEvent evt) {
	}

	// ----- NodeListener interface ---------------------------------------

	public void edgeAdded(NeighborEvent e) {

	}

	public void edgeRemoved(NeighborEvent e) {

	}

	public void stateChanged(NeighborEvent e) {

	}

	public void localeChanged(LocaleEvent event) {
		Prop.reloadBundle();
		view.updateContent();
	}

}
