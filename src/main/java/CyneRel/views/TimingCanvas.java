/*
 * Draws a timing chart on an SWT canvas, where each scheduled item becomes a labelled row with a
 * bar placed and sized by its start time and duration. A single lazily created instance holds the
 * item list. initialize must be called once with the scrolled container before anything is drawn,
 * because it creates the canvas. Paint events and update_contents both run draw_diagram, which
 * clears the canvas, draws the axes and then draws one row per item.
 */
package CyneRel.views;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

public class TimingCanvas {

	private ScrolledComposite parent = null;
	private Canvas my_canvas;
	private int current_y;
	private GC my_gc = null;
	private Display display;
	/**
	 * Horizontal origin of the bars and pixels per time unit: bar x = zero_x + start *
	 * scale_factor.
	 */
	private int zero_x;
	private int scale_factor;

	private class ScheduledItem 
	{
		private String name_;
		private int start_time_;
		private int duration_;
		ScheduledItem(String name, int start_time, int duration)
		{
			name_ = name;
			start_time_ = start_time;
			duration_ = duration;
		}
		public String get_name() {
			return name_;
		}
		public int get_start_time() {
			return start_time_;
		}
		public int get_duration() {
			return duration_;
		}
	}

	protected TimingCanvas() {
		display = Display.getDefault();
		zero_x = 120;
		scale_factor = 5;
		current_y = 20;
		scheduled_items_ = new Vector();
	}
	private static TimingCanvas _instance=null;
	public static TimingCanvas instance() {
		if (_instance==null) {
			_instance = new TimingCanvas();
		}
		return _instance; 
	}
	public void initialize(ScrolledComposite composite) 
	{
		//Constructs the GUI.
		if (parent != null) return;
		// Later calls return early above, so the canvas is created only once.
		parent = composite;
		my_canvas = new Canvas(parent, SWT.NONE);
		my_canvas.setSize(1500, 1500);
		my_canvas.setLocation(20, 20);
		
		my_canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
		  		// Paints go through the singleton, which owns the item list.
		  		TimingCanvas.instance().draw_diagram(e.gc);
			}	
		});
		
		parent.setContent(my_canvas);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Disposed when draw_diagram first replaces it with the paint event's GC.
		my_gc = new GC(my_canvas);
	}
	/**
	 * Each call draws at current_y and then moves it down 30 pixels, so rows stack in call order
	 * starting at y 20.
	 */
	private void display_task(String name, int color, int start_time, int duration)
	{
		//Displays a single task
		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		my_gc.setBackground(white);
		my_gc.drawString(name, 2, current_y);
		
		Color bg = display.getSystemColor(color);
		my_gc.setBackground(bg);
		// Example: start 30 and duration 50 give a bar starting at x 270, 250 pixels wide and 10
		// high.
		my_gc.fillRectangle(zero_x+start_time*scale_factor,current_y,duration*scale_factor,10);
		my_gc.drawRectangle(zero_x+start_time*scale_factor,current_y,duration*scale_factor,10);
		
		current_y += 30;
	}
	public void draw_diagram(GC gc)
	{
		// The given GC becomes my_gc, which display_task draws with. The layout values are reset
		// so every repaint starts again at the first row.
		if (my_gc != gc) my_gc.dispose();
		my_gc = gc;
		display = Display.getDefault();
		zero_x = 120;
		scale_factor = 5;
		current_y = 20;
		Color black = display.getSystemColor(SWT.COLOR_BLACK);
		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		my_gc.setForeground(black);
		my_gc.setBackground(white);
		my_gc.fillRectangle(0,0,1500,1500);
	
		// Axes: a vertical line at x 100 and a horizontal line at y 500 that runs to x 1500.
		my_gc.drawLine(100,3,100,500);
		my_gc.drawLine(100,500,1500,500);
		
		for (int i = 0; i < scheduled_items_.size() ; ++i)
		{
			ScheduledItem item = (ScheduledItem)scheduled_items_.get(i);
			// The loop index is passed as the color argument, so each row's fill is the system
			// color whose SWT constant equals its position.
			display_task(item.get_name(), i, item.get_start_time(), item.get_duration());
		}
		
	}
	public void update_contents(String filename) {
		// Rebuilds the item list and redraws at once with a GC it creates and disposes. my_canvas
		// must already exist, so initialize has to run first.
		scheduled_items_.clear();
		// TEMPORARY
		ScheduledItem si = new ScheduledItem("Steering", 30, 50);
		scheduled_items_.add(si);
		si = new ScheduledItem("Brakes", 80, 30);
		scheduled_items_.add(si);
		// TEMPORARY
		GC gc = new GC(my_canvas);
		draw_diagram(gc);
		gc.dispose();
	}
	
	public static void update_from_file(String filename) {
		TimingCanvas tc = instance();
		tc.update_contents(filename);
	}
	private Vector scheduled_items_;
}
