/*
 * Keeps a graph node and edge together with the points from the node's model, and shows those
 * points as an x/y JTable. The constructor and refresh both fetch the points and then call
 * buildTable, which replaces the table; getPointArray gives the same points transposed.
 */
package info.collide.plugins.functions;

import info.collide.frames.interoperability.PointSource;
import info.collide.graph.Edge;
import info.collide.graph.Node;
import info.collide.graph.pointer.PointDouble;

import java.util.Vector;

import javax.swing.JTable;

public class TableTabData
{
	 private Node node;
	 private Edge edge;
	 private JTable table;
	 private PointSource ps;
	 private double minX;
	 private double maxX;
	 private double stepWidth;
	 private Vector points;
	 private boolean useInternalData = false;
	 
	 public TableTabData()
	 {
		 
	 }
	 
	 public TableTabData(Node n, Edge e)
	 {
		 node = n;
		 edge = e;
		 
		// the node's model supplies the points shown in the table
		try{
			// A model that is not a PointSource throws here, and the catch below leaves an empty
			// JTable and null points.
			ps = (PointSource)node.getModel();
			// A null point list makes the source produce points from the arguments -1000, 1000 and
			// 20.0.
			if(ps.getPoints() == null)
				points = ps.getPoints(-1000, 1000, 20.0);
			else
				points = ps.getPoints();
			
			buildTable();
		}catch(Exception ex)
		{
			
			table = new JTable();
			points = null;
		}
	 }
	 
	 public Node getNode()
	 {
		 return node;
	 }
	 
	 public Edge getEdge()
	 {
		 return edge;
	 }
	 
	 public JTable getTable()
	 {
		 return table;
	 }
	 
	 public PointSource getPointSource()
	 {
		 return ps;
	 }
	 
	 public double getMinX()
	 {
		 return minX;
	 }
	 
	 public double getMaxX()
	 {
		 return maxX;
	 }
	 
	 public double getStepWidth()
	 {
		 return stepWidth;
	 }
	 
	 public Vector getPoints()
	 {
		 return points;
	 }

	 
	 /**
	  * Row 0 holds x values and row 1 y values, one column per point, so three points give
	  * double[2][3], the transpose of the table's Double[3][2]; any element that is not a
	  * PointDouble makes the result null.
	  */
	 public double[][] getPointArray()
	 {
		double[][] pointArray = new double[2][points.size()];   
		for(int i=0; i < points.size(); i++)
		{
			try{
				pointArray[0][i] = ((PointDouble)points.get(i)).getX();
				pointArray[1][i] = ((PointDouble)points.get(i)).getY();
			}catch(Exception e)
			{
				return null;
			}
		}
		return pointArray;
	 }
	 
	 public void setMinX(double min)
	 {
		 this.minX = min;
		 useInternalData = true;
	 }
	 
	 public void setMaxX(double max)
	 {
		 this.maxX = max;
		 useInternalData = true;
	 }
	 
	 public void setStepWidth(double step)
	 {
		 this.stepWidth = step;
		 useInternalData = true;
	 }
	 
	 public void buildPoints()
	 {
		 
	 }
	 
	 public void buildPoints(double minX, double maxX, double stepWidth)
	 {
	 }
	 
	 public void buildTable()
	 {
		
		try{
			Double[][] pointArray;
	        
			 // One row per point, x in column 0 and y in column 1; if any element is not a
			 // PointDouble, the exception is swallowed and the previous table stays.
			 pointArray = new Double[points.size()][2];    
			 
	         for(int i=0; i < points.size(); i++)
	         {	             
	             pointArray[i][0] = new Double(((PointDouble)points.get(i)).x);
	             pointArray[i][1] = new Double(((PointDouble)points.get(i)).y);
	         }
	         
	         String[] nameArray = new String[2];
	         nameArray[0] = "x";
	         nameArray[1] = "y";
	         
	         JTable tab = new JTable(pointArray, nameArray);
	         
	         table = tab;
	    }catch(Exception ex)
	    {
	    	
	    }
		 
	 }
	 
	 public boolean checkNode(Node n)
	 {
		 if(node.equals(n))
		 {
			 return true;
		 }
		 else
			 return false;
	 }
	 

	 public boolean checkEdge(Edge e)
	 {
		 
		 if(edge.equals(e))
		 {
			 return true;
		 }
		 else
		 {
			 return false;
		 }
	 }
	 
	 /**
	  * Needs ps, which only a successful cast in the two-argument constructor sets.
	  */
	 public void refresh()
	 {
		 System.out.println("refresh called");
		 	if(ps.getPoints() == null)
				points = ps.getPoints(-1000, 1000, 20.0);
			else
				points = ps.getPoints();
			
			buildTable();
	 }
}
