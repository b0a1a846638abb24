/*
 * Runnable carrying a numeric id that ThreadPool.cancelTask matches in order to drop it from the
 * queue.
 */
package solmera.bitmap.util;

public class RequestTask implements Runnable
{
	public boolean 		isCancel=false;
	public boolean isBatchEnd=false;
	public int softId = -1; 
	
	
    public RequestTask(String id)
    {
    	// Throws NumberFormatException when id is not a decimal integer.
    	softId = Integer.parseInt(id);
    }

	@Override
	public void run() {
	
		System.gc();
	}

}
