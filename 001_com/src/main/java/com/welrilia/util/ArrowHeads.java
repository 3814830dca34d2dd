package com.welrilia.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Static helpers that paint an arrow onto a Graphics2D and return a Shape the caller can keep, for
 * example for hit testing.
 */
public abstract class ArrowHeads {
	
	/**
	 * Pairs the head triangle with the point the head was placed at.
	 */
	public static class ArrowHeadInfo {
		
		private final Shape shape;
		
		private final Point point;
		
		ArrowHeadInfo(Shape shape, Point point) {
			this.point = point;
			this.shape = shape;
		}

		public Shape getShape() {
			return shape;
		}

		public Point getPoint() {
			return point;
		}
	}
	
	/**
	 * Fills with the caller's color, outlines in black, then restores the color. The head's point
	 * lands on tail and the shaft runs to tip. Only the head triangle is returned.
	 */
	public static Shape drawArrowHead(Graphics2D g2d, Point2D.Double tip, Point2D.Double tail) {

		// Save the old color
		Color oldColor = g2d.getColor();

		// Create an arrow filled with the current color and a black border
		// calculate the length of the arrow
		float arrowLength = (float) Math.sqrt((tail.y - tip.y) * (tail.y - tip.y)
				+ (tail.x - tip.x) * (tail.x - tip.x));
		int arrowWidth = 6;

		// In the following code the arrow will have its tip at (0,0) and tail at (-length, 0)
		// create the arrow head shape
		GeneralPath path = new GeneralPath();
		Polygon arrowPoly = new Polygon();
		// The outline runs out to the far end and back over the same points, so the shaft has no
		// area. Fill paints only the head, while draw paints the shaft as a line.
		arrowPoly.addPoint(0, 0);
		arrowPoly.addPoint(-10, -arrowWidth);
		arrowPoly.addPoint(-10,  0);
		arrowPoly.addPoint((int) -arrowLength, 0);
		arrowPoly.addPoint((int) -arrowLength, 0);
		arrowPoly.addPoint(-10, 0);
		arrowPoly.addPoint(-10, arrowWidth);
		path.append(arrowPoly, false);
		
		
		// Rotate and translate
		AffineTransform rotate;
		// The local (0,0) goes to tail and (-length,0) goes to tip. Example: tip (0,0), tail
		// (30,40) gives length 50, and (-50,0) rotated by atan2(40,30) and shifted by (30,40) ends
		// at (0,0).
		rotate = AffineTransform.getTranslateInstance(tail.x, tail.y);
		rotate.rotate(Math.atan2(tail.y - tip.y, tail.x - tip.x));
		path.transform(rotate);

		// Fill it,
		g2d.fill(path);

		// Now draw the arrow head border
		PathIterator iter = path.getPathIterator(AffineTransform.getTranslateInstance(0, 0));
		GeneralPath newpath = new GeneralPath();
		newpath.append(iter, false);
		// Fill has already used the caller's color, so black applies only to the outline.
		g2d.setColor(Color.black);
		g2d.draw(newpath);
		
		// Same triangle and same transform as the painted head, so the returned shape lines up
		// with it.
		GeneralPath shapeToReturn = new GeneralPath();
		Polygon polyToReturn = new Polygon();
		polyToReturn.addPoint(0, 0);
		polyToReturn.addPoint(-10, -arrowWidth);
		polyToReturn.addPoint(-10, arrowWidth);
		shapeToReturn.append(polyToReturn, false);
		shapeToReturn.transform(rotate);
		

		
		
		// Restore the old color
		g2d.setColor(oldColor);
		return shapeToReturn;

	}
	
	public static Shape drawArrowHead2(Graphics2D g2d, Point tip, Point tail) {
		Point2D.Double tip1 = new Point2D.Double(tip.x, tip.y);
		Point2D.Double tail1 = new Point2D.Double(tail.x, tail.y);
		return drawArrowHead2(g2d, tip1, tail1);
	}
	
