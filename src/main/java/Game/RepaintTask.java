package Game;

import java.util.TimerTask;

/**
 * The frame timer's task: while the canvas's timer runs, each run ticks the game once and paints
 * the frame.
 */
public final class RepaintTask extends TimerTask
{
	private final GameCanvas canvas;

	public RepaintTask(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		if (GameCanvas.isTimerRunning(canvas))
		{
			canvas.tick();
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}
}
