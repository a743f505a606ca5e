/**
 * Holds a camera position plus minX, minY and bookkeeping fields, starting at x and y of 100.
 * setPosition changes only x, y and minY. reset also copies x to lastX and limit to targetX, and
 * clears counter and dirty.
 */
public class Camera
{
	float x;
  	float y = 100f;
  	float minX;
	float minY;

  	float targetX;
  	float lastX;
  	float lastY;

  	int tick;
  	int mode;
  	int counter;

  	boolean locked;
  	boolean dirty;

  	public Camera()
  	{
		x = 100f;

  	}

	final void setPosition(float x, float y, float minY)
      {
              this.x = x;
              this.y = y;
              this.minY = minY;
      }

      final void reset(float x, float limit, float minX, float minY)
      {
              this.x = x;
              lastX = x;
              this.y = limit;
              targetX = limit;
              this.minX = minX;
              this.minY = minY;
              counter = 0;
              dirty = false;
      }

}
