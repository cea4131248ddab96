package info.collide.plugins.erplugin.edges;

import info.collide.graph.EdgeComponent;
import info.collide.graph.SimpleEdge;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.erplugin.JRoundButton;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class defines an Edge
 */
public class RelationEdge extends SimpleEdge implements ActionListener
{
	/**
	 * The round button showing the current functionality; it is created in initView, so it stays
	 * null until initView has run.
	 */
	private JRoundButton fButton;
	private info.collide.graph.EdgeComponent edgeComponents[];
	private RelationEdgeModel.edgeType edgeT = RelationEdgeModel.edgeType.RELATION_EDGE;
	private RelationEdgeModel.functionality func = RelationEdgeModel.functionality.ONE;
	private RelationEdgeModel model1;

	/**
	 * Creates a RelationEdge with an associated model.
	 */
	public RelationEdge()
	{
		this(new RelationEdgeModel());
	}
	
	/**
	 * Creates a RelationEdge with an edge model.
	 * @param createModel Indicates, if a default model should be created.
	 */
	public RelationEdge(boolean createModel)
	{
		super(createModel);
		
		if(createModel)
		{
			model = new RelationEdgeModel();
		}


		// Only a RelationEdgeModel may be set here; any other model type fails this cast. This
		// constructor never calls initView, so fButton and edgeComponents stay null until it is
		// called.
		model1 = (RelationEdgeModel) model;
		
	}

	/**
	 * Creates a RelationEdge with a specific model.
	 * @param model The model, which should be associated with this edge.
	 */	
	public RelationEdge(RelationEdgeModel model)
	{
		super(model);

		this.model1 = model;
		
		// initView reads edgeT and func from model1, so model1 must be assigned before this call.
		initView();
	}
	
	/**
	 * Draws this edge
	 */
	@Override
	protected void drawEdge(Graphics2D g, Rectangle[] r)
	{
		// Improve quality
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// An attribute edge carries no functionality, so its button is hidden; it is never made
		// visible again here.
		if (edgeT.equals(RelationEdgeModel.edgeType.ATTRIBUT_EDGE))
		{
			fButton.setVisible(false);
		}
		
		if (edgeT.equals(RelationEdgeModel.edgeType.WEAK_EDGE))
		{
			// draws double edges
			g.setStroke(new BasicStroke(2));
			// When both coordinates of the two rectangles increase together, the lines are shifted
			// along the other diagonal (-2,+2 and +2,-2) so they stay apart instead of
			// overlapping.
			if ((r[0].x < r[1].x && r[0].y < r[1].y) || (r[0].x > r[1].x && r[0].y > r[1].y))
			{
				g.drawLine(r[0].x + r[0].width/2-2,	r[0].y + r[0].height/2+2, r[1].x+ r[1].width/2-2, r[1].y+ r[1].height/2+2);
				g.drawLine(r[0].x + r[0].width/2+2,	r[0].y + r[0].height/2-2, r[1].x+ r[1].width/2+2, r[1].y+ r[1].height/2-2);
			}
			else { 
				// No line is drawn only if the rectangles share both their x and y value. In every
				// other case the lines are offset by +2,+2 and -2,-2.
				if (r[0].x != r[1].x || r[0].y != r[1].y)
				{
					g.drawLine(r[0].x + r[0].width/2+2,	r[0].y + r[0].height/2+2, r[1].x+ r[1].width/2+2, r[1].y+ r[1].height/2+2);
					g.drawLine(r[0].x + r[0].width/2-2,	r[0].y + r[0].height/2-2, r[1].x+ r[1].width/2-2, r[1].y+ r[1].height/2-2);
				}
			}
		}else {
			// Non-weak edges are drawn by the superclass with a 3 px stroke, while the double
			// lines of a weak edge use 2 px.
			g.setStroke(new BasicStroke(3));
			super.drawEdge(g,  r);
		}
		
	}

	/**
	 * Prepares the rendering process for this edge.
	 */
	@Override
	public void initView()
	{
		super.initView();
		
		// The framework may have replaced the model (XML, session join) since the constructor.
		model1 = (RelationEdgeModel) model;
		edgeT = model1.getEdgeType();
		func = model1.getFunctionality();

		if (func.equals(RelationEdgeModel.functionality.ONE))
		{
			// The width, height and text offsets given to the button are the same for all three
			// labels, so only the text differs.
			fButton = new JRoundButton("1", null, 22,32,13,16 , false);
		}else {
			if (func.equals(RelationEdgeModel.functionality.M))
			{
				fButton = new JRoundButton("M", null, 22,32,13,16 , false);
			}else {
				// With functionality Nothing no branch runs and fButton keeps its old value; if
				// none exists yet, addActionListener below throws a NullPointerException.
				if(func.equals(RelationEdgeModel.functionality.N))
				{
					fButton = new JRoundButton("N", null, 22,32,13,16 , false);
				}
			}
		}

		
		fButton.addActionListener(this);
		
		edgeComponents = new EdgeComponent[1];
		// The button sits at 0.5, the middle of the edge, with offset 0.
		edgeComponents[0] = new EdgeComponent(fButton, 0.5, 0 );
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();

		if (source == fButton)
		{
			// A click cycles the label 1 -> N -> M -> 1 and keeps the model and this edge's cached
			// func in step with the label.
			if (fButton.getDrawText().equals("1"))
			{
				fButton.setDrawText("N");
				model1.setFunctionality(RelationEdgeModel.functionality.N);
				this.setFunctionality(RelationEdgeModel.functionality.N);
			}else {
				if (fButton.getDrawText().equals("N"))
				{				
					fButton.setDrawText("M");
					model1.setFunctionality(RelationEdgeModel.functionality.M);
					this.setFunctionality(RelationEdgeModel.functionality.M);
				}else {
					if (fButton.getDrawText().equals("M"))
					{				
						fButton.setDrawText("1");
						model1.setFunctionality(RelationEdgeModel.functionality.ONE);
						this.setFunctionality(RelationEdgeModel.functionality.ONE);
					}
				}
				
			}
			// Send the changed functionality to the session.
			if (client != null && client.inSession())
				client.changeObject(myLabel, model, false);
			
		}
		
	}
		

	
	@Override
	public void objectChanged(SyncEvent e)
	{
		super.objectChanged(e);
		model1 = (RelationEdgeModel) model;
		func = model1.getFunctionality();
		if (fButton != null)
			fButton.setDrawText(func == RelationEdgeModel.functionality.ONE ? "1" : func.name());
	}

	public RelationEdgeModel.functionality getFunctionality()
	{
		return func;
	}
	
	public void setFunctionality(RelationEdgeModel.functionality func)
	{
		this.func = func;
	}
	
	public RelationEdgeModel.edgeType getEdgeType()
	{
		return edgeT;
	}
	
	public void setEdgeType(RelationEdgeModel.edgeType edgeT)
	{
		this.edgeT = edgeT;
	}
	
	public info.collide.graph.EdgeComponent[] getEdgeComponents()
	{
		return edgeComponents;
	}
	

}