	/**
	 * Like drawArrowHead, but with a second head at the tip end. Returns the whole outline, shaft
	 * included.
	 */
	public static Shape drawArrowHead2(Graphics2D g2d, Point2D.Double tip, Point2D.Double tail) {

		// Save the old color
		Color oldColor = g2d.getColor();

		// Create an arrow filled with the current color and a black border
		// calculate the length of the arrow
		float arrowLength = (float) Math.sqrt((tail.y - tip.y) * (tail.y - tip.y)
				+ (tail.x - tip.x) * (tail.x - tip.x));

		// In the following code the arrow will have its tip at (0,0) and tail at (-length, 0)
		// create the arrow head shape
		GeneralPath path = new GeneralPath();
		Polygon arrowPoly = new Polygon();
		int arrowWidth = 6;
		
		// Example: length 50 gives -40. The int cast truncates toward zero, so length 49.5 gives
		// -39.
		int lastPoint = (int) (-arrowLength + 10);
		arrowPoly.addPoint(0, 0);
		arrowPoly.addPoint(-10, -arrowWidth);
		arrowPoly.addPoint(-10,  0);
		arrowPoly.addPoint(lastPoint, 0);
		arrowPoly.addPoint(lastPoint, -arrowWidth);
		arrowPoly.addPoint((int) -arrowLength, 0);
		arrowPoly.addPoint(lastPoint, arrowWidth);
		arrowPoly.addPoint(lastPoint, 0);
		arrowPoly.addPoint(-10, 0);
		arrowPoly.addPoint(-10, arrowWidth);
		path.append(arrowPoly, false);
		

		// Rotate and translate
		AffineTransform rotate;
		rotate = AffineTransform.getTranslateInstance(tail.x, tail.y);
		rotate.rotate(Math.atan2(tail.y - tip.y, tail.x - tip.x));
		path.transform(rotate);

		// Fill it,
		g2d.fill(path);

		// Now draw the arrow head border
		PathIterator iter = path.getPathIterator(AffineTransform.getTranslateInstance(0, 0));
		GeneralPath newpath = new GeneralPath();
		newpath.append(iter, false);
		g2d.setColor(Color.black);
		g2d.draw(newpath);

		// Restore the old color
		g2d.setColor(oldColor);
		return path;

	}
	
	
	
	
	public static Shape drawArrowHead(Graphics2D g2d, Point tip, Point tail) {
		
		Point2D.Double tip1 = new Point2D.Double(tip.x, tip.y);
		Point2D.Double tail1 = new Point2D.Double(tail.x, tail.y);
		
		
		return drawArrowHead(g2d, tip1, tail1);
	}
	
