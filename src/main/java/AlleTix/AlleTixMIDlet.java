/*
 * Shows the game canvas and runs it on a new thread at construction, leaving startApp empty;
 * pausing raises the key buffer's signal, and exiting drops the display before notifying
 * destruction.
 */
package AlleTix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AlleTixMIDlet extends MIDlet 
{
	public GameScreen mainCanvas = new GameScreen(this);
	public Display myDisplay = Display.getDisplay(this);

	public AlleTixMIDlet()
	{
		myDisplay.setCurrent(mainCanvas);
		new Thread(mainCanvas).start();
	}		
	
	public void startApp()
	{
	}
	
	public void exitProgram()
	{
		myDisplay.setCurrent(null);
		destroyApp(true);
        notifyDestroyed();
	}
	
	public void pauseApp()
	{
		// destroyApp nulls mainCanvas, so a pause arriving after it must check before signalling.
		if(mainCanvas != null && mainCanvas.keyBuffer != null)
			mainCanvas.keyBuffer.signal();
	}

	public void destroyApp(boolean unconditional)
	{
		mainCanvas = null;
		myDisplay = null;
	}
	
	public boolean vibrate(int duration)
	{
		return myDisplay.vibrate(duration);
	}
}
