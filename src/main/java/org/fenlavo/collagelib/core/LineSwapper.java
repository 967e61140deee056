/*
 * Adds a prepared set of lines to a layout's line list, or removes them, depending on which side
 * of a threshold a pivot line's intercept falls. The lines, layout and pivot line are read by
 * apply, so they must be set before it is called.
 */
package org.fenlavo.collagelib.core;

import java.util.List;

public class LineSwapper {
	public static enum Action {ADD, DEL};
	public void setLines(List<LayoutLine> lines) {
		this.lines = lines;
	}
	public void setLayout(LinePathImageLayout layout) {
		this.layout = layout;
	}
	public void setPivotLine(LayoutLine pivotLine) {
		this.pivotLine = pivotLine;
	}
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}
	public void setGreaterAction(Action greaterAction) {
		this.greaterAction = greaterAction;
	}
	public void setNotGreaterAction(Action notGreaterAction) {
		this.notGreaterAction = notGreaterAction;
	}
	
	private List<LayoutLine> lines;
	private LinePathImageLayout layout;
	private LayoutLine pivotLine;
	private float threshold;
	private Action greaterAction;
	private Action notGreaterAction;
	private Action action;
	private boolean vertical;
	private float spacing;
	
	public void apply() {
		float xI;
		if(vertical) {
			xI = pivotLine.getYIntercept();
		}else {
			xI = pivotLine.getXIntercept();
		}
		// Widens or narrows the threshold by twice the spacing. For example, threshold 100,
		// spacing 5 and ADD give 110, so an intercept of 105 takes the not-greater branch.
		float newThreshold = threshold;
		if(action == Action.ADD) {
			newThreshold += 2*spacing;
		}else {
			if(action == Action.DEL) {
				newThreshold -= 2*spacing;
			}
		}
		if(xI > newThreshold) {
			if(greaterAction == Action.ADD) {
				addLines();
			}else if(greaterAction == Action.DEL) {
				removeLines();
			}
		}
		
		// Exactly one of the two branches runs on each call.
		if(!(xI > newThreshold)) {
			if(notGreaterAction == Action.ADD) {
				addLines();
			}else if(notGreaterAction == Action.DEL) {
				removeLines();
			}
		}
	}
	public void addLines() {
		if(lines!=null) {
			List<LayoutLine> ls = layout.getLineList();
			// Only the first line is checked, so a batch that is already inserted is not added a
			// second time.
			if(ls.indexOf(lines.get(0)) == -1) {
				for(LayoutLine c: lines) {
					// Each line goes right after its predecessor. If the predecessor is absent,
					// indexOf gives -1 and the line goes to index 0.
					ls.add(ls.indexOf(c.getPreviousLine())+1, c);
				}
			}
		}
	}
	public void removeLines() {
		if(lines != null) {
			List<LayoutLine> ls = layout.getLineList();
			for(LayoutLine c: lines) {
				if(ls.indexOf(c) != -1)
					ls.remove(c);
			}
		}
	}
	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
	
	
}