	/**
	 * Copies into fresh doubles, so the shift the double version makes to tail never reaches the
	 * caller's Point.
	 */
	public static ArrowHeadInfo buildArrowHead2(Graphics2D g2d, Point tip, Point tail, int c, int j) {
		
		Point2D.Double tip1 = new Point2D.Double(tip.x, tip.y);
		Point2D.Double tail1 = new Point2D.Double(tail.x, tail.y);
		
		return buildArrowHead2(g2d, tip1, tail1, c);
	}
	
	
	/**
	 * Draws a looped arrow running horizontally and returns its head.
	 * 
	 * @param g2d
	 * @param tip
	 * @param tail
	 * @param c 1 keeps the shape as built, any other value mirrors it horizontally
	 */
	public static ArrowHeadInfo buildArrowHead2(Graphics2D g2d, Point2D.Double tip, Point2D.Double tail, int c) {

		// Save the old color
		Color oldColor = g2d.getColor();

		// In the following code the arrow head has its tip at (0,0)

		AffineTransform at1 = new AffineTransform(-1, 0, 0, 1, 0, 0); 
		int arrowWidth = 6;
		GeneralPath path = new GeneralPath();
		
		// Equal x counts as 0.
		int x1 = tip.x < tail.x ? 1 : 0;
		int x2 = c == 1 ? 1 : 0;
		
		boolean zastrz = (x1 == 1 && x2 == 1) || (x1 == 0 && x2 == 0);

		if(zastrz) {
			
			path.moveTo(0, 0);
				            
			path.lineTo(-10, -arrowWidth);
				            
			path.lineTo(-10, 0);

			float height = 25;
			 
			// The loop ends |tail.x - tip.x| left of the head and 25 below it. Example: tip.x 100,
			// tail.x 160 gives -60.
			path.curveTo(-45, 0, -45, height, (float) (tip.x < tail.x ? -(tail.x - tip.x) : -(tip.x - tail.x)), 25);
			          
			path.lineTo((float) (tip.x < tail.x ? -(tail.x - tip.x) : -(tip.x - tail.x)), 25);
			                    
			path.curveTo((float) -40, 25, (float) -40, 0, -10, 0);
			            
			path.lineTo(-10, arrowWidth);
			            
			path.lineTo(0, 0);
			
			
			// This changes the caller's tail object. The shape and the returned point both end up
			// 20 higher.
			tail.y = tail.y - (10 * 2);

		} else {
			path.moveTo(0, 0);
			
			path.lineTo(-10, -arrowWidth);
			
			path.lineTo(-10, 0);

			path.curveTo(-20, 0, -20, -30, (float)(0  + (tip.x < tail.x ? (tail.x - tip.x) : (tip.x - tail.x))), 0);
			path.lineTo((float)(0  + (tip.x < tail.x ? (tail.x - tip.x) : (tip.x - tail.x))), 0);
			path.curveTo(-20, -35, -25, 0, -10, 0);
			            
			path.lineTo(-10, arrowWidth);
			            
			path.lineTo(0, 0);			
		}
		// Mirroring before translating flips the shape about the head's point, not the canvas
		// origin.
		if (x2 == 0) path.transform(at1);
		
		AffineTransform af = AffineTransform.getTranslateInstance(tail.x, tail.y);
		path.transform(af);

		
		// Fill it,
		g2d.fill(path);

		// Now draw the arrow head border
		PathIterator iter = path.getPathIterator(AffineTransform.getTranslateInstance(0, 0));
		GeneralPath newpath = new GeneralPath();
		newpath.append(iter, false);
		g2d.setColor(Color.black);
		g2d.draw(newpath);
		
		
		GeneralPath shapeToReturn = new GeneralPath();
		
		shapeToReturn.moveTo(0, 0);
		shapeToReturn.lineTo(-10, -arrowWidth);
		shapeToReturn.lineTo(-10, arrowWidth);
		shapeToReturn.lineTo(0, 0);

		// Mirror if needed and translate
		if (x2 == 0) shapeToReturn.transform(at1);
		shapeToReturn.transform(af);

		
		// Restore the old color
		g2d.setColor(oldColor);
	
		// The returned point is tail after any shift, truncated to int.
		Point point1 = new Point((int) tail.x, (int) tail.y);
		
		return new ArrowHeadInfo(shapeToReturn, point1);
	}
	
	
	
	
	
	
	/**
	 * Draws a looped arrow running vertically and returns its head.
	 * 
	 * @param g2d
	 * @param tip
	 * @param tail
	 * @param c 1 keeps the shape as built, any other value mirrors it vertically
	 */
	public static ArrowHeadInfo buildArrowHead(Graphics2D g2d, Point2D.Double tip, Point2D.Double tail, int c) {

		// Save the old color
		Color oldColor = g2d.getColor();

		AffineTransform at1 = new AffineTransform(1, 0, 0, -1, 0, 0); 
		int arrowWidth = 6;
		GeneralPath path = new GeneralPath();

		// Equal y counts as 0.
		int x1 = tip.y < tail.y ? 1 : 0;
		int x2 = c == 1 ? 1 : 0;
		
		boolean zastrz = (x1 == 1 && x2 == 1) || (x1 == 0 && x2 == 0);

		if(zastrz) {
			path.moveTo(0, 0);
				            
			path.lineTo(-arrowWidth, -10);
				            
			path.lineTo(0, -10);
			
			// The loop ends |tail.y - tip.y| above the head and 25 to the right.
			path.curveTo(0, -45, 25, -45, 25, (float) (x1 == 1 ? -(tail.y - tip.y) : -(tip.y - tail.y)));
			          
			path.lineTo(25, (float) (x1 == 1 ? -(tail.y - tip.y) : -(tip.y - tail.y)));
			                    
			path.curveTo(25, -40, 0, -40, 0, -10);
			            
			path.lineTo(arrowWidth, -10);
			            
			path.lineTo(0, 0);
			
			// This changes the caller's tail object. The shape and the returned point both move 20
			// left.
			tail.x = tail.x - 20;

		} else {
			path.moveTo(0, 0);
				            
			path.lineTo(-arrowWidth, -10);
				            
			path.lineTo(0, -10);
			
			path.curveTo(0, -20, -30, -20, 0, (float)(0  + (x1 == 1 ? (tail.y - tip.y) : (tip.y - tail.y))));
			path.lineTo(0, (float)(0  + (x1 == 1 ? (tail.y - tip.y) : (tip.y - tail.y))));

			path.curveTo(-35, -20, 0, -25, 0, -10);
			
					            
			path.lineTo(arrowWidth, -10);
			            
			path.lineTo(0, 0);			
		}
		
		
		// Mirroring before translating flips the shape about the head's point.
		if (x2 == 0) path.transform(at1);
		AffineTransform af = AffineTransform.getTranslateInstance(tail.x, tail.y);
		path.transform(af);

		// Fill it,
		g2d.fill(path);

		// Now draw the arrow head border
		PathIterator iter = path.getPathIterator(AffineTransform.getTranslateInstance(0, 0));
		GeneralPath newpath = new GeneralPath();
		newpath.append(iter, false);
		g2d.setColor(Color.black);
		g2d.draw(newpath);
		
		
		GeneralPath shapeToReturn = new GeneralPath();
		
		shapeToReturn.moveTo(0, 0);
		shapeToReturn.lineTo(-arrowWidth, -10);
		shapeToReturn.lineTo(arrowWidth, -10);
		shapeToReturn.lineTo(0, 0);

		
		// Mirror if needed and translate
		if (x2 == 0) shapeToReturn.transform(at1);
		shapeToReturn.transform(af);

		
		// Restore the old color
		g2d.setColor(oldColor);
	
		Point point1 = new Point((int) tail.x, (int) tail.y);
		
		return new ArrowHeadInfo(shapeToReturn, point1);
	}
	
	
	
	/**
	 * Copies into fresh doubles, so the caller's Point is not shifted.
	 */
	public static ArrowHeadInfo buildArrowHead(Graphics2D g2d, Point tip, Point tail, int c, int j) {
		
		Point2D.Double tip1 = new Point2D.Double(tip.x, tip.y);
		Point2D.Double tail1 = new Point2D.Double(tail.x, tail.y);
		
		return buildArrowHead(g2d, tip1, tail1, c);
	}
}
