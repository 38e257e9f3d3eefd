/*
 * Abstract base for effects that are copied, run against a clock, drawn with OpenGL ES and
 * stopped.
 */
package xml;

import javax.microedition.khronos.opengles.GL10;

public abstract class EP {
	public int[][] time;
	public int timeIndex=-1;
	abstract void Init();
	public abstract EP copySelf();
	public abstract boolean run(int Time);
	public abstract void draw(GL10 gl);
	public abstract void stop();
	
	int posType;
	int[] posData;
}
